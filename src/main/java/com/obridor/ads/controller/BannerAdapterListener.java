/*
 * Receives banner callbacks for a load started by BannerLoadStartTask, reports steps through
 * HttpReporter and forwards each event to that task's BannerController. Clicks, impressions, loads
 * and failures each send a report built from the controller's context, session id and ad unit id,
 * with the fixed trailing arguments 1, -1, "" and 1. A failure then marks the controller FAILED
 * and records an error. A load reports a fill and posts BannerFinishTask to the controller's
 * handler.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationBannerAdapter;
import com.obridor.ads.mediation.MediationBannerListener;

final class BannerAdapterListener implements MediationBannerListener {

    final BannerLoadStartTask loadTask;

    BannerAdapterListener(BannerLoadStartTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onAdClicked(MediationBannerAdapter adapter) {
        HttpReporter.reportType5(loadTask.controller.context, loadTask.controller.sessionId, loadTask.controller.adUnitId, 1, -1, "", 1);
        loadTask.controller.onAdClicked();
    }

    @Override
    public void onAdClosed(MediationBannerAdapter adapter) {
        loadTask.controller.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(MediationBannerAdapter adapter, int errorCode, String message) {
        // This is the same report call as in onAdLoaded, except that its third argument is 2
        // instead of 1.
        HttpReporter.reportType2(loadTask.controller.context, loadTask.controller.sessionId, 2, 2, loadTask.controller.adUnitId, 1, -1, "", 1);
        loadTask.controller.state = AdState.FAILED;
        // The entry is tagged with source 1 because this path has no AdSourceInfo to take a source
        // from.
        loadTask.controller.errorReport.addError(new ErrorReport.ErrorEntry(1, errorCode, message));
        loadTask.controller.errorReport.setErrorDetail("load default ad source");
        loadTask.controller.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdImpression(MediationBannerAdapter adapter) {
        HttpReporter.reportType3(loadTask.controller.context, loadTask.controller.sessionId, -1, loadTask.controller.adUnitId, 1, -1, "", 1);
        loadTask.controller.onAdImpression();
    }

    @Override
    public void onAdLeftApplication(MediationBannerAdapter adapter) {
        loadTask.controller.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded(MediationBannerAdapter adapter) {
        HttpReporter.reportType2(loadTask.controller.context, loadTask.controller.sessionId, 1, 2, loadTask.controller.adUnitId, 1, -1, "", 1);
        HttpReporter.reportFilled(loadTask.controller.reportInfo, loadTask.controller.context, loadTask.controller.adUnitId, loadTask.controller.sessionId);
        // The state change to LOADED and the view hand-off happen later, on the handler, inside
        // BannerFinishTask.
        loadTask.controller.handler.post(new BannerFinishTask(this, adapter));
    }

    @Override
    public void onAdOpened(MediationBannerAdapter adapter) {
        loadTask.controller.onAdOpened();
    }

}
