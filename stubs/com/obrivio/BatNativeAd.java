package com.obrivio;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the obrivio SDK core (not in this tree): a loaded native ad, a list of offers that
 * the app lays out itself. A view registered for an offer reports its clicks through onAdClicked,
 * and the first registered view that is (or becomes) attached to a window reports onAdShowed.
 */
public final class BatNativeAd {

    private final List<Ad> ads;
    private final IAdListener listener;
    private boolean showed;

    BatNativeAd(List<Ad> ads, IAdListener listener) {
        this.ads = new ArrayList<>(ads);
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return Collections.unmodifiableList(ads);
    }

    /** Makes view the clickable area of ad, one of getAds(). */
    public void registerView(View view, Ad ad) {
        if (view == null || !ads.contains(ad)) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        if (view.isAttachedToWindow()) {
            reportShowed();
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    reportShowed();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportShowed() {
        if (!showed && listener != null) {
            showed = true;
            listener.onAdShowed();
        }
    }
}
