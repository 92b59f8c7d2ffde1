/*
 * Module that registers four ad loader classes and starts the ad SDK, ignoring the given context
 * and app key.
 */
package com.obrivio.ext;

import android.content.Context;

import com.obrivio.adsdk.AdSdkInfo;
import com.obrivio.adsdk.init.AdSdkInitializer;
import com.obrivio.adsdk.loader.InterstitialAdLoader;
import com.obrivio.adsdk.loader.NativeAdLoader;
import com.obrivio.adsdk.loader.RewardAdLoader;
import com.obrivio.adsdk.loader.VideoAdLoader;
import com.obrivio.core.SdkModule;
import com.obrivio.core.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

public class M1 implements SdkModule {
    @Override
    public Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
        // A new map is built on each call, so a caller that changes it does not affect later
        // calls; each integer key names the code under which its loader class is offered.
        Map<Integer, Class<? extends AdLoader>> adLoaders = new HashMap<>();
        adLoaders.put(1, NativeAdLoader.class);
        adLoaders.put(6, VideoAdLoader.class);
        adLoaders.put(5, InterstitialAdLoader.class);
        adLoaders.put(3, RewardAdLoader.class);
        return adLoaders;
    }

    @Override
    public String getSDKName() {
        return AdSdkInfo.SDK_NAME;
    }

    @Override
    public int getSDKVersion() {
        return 340;
    }

    @Override
    public int[] getStrategyFunIds() {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public void init(Context context, String appKey) {
        AdSdkInitializer.init();
    }
}
