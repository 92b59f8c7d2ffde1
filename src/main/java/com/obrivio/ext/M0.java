/*
 * Module that offers no ad loaders and reports a fixed set of strategy ids. Its init only checks
 * the host app's setup: first two permissions, then that the receiver class is declared. It stops
 * at the first missing item with a ConfigurationException and never uses the app key.
 */
package com.obrivio.ext;

import android.content.Context;

import com.obrivio.ObriVioBroadcastReceiver;
import com.obrivio.base.SDKConfig;
import com.obrivio.core.ConfigurationException;
import com.obrivio.core.SdkModule;
import com.obrivio.core.Strings;
import com.obrivio.core.loader.AdLoader;
import com.obrivio.util.PermissionUtils;

import java.util.Map;

public final class M0 implements SdkModule {

	@Override
	public final String getSDKName() {
		return SDKConfig.SDK_VERSION_NAME;
	}

	@Override
	public final int getSDKVersion() {
		return 340;
	}
	
    @Override
    public final int[] getStrategyFunIds() {
    	return new int[]{24,42,72,89};
    }

	@Override
	public final void init(final Context context, final String appKey) {
		checkPermissionConfig(context);
		checkReceiverConfig(context);
	}

    @Override
    public final Map<Integer, Class<? extends AdLoader>> getAdLoaders() {
        return null;
    }


    /**
     * The catch takes both the ConfigurationException thrown here and any failure of the
     * permission lookups, and rethrows it unchanged through sneakyThrow.
     */
    private void checkPermissionConfig(Context context) {
		try {
			if (!PermissionUtils.hasPermission(context, Strings.PERMISSION_ONE)) {
				throw new ConfigurationException(Strings.PERMISSION_ONE_MISSING);
			}
			
			if (!PermissionUtils.hasPermission(context, Strings.PERMISSION_TWO)) {
				throw new ConfigurationException(Strings.PERMISSION_TWO_MISSING);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	private void checkReceiverConfig(Context context) {
		try {
			if(!PermissionUtils.isReceiverDeclared(context, ObriVioBroadcastReceiver.class)){
				throw new ConfigurationException(String.format(Strings.RECEIVER_MISSING_FORMAT, ObriVioBroadcastReceiver.class.getName()));
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable leaves unchanged; the
		// RuntimeException return type only lets callers write throw, and no value is ever
		// returned.
		throw (T) thrown;
	}
}
