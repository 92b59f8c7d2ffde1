package com.obridor.ads.controller;

import com.obridor.ads.DefaultAdapter;

/**
 * Initializes the default adapter with the app key, on the main thread. Nothing is done when the
 * default adapter could not be created.
 */
final class DefaultAdapterInitTask implements Runnable {
    private AdManager manager;
    private DefaultAdapter defaultAdapter;

    DefaultAdapterInitTask(AdManager manager, DefaultAdapter defaultAdapter) {
        this.manager = manager;
        this.defaultAdapter = defaultAdapter;
    }

    @Override
    public final void run() {
        if (defaultAdapter != null) {
            defaultAdapter.initialize(manager.appContext, AdManager.appKey,
                    manager.new InitListener());
        }
    }
}
