/*
 * Module with no ad loaders and no strategy ids; its init hands the context and app key to
 * AdManager.
 */
package com.obrivio.ext;

import android.content.Context;

import com.obrivio.ads.AdManager;
import com.obrivio.ads.Constants;
import com.obrivio.core.SdkModule;
import com.obrivio.core.loader.AdLoader;

import java.util.Map;

public class M4 implements SdkModule {
    @Override
    public Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
        return null;
    }

    @Override
    public String getSDKName() {
        return Constants.defaultKey;
    }

    @Override
    public int getSDKVersion() {
        return 340;
    }

    @Override
    public int[] getStrategyFunIds() {
        // An empty array, whereas getAdLoaders returns null when there are none.
        return new int[0];
    }

    @Override
    public void init(Context context, String appKey) {
        AdManager.init(context, appKey);
    }
}
