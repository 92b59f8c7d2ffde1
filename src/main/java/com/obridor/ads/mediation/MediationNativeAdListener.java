package com.obridor.ads.mediation;

/**
 * What a native adapter reports back to the mediation layer.
 */
public interface MediationNativeAdListener {

    void onAdLoaded(MediationNativeAdAdapter adapter);

    void onAdFailedToLoad(MediationNativeAdAdapter adapter, int errorCode, String message);

    void onAdClicked(MediationNativeAdAdapter adapter);

    void onAdShown(MediationNativeAdAdapter adapter);
}
