/*
 * Load, check isLoaded, then show one rewarded video of an ad unit; the listener is set and read
 * back here, and pause, resume and destroy take the host Context.
 */
package com.obridor.ads;

import android.content.Context;

import com.obridor.ads.reward.RewardedVideoAdListener;

/**
 * A rewarded video ad of one ad unit (MobileAds.getRewardedVideoAdInstance).
 */
public interface RewardedVideoAd {

    void loadAd(AdRequest adRequest);

    boolean isLoaded();

    void show();

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    RewardedVideoAdListener getRewardedVideoAdListener();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
