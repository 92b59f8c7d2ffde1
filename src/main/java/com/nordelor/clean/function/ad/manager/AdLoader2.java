/*
 * Singleton wrapper over the ads SDK. initialize sets up MobileAds with the app id and a channel
 * name. Each load method attaches the caller's listener and starts a load with a default request.
 * Call initialize before loading; results reach the caller only through its listener.
 */
package com.nordelor.clean.function.ad.manager;

import android.app.Activity;

import com.obridor.ads.AdListener;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;
import com.obridor.ads.InterstitialAd;
import com.obridor.ads.MobileAds;
import com.obridor.ads.RewardedVideoAd;
import com.obridor.ads.reward.RewardedVideoAdListener;

public class AdLoader2 {
    private static AdLoader2 instance;

    private AdLoader2() {
    }

    /**
     * Created lazily on the first call.
     */
    public static AdLoader2 getInstance() {
        if (instance == null) {
            synchronized (AdLoader2.class) {
                instance = new AdLoader2();
            }
        }
        return instance;
    }

    public void initialize(Activity activity, String appId) {
        MobileAds.initialize(activity, appId, new MobileAds.Settings().setChannel("cool_cleaner"));
    }

    /**
     * Size and placement are set before loadAd so that the request uses them.
     */
    public void loadBanner(AdView adView, String placementId, AdSize adSize, AdListener adListener) {
        adView.setAdSize(adSize);
        adView.setPlacementId(placementId);
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void loadInterstitial(InterstitialAd interstitialAd, AdListener adListener) {
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadRewardedVideo(RewardedVideoAd rewardedVideoAd, RewardedVideoAdListener rewardedVideoAdListener) {
        rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
        rewardedVideoAd.loadAd(new AdRequest.Builder().build());
    }
}
