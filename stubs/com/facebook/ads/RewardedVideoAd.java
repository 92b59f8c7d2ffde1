package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network SDK's rewarded video (see AdError). A loaded ad can
 * be shown once: show() reports onLoggingImpression, onRewardedVideoCompleted and
 * onRewardedVideoClosed, in that order, on the main thread.
 */
public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    @Override
    void reportShown(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
