/*
 * Starts a native load on a specific adapter for one ad source. It uses the source's
 * getThirdPlacementId value and the NativeEvents listener fixed at construction, while the
 * controller's context and extras are read when run executes.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.mediation.MediationNativeAdAdapter;

final class NativeLoadTask implements Runnable {

    private NativeController manager;
    private MediationNativeAdAdapter adapter;
    private AdSourceInfo request;
    private NativeController.NativeEvents listener;

    NativeLoadTask(
        NativeController manager, MediationNativeAdAdapter adapter,
        AdSourceInfo request, NativeController.NativeEvents listener) {
        this.manager = manager;
        this.adapter = adapter;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run() {
        adapter.loadNativeAd(
            manager.context, request.getThirdPlacementId(),
            listener, manager.extras);
    }
}
