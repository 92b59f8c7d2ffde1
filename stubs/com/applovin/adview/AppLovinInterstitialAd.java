package com.applovin.adview;

import android.content.Context;

import com.applovin.c.n;

/**
 * Stand-in for the AppLovin SDK's interstitial factory (see com.applovin.c.n).
 */
public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    /**
     * A new interstitial that shows ads given to it.
     */
    public static c_2 a(n sdk, Context context) {
        return new c_2();
    }
}
