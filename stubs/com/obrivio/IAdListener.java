package com.obrivio;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the callbacks of one ad load. The stand-in
 * calls them on the main thread.
 */
public interface IAdListener {

    /** The ad loaded: a BatBannerAd, BatRectangleBanner, BatInterstitialAd or BatNativeAd. */
    void onAdLoadFinish(Object ad);

    void onAdError(AdError error);

    void onAdClosed();

    void onAdClicked();

    void onAdShowed();
}
