/*
 * Runs after the data engine delivers a configuration. If AdManager holds a parsed configuration
 * with at least one app key, each key's class name is resolved to an adapter, and one
 * AdapterInitTask per adapter is posted to the main-looper handler; otherwise initDefaultAdapter
 * is used. It reads AdManager's shared fields through the AdManagerCallback that created it, and
 * that callback stores config before starting this task.
 */
package com.obridor.ads.controller;

import android.content.Context;

import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.config.AppKey;

import java.util.List;

/**
 * Runs once the configuration is ready: initializes the configured adapters,
 * or the default adapter when there are none.
 */
final class AdLoadCheckTask implements Runnable
{
    private AdManagerCallback owner;

    AdLoadCheckTask( AdManagerCallback owner )
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        AdManager manager = this.owner.manager;
        // Check valid configuration
        boolean valid = false;
        // A null or unparsed config, a null key list or an empty one all leave valid false.
        if(( manager.config != null ) && manager.config.isParsed())
        {
            List<AppKey> configs = manager.config.getAppKeys();
            valid = ( configs != null ) && ( configs.size() > 0 );
        }

        if( valid )
        {
            // Start to instantiate adapters
            Context context = manager.activityRef.get();
            // A collected activity yields null, so the application context saved by init is used
            // instead.
            if( context == null )
            {
                context = manager.appContext;
            }
            List<AppKey> configs = manager.config.getAppKeys();
            if(( configs != null ) && ( configs.size() > 0 ))
            {
                for( AppKey config: configs )
                {
                    AbstractAdapter adapter =
                        AdManager.instantiateAdapter( config.getClassName());
                    if( adapter != null )
                    {
                        manager.handler.post( new AdapterInitTask(
                            adapter, context, config ));
                    }
                }
            }
            else
            {
                // invalid configs
                manager.initDefaultAdapter();
            }
        }
        else
        {
            // invalid configuration
            manager.initDefaultAdapter();
        }
    }

}
