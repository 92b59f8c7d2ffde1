/*
 * Starts a banner load on the given adapter with the controller's context, ad unit id, params and
 * size, using a BannerAdapterListener that reports back to the controller.
 */
package com.obridor.ads.controller;

import com.obridor.ads.AbstractAdapter;

final class BannerLoadStartTask implements Runnable {

    final BannerController controller;
    private AbstractAdapter adapter;

    BannerLoadStartTask(BannerController controller, AbstractAdapter adapter) {
        this.controller = controller;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.loadBannerAd(controller.context, controller.adUnitId, new BannerAdapterListener(this), controller.params, controller.size);
    }

}
