/*
 * Queued by AdManager.init after appContext and appKey are set. It initializes DeviceInfo with
 * them and optionally stores a channel. It then starts the DataEngine's pending loaders and
 * registers AdManager's callback, whose onDataReady or onDataFailed continues startup.
 */
package com.obridor.ads.controller;

import android.text.TextUtils;

import com.obridor.ads.MobileAds;
import com.obridor.ads.config.DataEngine;
import com.obridor.ads.core.request2.DeviceInfo;
import com.obridor.ads.request2.RequestDataBuilder;

final class SdkInitTask implements Runnable
{
    private AdManager manager;
    private MobileAds.Settings settings;

    SdkInitTask( AdManager manager, MobileAds.Settings settings )
    {
        this.manager = manager;
        this.settings = settings;
    }

    @Override
    public final void run()
    {
        DeviceInfo.init( this.manager.appContext, AdManager.appKey );

        // Store the channel in the preferences.
        if(( this.settings != null ) &&
                !TextUtils.isEmpty( this.settings.getChannel()))
        {
            // Only a non-empty channel from non-null settings is saved, under the key channel_key;
            // otherwise any stored value is left as is.
            RequestDataBuilder
                    .createPreferenceStore( this.manager.appContext )
                    .putString( "channel_key", this.settings.getChannel());
        }

        // Start the data engine and listen for its result.
        DataEngine.getInstance( this.manager.appContext ).startPendingLoaders();
        DataEngine.getInstance( this.manager.appContext ).addListener( this.manager.callback );
    }

}
