/*
 * Runnable that passes the adapter's view for the controller's ad unit id to the controller's
 * finishListener, without touching the controller's state.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationBannerAdapter;

final class BannerViewFinishTask implements Runnable {

    private BannerController controller;
    private MediationBannerAdapter adapter;

    BannerViewFinishTask(BannerController controller, MediationBannerAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        controller.finishListener.onAdFinish(adapter.getView(controller.adUnitId));
    }

}
