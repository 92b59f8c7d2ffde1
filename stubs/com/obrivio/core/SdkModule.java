package com.obrivio.core;

import android.content.Context;

import com.obrivio.core.loader.AdLoader;

import java.util.Map;

/**
 * Stand-in for the obrivio SDK core (not in this tree): one module of the SDK (ext.M0-M4): its name, version, strategy ids, start and ad loaders.
 */
public interface SdkModule {
    String getSDKName();

    int getSDKVersion();

    int[] getStrategyFunIds();

    void init(Context context, String appKey);

    Map<Integer, Class<? extends AdLoader>> getAdLoaders();
}
