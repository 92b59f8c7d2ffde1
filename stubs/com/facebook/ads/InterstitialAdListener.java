package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's interstitial listener (see AdError).
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
