/*
 * Reloads through the controller's current adapter, read from manager.adapter at run time, with
 * the request's placement id and a NativeRetryListener that reads request back from this task.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;

final class NativeRetryTask implements Runnable {

    final NativeController manager;
    final AdSourceInfo request;

    NativeRetryTask(NativeController manager, AdSourceInfo request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run() {
        manager.adapter.loadNativeAd(
            manager.context, request.getThirdPlacementId(),
            new NativeRetryListener(this), manager.extras
        );
    }
}
