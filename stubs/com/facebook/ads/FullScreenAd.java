package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK (see AdError): what its full-screen formats share.
 * A load answers later on the main thread; a loaded ad can be shown once, and its format reports
 * the show to its listener on the main thread.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {

    L mListener;
    boolean mLoaded;

    FullScreenAd(Context context, String placementId) {
    }

    public void setAdListener(L listener) {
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
                    mListener.onError(FullScreenAd.this, error);
                } else {
                    mListener.onAdLoaded(FullScreenAd.this);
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
                    reportShown(mListener);
                }
            }
        });
        return true;
    }

    /** The listener's calls for a shown ad, in order. */
    abstract void reportShown(L listener);

    /**
     * Drops the ad and the listener; pending callbacks then report nothing.
     */
    @Override
    public void destroy() {
        mLoaded = false;
        mListener = null;
    }
}
