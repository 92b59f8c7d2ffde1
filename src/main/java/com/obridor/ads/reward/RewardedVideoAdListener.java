/*
 * Callbacks the app receives for a rewarded video. Unlike the adapter listeners they carry no
 * adapter, and a load failure gives only an error code.
 */
package com.obridor.ads.reward;

/**
 * The app's listener for a rewarded video ad.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoEnded();
}
