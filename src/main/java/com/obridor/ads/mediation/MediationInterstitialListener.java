/*
 * Callbacks by which an interstitial adapter reports loading, display and user actions. onAdShow
 * and onAdOpened are separate calls, and each callback passes the reporting adapter.
 */
package com.obridor.ads.mediation;

/**
 * What an interstitial adapter reports back to the mediation layer.
 */
public interface MediationInterstitialListener {

    void onAdLoaded(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int errorCode, String message);

    void onAdClicked(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);

    void onAdLeftApplication(MediationInterstitialAdapter adapter);

    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdShow(MediationInterstitialAdapter adapter);
}
