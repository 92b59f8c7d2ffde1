/*
 * Runnable that tells the listener's controller the banner with the listener's ad id was
 * dismissed, for posting to a handler.
 */
package com.obridor.ads.controller;

final class BannerDismissTask implements Runnable {

    private BannerController.BannerLoadListener loadListener;

    BannerDismissTask(BannerController.BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.controller.onBannerDismissed(loadListener.adId);
    }

}
