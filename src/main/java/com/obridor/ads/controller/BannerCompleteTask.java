/*
 * Runnable posted for a BannerController.BannerLoadListener that completes a banner load by
 * notifying the controller with the listener's ad id.
 */
package com.obridor.ads.controller;

import com.obridor.ads.stat.HttpReporter;

final class BannerCompleteTask implements Runnable {

    private BannerController.BannerLoadListener loadListener;

    BannerCompleteTask(BannerController.BannerLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        // Report only for the current, still loaded source of a live controller
        if (!loadListener.controller.destroyed && loadListener.controller.currentAdSource.equals(loadListener.adId) &&
                loadListener.controller.state == AdState.LOADED) {
            // When the check passes, lifecycle callbacks are dropped and a type 3 report goes out
            // with the source type, ad source, load status and third placement id.
            loadListener.controller.unregisterActivityLifecycleCallbacks();
            HttpReporter.reportType3(loadListener.controller.context, loadListener.controller.sessionId, loadListener.controller.getSourceType(), loadListener.controller.adUnitId, loadListener.adSourceInfo.getAdSource(), loadListener.loadStatus, loadListener.adSourceInfo.getThirdPlacementId(), 1);
        }
        // Runs whether or not the check passed, so the controller is notified even when it is
        // destroyed or the source is stale.
        loadListener.controller.onBannerLoaded(loadListener.adId);
    }

}
