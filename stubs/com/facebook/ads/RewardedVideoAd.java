package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook Audience Network SDK's rewarded video (see AdError). A loaded ad can
 * be shown once: show() reports onLoggingImpression, onRewardedVideoCompleted and
 * onRewardedVideoClosed, in that order, on the main thread.
 */
public class RewardedVideoAd implements Ad {

    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isAdLoaded() {
        return mLoaded;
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
                    mListener.onError(RewardedVideoAd.this, error);
                } else {
                    mListener.onAdLoaded(RewardedVideoAd.this);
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
                    mListener.onLoggingImpression(RewardedVideoAd.this);
                    mListener.onRewardedVideoCompleted();
                    mListener.onRewardedVideoClosed();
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
