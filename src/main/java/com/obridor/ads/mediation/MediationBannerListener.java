/*
 * Callbacks by which a banner adapter reports load success or failure, impressions and user
 * actions to the mediation layer. Each call passes the reporting adapter, so one listener can tell
 * several adapters apart.
 */
package com.obridor.ads.mediation;

/**
 * What a banner adapter reports back to the mediation layer.
 */
public interface MediationBannerListener {

    void onAdLoaded(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode, String message);

    void onAdClicked(MediationBannerAdapter adapter);

    void onAdClosed(MediationBannerAdapter adapter);

    void onAdImpression(MediationBannerAdapter adapter);

    void onAdLeftApplication(MediationBannerAdapter adapter);

    void onAdOpened(MediationBannerAdapter adapter);
}
