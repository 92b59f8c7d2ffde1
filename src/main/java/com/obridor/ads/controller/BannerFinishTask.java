/*
 * Runs on the controller's handler after BannerAdapterListener sees a load. It marks the
 * controller LOADED, passes the adapter's view for the ad unit to finishListener, then calls
 * onBannerLoaded.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationBannerAdapter;

final class BannerFinishTask implements Runnable {

    private BannerAdapterListener listener;
    private MediationBannerAdapter adapter;

    BannerFinishTask(BannerAdapterListener listener, MediationBannerAdapter adapter) {
        this.listener = listener;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // State is set first, so code run by onAdFinish and onBannerLoaded sees LOADED.
        listener.loadTask.controller.state = AdState.LOADED;
        listener.loadTask.controller.finishListener.onAdFinish(adapter.getView(listener.loadTask.controller.adUnitId));
        listener.loadTask.controller.onBannerLoaded();
    }

}
