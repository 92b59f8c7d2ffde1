/*
 * Reissues a banner load on a given adapter for a given AdSourceInfo. It passes the caller's
 * BannerController.BannerLoadListener straight through, so callbacks reach that existing listener
 * instead of a new one.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.mediation.MediationBannerAdapter;

final class BannerRetryLoadTask implements Runnable {

    private BannerController controller;
    private MediationBannerAdapter adapter;
    private AdSourceInfo request;
    private BannerController.BannerLoadListener loadListener;

    BannerRetryLoadTask(BannerController controller, MediationBannerAdapter adapter, AdSourceInfo request, BannerController.BannerLoadListener loadListener) {
        this.controller = controller;
        this.adapter = adapter;
        this.request = request;
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        // The request supplies the placement id, while the context, params and size come from the
        // controller.
        adapter.loadBannerAd(controller.context, request.getThirdPlacementId(), loadListener, controller.params, controller.size);
    }

}
