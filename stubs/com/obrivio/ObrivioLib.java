package com.obrivio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the obrivio SDK core (not in this tree): its entry point. No network: load answers
 * later on the main thread (a Handler on the main Looper) with a plain ad built from the request,
 * by type: a BatBannerAd (320x50) or BatRectangleBanner (300x250) whose view names the placement, a
 * BatInterstitialAd, or a BatNativeAd holding one Ad that names the placement. An unknown type gets
 * AdError.NO_OFFERS.
 *
 * Failure switch for tests: set {@link #failLoadsWith} to an AdError (e.g. AdError.NO_OFFERS) and
 * every later load, here and in RewardedVideoAd.loadAd, answers onAdError with it; null (the
 * default) lets loads succeed. Tests that set it reset it to null.
 */
public final class ObrivioLib {

    /** When not null, loads fail with this error instead of loading an ad. */
    public static volatile AdError failLoadsWith;

    /** The application context init was given; loads without a context use it. */
    private static Context appContext;

    private ObrivioLib() {
    }

    /**
     * The app id is not checked: the stand-in serves every app. As the core does, init starts the
     * SDK's modules (com.obrivio.ext.M0-M4, those present), each with the app id.
     */
    public static void init(Context context, String appId) {
        ObrivioLib.appContext = context.getApplicationContext();
        for (int i = 0; i <= 4; i++) {
            try {
                Object module = Class.forName("com.obrivio.ext.M" + i).newInstance();
                ((com.obrivio.core.SdkModule) module).init(appContext, appId);
            } catch (ClassNotFoundException e) {
                // this module is not part of the build
            } catch (Exception e) {
                LogUtil.out("ObrivioLib", "module M" + i + ": " + e);
            }
        }
    }

    public static String getSdkName() {
        return "obrivio_standin_2.1.0";
    }

    public static void load(final BatAdBuild build) {
        final AdError error = failLoadsWith;
        post(new Runnable() {
            @Override
            public void run() {
                if (build.listener == null) {
                    return;
                }
                if (error != null) {
                    build.listener.onAdError(error);
                    return;
                }
                Object ad = createAd(build);
                if (ad == null) {
                    build.listener.onAdError(AdError.NO_OFFERS);
                } else {
                    build.listener.onAdLoadFinish(ad);
                }
            }
        });
    }

    private static Object createAd(BatAdBuild build) {
        Context context = build.context != null ? build.context : appContext;
        String placement = build.placementId;
        if (build.type == BatAdType.Banner.BANNER_320X50.getType()) {
            return new BatBannerAd(context, placement, build.listener);
        } else if (build.type == BatAdType.Banner.MEDIUM_300X250.getType()) {
            return new BatRectangleBanner(context, placement, build.listener);
        } else if (build.type == BatAdType.INTERSTITIAL_320X480.getType()) {
            return new BatInterstitialAd(placement, build.listener);
        } else if (build.type == BatAdType.NATIVE.getType()) {
            String base = "http://cdn.obrivio.example/" + Uri.encode(placement) + "/";
            Map<String, List<String>> creatives = new HashMap<>();
            creatives.put(Ad.AD_CREATIVE_SIZE_1200x627, Collections.singletonList(base + "cover_1200x627.png"));
            Ad ad = new Ad("Ad " + placement, "Plain ad for placement " + placement, "Install",
                    4.5f, base + "icon.png", creatives);
            return new BatNativeAd(Collections.singletonList(ad), build.listener);
        }
        return null;
    }

    /** Runs task later on the main thread. */
    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
