/*
 * Receives mediation banner callbacks for a load started by BannerLoadTask and forwards them to
 * that task's BannerController. A failure marks the controller FAILED and records an error entry
 * tagged with the request's ad source before notifying the controller. A successful load reports a
 * fill, then posts BannerLoadedTask to the controller's handler, which publishes the view. All
 * other events pass straight through.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationBannerAdapter;
import com.obridor.ads.mediation.MediationBannerListener;

final class BannerAdListener implements MediationBannerListener {

    final BannerLoadTask loadTask;

    BannerAdListener(BannerLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onAdClicked(MediationBannerAdapter adapter) {
        loadTask.controller.onAdClicked();
    }

    @Override
    public void onAdClosed(MediationBannerAdapter adapter) {
        loadTask.controller.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode, String message) {
        loadTask.controller.state = AdState.FAILED;
        // The entry takes its ad source from the request that started this load.
        loadTask.controller.errorReport.addError(new ErrorReport.ErrorEntry(loadTask.request.getAdSource(), errorCode, message));
        loadTask.controller.errorReport.setErrorDetail("debug ad source");
        loadTask.controller.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression(MediationBannerAdapter adapter) {
        loadTask.controller.onAdImpression();
    }

    @Override
    public void onAdLeftApplication(MediationBannerAdapter adapter) {
        loadTask.controller.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded(MediationBannerAdapter adapter) {
        HttpReporter.reportFilled(loadTask.controller.reportInfo, loadTask.controller.context, loadTask.controller.adUnitId, loadTask.controller.sessionId);
        // The fill is reported on the callback's thread, while the state change and view delivery
        // run later on the handler.
        loadTask.controller.handler.post(new BannerLoadedTask(this, adapter));
    }

    @Override
    public void onAdOpened(MediationBannerAdapter adapter) {
        loadTask.controller.onAdOpened();
    }

}
