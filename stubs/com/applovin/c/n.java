package com.applovin.c;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK (com.applovin), which can't be had here, under the obfuscated
 * names and members the AppLovin adapter uses; only what it calls. This class is the SDK instance.
 * Ads are built locally (they name AppLovin and the ad size); no network is used. Every load
 * answers asynchronously on the main thread through the SDK's own listeners.
 *
 * Tests make every AppLovin load (banner, interstitial, incentivized) fail by setting
 * {@link #failLoadsWith} to an error code (e.g. 204, no fill), which failedToReceiveAd receives;
 * 0, the default, lets loads succeed.
 */
public final class n {

    /** Error code every load fails with; 0 = loads succeed. Only tests set it. */
    public static int failLoadsWith = 0;

    private static n sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService();

    private n() {
    }

    /**
     * Initializes the SDK: creates the app's instance. Ads load whether or not this ran first.
     */
    public static void b(Context context) {
        c(context);
    }

    /**
     * The app's one SDK instance.
     */
    public static synchronized n c(Context context) {
        if (sInstance == null) {
            sInstance = new n();
        }
        return sInstance;
    }

    /**
     * The service that loads ads by size.
     */
    public AppLovinAdService I() {
        return mAdService;
    }
}
