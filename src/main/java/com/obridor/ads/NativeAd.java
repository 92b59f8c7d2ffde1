package com.obridor.ads;

import android.content.Context;
import android.view.View;

import com.obridor.ads.controller.NativeController;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.NativeAdWrapper;

/**
 * A native ad of one placement: loaded through the mediation layer, then drawn by the app from
 * its title, body, call to action and images.
 */
public class NativeAd {

    /** An image of a native ad: its URL and size. */
    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /** Told when an AdMob native ad loads, with AdMob's own ad object. */
    public interface AdmobListener {
        void onAdmobAdLoaded(NativeAd nativeAd, Object admobAd);
    }

    private final Context context;
    private final String placementId;
    private NativeListener listener;
    private AdmobListener admobListener;
    private NativeAdWrapper wrapper;
    private NativeController controller;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(NativeListener listener) {
        this.listener = listener;
    }

    public void setAdmobListener(AdmobListener admobListener) {
        this.admobListener = admobListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (controller == null) {
            controller = new NativeController(context, placementId, new ControllerCallback());
        }
        controller.loadAd(adRequest);
    }

    public Object[] getObject() {
        return wrapper == null ? null : wrapper.getNativeAdObject();
    }

    public String getAdTitle() {
        return wrapper == null ? null : wrapper.getAdTitle();
    }

    public String getAdBody() {
        return wrapper == null ? null : wrapper.getAdBody();
    }

    public String getCallToAction() {
        return wrapper == null ? null : wrapper.getCallToAction();
    }

    public Image getAdIcon() {
        return wrapper == null ? null : wrapper.getAdIcon();
    }

    public Image getCoverImage() {
        return wrapper == null ? null : wrapper.getCoverImage();
    }

    public void registerViewForInteraction(View view) {
        if (wrapper != null) {
            wrapper.registerViewForInteraction(view);
        }
    }

    /**
     * Takes the filling adapter's wrapper, then tells the app. An AdMob fill goes to the
     * AdmobListener with AdMob's own ad object, since its wrapper has no texts or images; without
     * an AdmobListener it goes to the NativeListener like any other fill.
     */
    private final class ControllerCallback implements NativeController.Callback {

        @Override
        public void onLoaded(MediationNativeAdAdapter adapter, boolean ownObject) {
            wrapper = adapter.getNativeAdWrapper();
            if (ownObject && admobListener != null) {
                Object[] objects = getObject();
                Object admobAd = objects != null && objects.length > 0 ? objects[0] : null;
                admobListener.onAdmobAdLoaded(NativeAd.this, admobAd);
            } else if (listener != null) {
                listener.onAdLoaded(NativeAd.this);
            }
        }

        @Override
        public void onFailed(int errorCode) {
            if (listener != null) {
                listener.onAdFailedToLoad(errorCode);
            }
        }

        @Override
        public void onClicked() {
            if (listener != null) {
                listener.onAdClicked(NativeAd.this);
            }
        }

        @Override
        public void onShown() {
            if (listener != null) {
                listener.onAdShown(NativeAd.this);
            }
        }
    }
}
