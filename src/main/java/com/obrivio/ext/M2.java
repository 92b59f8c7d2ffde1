/*
 * Module with no ad loaders and one strategy id; its init passes the app key to the SdkInitializer
 * instance for the given context.
 */
package com.obrivio.ext;

import android.content.Context;

import com.obrivio.core.SdkModule;
import com.obrivio.core.loader.AdLoader;
import com.obrivio.sdkinit.SdkInitializer;
import com.obrivio.sdkinit.SdkNames;

import java.util.Map;

public class M2 implements SdkModule {
	@Override
	public Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
		return null;
	}

	@Override
	public String getSDKName() {
		return SdkNames.SDK_NAME;
	}

	@Override
	public int getSDKVersion() {
		return 340;
	}

	@Override
	public int[] getStrategyFunIds() {
		return new int[]{44};
	}

	@Override
	public void init(Context context, String appKey) {
		// The context is used only to obtain the initializer instance.
		SdkInitializer.getInstance(context).init(appKey);
	}
}
