package com.obrivio.ads.wrapper;

import android.content.Context;

import com.obrivio.RewardedVideoAdListener;

/**
 * A rewarded video for one placement: what the SDK's facade calls on it.
 */
public abstract class BaseRewardedVideoAd {

    protected Context context;
    protected String placementId;

    public BaseRewardedVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public abstract void destroy();

    public abstract String getPlacementId();

    /**
     * @return the video's duration as the offer gives it, or -1 without an offer
     */
    public abstract int getVideoDuration();

    /**
     * @return true when no ad is loaded or the loaded one has outlived its time to live
     */
    public abstract boolean isAdInvalidated();

    public abstract boolean isAdLoaded();

    public abstract void loadAd();

    public abstract void setAdListener(RewardedVideoAdListener listener);

    public abstract void setLoadFrom(String loadFrom);

    public abstract void setUserId(String userId);

    /**
     * @return true when the ad's screen was started
     */
    public abstract boolean show();
}
