package com.obridor.ads.mediation;

import android.content.Context;

import com.obridor.ads.AdRequest;

/**
 * A network adapter's interstitial side: loads an interstitial for a placement and shows it.
 */
public interface MediationInterstitialAdapter {

    void loadInterstitialAd(Context context, String placementId,
                            MediationInterstitialListener listener, AdRequest adRequest);

    void showInterstitialAd(String placementId);

    void onDestroy();
}
