/*
 * Receives the DataEngine result for AdManager. Failure posts SdkInitFailTask to the main-looper
 * handler; success stores the config on AdManager and starts AdLoadCheckTask through
 * ThreadManager.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.request.http.ThreadManager;

/**
 * This class holds the data engine callback for the <code>AdManager</code>.
 */
final class AdManagerCallback implements DataEngine.DataEngineListener
{
    final AdManager manager;
    private boolean initialized;

    AdManagerCallback( AdManager manager )
    {
        this.manager = manager;
    }

    @Override
    public final void onDataFailed()
    {
        this.initialized = true;
        this.manager.handler.post( new SdkInitFailTask( this ));
    }

    @Override
    public final void onDataReady( ResponseData config )
    {
        this.initialized = true;
        // Stored before the task starts, since AdLoadCheckTask reads manager.config.
        this.manager.config = config;
        ThreadManager.execute( new AdLoadCheckTask( this ));
    }

    @Override
    public final boolean isDataWanted()
    {
        // False until either data callback has fired, true afterwards.
        return this.initialized;
    }

}
