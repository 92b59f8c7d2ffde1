package com.obridor.ads.mediation;

import android.content.Context;

import com.obridor.ads.AdRequest;

/**
 * A network adapter's native side: loads a native ad and hands over its wrapper.
 */
public interface MediationNativeAdAdapter {

    void loadNativeAd(Context context, String placementId, MediationNativeAdListener listener,
                      AdRequest adRequest);

    NativeAdWrapper getNativeAdWrapper();

    void onDestroy();
}
