/*
 * Handler-side completion for loads seen by BannerAdListener. It sets the controller LOADED and
 * sends the adapter's view to finishListener. When a displayListener is set, the view goes to it
 * as well. Finally it calls onBannerLoaded.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationBannerAdapter;

final class BannerLoadedTask implements Runnable {

    private BannerAdListener bannerListener;
    private MediationBannerAdapter adapter;

    BannerLoadedTask(BannerAdListener bannerListener, MediationBannerAdapter adapter) {
        this.bannerListener = bannerListener;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        bannerListener.loadTask.controller.state = AdState.LOADED;
        bannerListener.loadTask.controller.finishListener.onAdFinish(adapter.getView(bannerListener.loadTask.controller.adUnitId));
        // displayListener may be null and is skipped, but finishListener is called unchecked, so
        // it must be set before any load completes.
        if (bannerListener.loadTask.controller.displayListener != null) {
            bannerListener.loadTask.controller.displayListener.onDisplay(adapter.getView(bannerListener.loadTask.controller.adUnitId));
        }
        bannerListener.loadTask.controller.onBannerLoaded();
    }

}
