package com.obridor.ads;

import android.app.Activity;

import com.obridor.ads.controller.AdManager;

/**
 * Entry point of the mediation layer: start it once with the app key, then get rewarded video ads
 * by ad unit.
 */
public class MobileAds {

    /** Start options: the channel the app is distributed through. */
    public static class Settings {
        private String channel;

        public Settings setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public String getChannel() {
            return channel;
        }
    }

    public static void initialize(Activity activity, String appKey, Settings settings) {
        AdManager.getInstance().init(activity, appKey, settings);
    }

    public static void setDebug(boolean debug) {
        AdManager.getInstance().setDebugEnabled(debug);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Activity activity, String adUnitId) {
        return AdManager.getInstance().getRewardedVideoAd(activity, adUnitId);
    }
}
