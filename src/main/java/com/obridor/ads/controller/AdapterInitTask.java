/*
 * Posted by AdLoadCheckTask to the main-looper handler, it initializes one adapter with the chosen
 * context and the config's app key. InitListener is an inner class, so it is built from the
 * AdManager singleton.
 */
package com.obridor.ads.controller;

import android.content.Context;

import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.config.AppKey;

final class AdapterInitTask implements Runnable
{
    private AbstractAdapter adapter;
    private Context context;
    private AppKey config;

    AdapterInitTask( AbstractAdapter adapter, Context context, AppKey key )
    {
        this.adapter = adapter;
        this.context = context;
        this.config = key;
    }

    @Override
    public final void run()
    {
        this.adapter.initialize( this.context, this.config.getAppKey(),
            AdManager.getInstance().new InitListener());
    }

}
