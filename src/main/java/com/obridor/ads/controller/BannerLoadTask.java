/*
 * Runs a banner load for one AdSourceInfo on the controller's current adapter, with callbacks
 * going to a BannerAdListener tied to this task.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;

final class BannerLoadTask implements Runnable {

    final BannerController controller;
    final AdSourceInfo request;

    BannerLoadTask(BannerController controller, AdSourceInfo request) {
        this.controller = controller;
        this.request = request;
    }

    @Override
    public void run() {
        // When the checker reports source five or six, the adapter is reset first, and the load
        // below uses whatever adapter resetAdapter leaves.
        if (request.getSourceTypeChecker().isAdSourceFive() || request.getSourceTypeChecker().isAdSourceSix()) {
            controller.resetAdapter();
        }
        // The request supplies the placement id here, not the controller's ad unit id.
        controller.adapter.loadBannerAd(controller.context, request.getThirdPlacementId(), new BannerAdListener(this), controller.params, controller.size);
    }

}
