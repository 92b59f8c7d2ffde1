/*
 * Runnable that asks the listener's controller to retry the banner with the listener's ad id, for
 * posting to a handler.
 */
package com.obridor.ads.controller;

final class BannerRetryTask implements Runnable {

    private BannerController.BannerLoadListener loadListener;

    BannerRetryTask(BannerController.BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.controller.onRetryBanner(loadListener.adId);
    }

}
