/*
 * Runnable that reports a failed banner for the listener's ad id to its controller, for posting to
 * a handler.
 */
package com.obridor.ads.controller;

final class BannerFailTask implements Runnable {

    private BannerController.BannerLoadListener loadListener;

    BannerFailTask(BannerController.BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.controller.onBannerFailed(loadListener.adId);
    }

}
