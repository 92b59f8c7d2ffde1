package com.obridor.ads;

import android.content.Context;

import com.obridor.ads.controller.InterstitialController;

/**
 * The interstitial of one placement: load it, then show it when the AdListener heard it loaded.
 * The loading across the configured networks is done by an InterstitialController.
 */
public class InterstitialAd {

    private final InterstitialController controller;

    /** The context may be an Activity; some networks show their interstitial from it. */
    public InterstitialAd(Context context, String placementId) {
        this.controller = new InterstitialController(context, placementId);
    }

    public void setAdListener(AdListener adListener) {
        controller.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        controller.loadAd(adRequest);
    }

    public void show() {
        controller.show();
    }

    public void destroy() {
        controller.destroy();
    }
}
