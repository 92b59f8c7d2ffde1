package com.obridor.ads.controller;

/**
 * The config could not be had: the default adapter serves alone.
 */
final class SdkInitFailTask implements Runnable {
    private AdManagerCallback owner;

    SdkInitFailTask(AdManagerCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.manager.initDefaultAdapter();
    }
}
