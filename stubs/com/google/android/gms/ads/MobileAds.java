package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here; only what the AdMob
 * adapter calls. Ads are built locally from the request (they name AdMob and the ad unit id); no
 * network is used. Every load answers asynchronously on the main thread through the SDK's own
 * listeners.
 *
 * Tests make every AdMob load (banner, interstitial, native, rewarded) fail by setting
 * {@link #failLoadsWith} to an error code (e.g. 3, no fill), which the failure callback receives;
 * 0, the default, lets loads succeed.
 */
public class MobileAds {

    /** Error code every load fails with; 0 = loads succeed. Only tests set it. */
    public static int failLoadsWith = 0;

    private static String sApplicationCode;
    private static RewardedVideoAd sRewardedVideoAd;

    private MobileAds() {
    }

    /**
     * Records the app id. Ads load with or without it, so this always succeeds.
     */
    public static void initialize(Context context, String applicationCode) {
        sApplicationCode = applicationCode;
    }

    /**
     * The one rewarded video instance of the process, shared by every caller.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (sRewardedVideoAd == null) {
            sRewardedVideoAd = new RewardedVideoAd();
        }
        return sRewardedVideoAd;
    }
}
