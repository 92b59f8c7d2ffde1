package com.obridor.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obridor.ads.controller.BannerController;

/**
 * A banner slot for the app's layouts. Set the size, the placement id and the listener, then call
 * loadAd; the network's banner view is shown inside this view and the listener hears the result
 * and the banner's events on the main thread. Call destroy when the slot is no longer needed.
 */
public class AdView extends FrameLayout implements BannerController.FinishListener, BannerController.DisplayListener {

    private AdSize adSize = AdSize.BANNER;
    private String placementId;
    private AdListener adListener;
    private BannerController controller;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        if (controller != null) {
            controller.setAdListener(adListener);
        }
    }

    /**
     * Loads a banner for the placement id. A new placement id or size takes a new controller;
     * otherwise the controller of the last load loads again.
     */
    public void loadAd(AdRequest adRequest) {
        if (adRequest == null) {
            throw new IllegalArgumentException("Params AdRequest can not be null");
        }
        if (TextUtils.isEmpty(placementId) || adSize == null) {
            throw new IllegalStateException("The placement id and the ad size must be set before loadAd is called");
        }
        if (controller != null && (!placementId.equals(controller.getAdUnitId()) || adSize != controller.getAdSize())) {
            controller.destroy();
            controller = null;
        }
        if (controller == null) {
            controller = new BannerController(getContext(), placementId, adSize, this);
            controller.setDisplayListener(this);
        }
        controller.setAdListener(adListener);
        controller.loadAd(adRequest);
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        removeAllViews();
    }

    /** The loaded network view replaces whatever this view showed. */
    @Override
    public void onAdFinish(View view) {
        if (controller == null || view == null) {
            return;
        }
        if (view.getParent() == this && getChildCount() == 1) {
            return;
        }
        removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The network's view keeps its own size, or else that of the request's AdSize.
        ViewGroup.LayoutParams own = view.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;
        int width = own != null ? own.width : Math.round(adSize.getWidth() * density);
        int height = own != null ? own.height : Math.round(adSize.getHeight() * density);
        addView(view, new LayoutParams(width, height, Gravity.CENTER));
    }

    /** A reloaded banner is put on display: it must be the one view shown here. */
    @Override
    public void onDisplay(View view) {
        onAdFinish(view);
        setVisibility(VISIBLE);
    }
}
