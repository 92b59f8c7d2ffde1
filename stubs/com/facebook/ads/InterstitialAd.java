package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial (see AdError). A loaded ad can be
 * shown once: show() reports onInterstitialDisplayed, onLoggingImpression and
 * onInterstitialDismissed, in that order, on the main thread.
 */
public class InterstitialAd implements Ad {

    private InterstitialAdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.loadError();
                mLoaded = error == null;
                if (mListener == null) {
                    return;
                }
                if (error != null) {
                    mListener.onError(InterstitialAd.this, error);
                } else {
                    mListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    /**
     * Returns false, showing nothing, when no ad is loaded.
     */
    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onInterstitialDisplayed(InterstitialAd.this);
                    mListener.onLoggingImpression(InterstitialAd.this);
                    mListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    /**
     * Drops the ad and the listener; pending callbacks then report nothing.
     */
    @Override
    public void destroy() {
        mLoaded = false;
        mListener = null;
    }
}
