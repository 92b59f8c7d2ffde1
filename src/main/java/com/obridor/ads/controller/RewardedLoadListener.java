/*
 * Receives rewarded video callbacks for a load started by RewardedLoadTask2 and relays each one to
 * its RewardedAdManager by posting a matching task to the manager's handler. Clicks, loads, video
 * start and video end first send an HttpReporter report on the callback's thread, using ad source
 * 1, -1 and an empty string, plus a trailing 3 where the method takes one. A load also reports a
 * fill. Failures carry their code and message to RewardedLoadFailTask, which updates the manager.
 */
package com.obridor.ads.controller;

import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

final class RewardedLoadListener implements MediationRewardedVideoAdListener {

    final RewardedLoadTask2 loadTask;

    RewardedLoadListener(RewardedLoadTask2 loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onAdClicked(MediationRewardedVideoAdAdapter adapter) {
        // The trailing 3 takes the place of the 1 that BannerAdapterListener passes in the same
        // position.
        HttpReporter.reportType5(loadTask.manager.context, loadTask.manager.sessionId, loadTask.manager.adUnitId, 1, -1, "", 3);
        loadTask.manager.handler.post(new RewardedLoadClickTask(this));
    }

    @Override
    public void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
        loadTask.manager.handler.post(new RewardedLoadCloseTask(this));
    }

    @Override
    public void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode, String message) {
        // No state change happens here; RewardedLoadFailTask sets FAILED and records the error on
        // the handler.
        loadTask.manager.handler.post(new RewardedLoadFailTask(this, errorCode, message));
    }

    @Override
    public void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter) {
        loadTask.manager.handler.post(new RewardedLoadLeftAppTask(this));
    }

    @Override
    public void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
        HttpReporter.reportType2(loadTask.manager.context, loadTask.manager.sessionId, 1, 2, loadTask.manager.adUnitId, 1, -1, "", 3);
        HttpReporter.reportFilled(loadTask.manager.reportInfo, loadTask.manager.context, loadTask.manager.adUnitId, loadTask.manager.sessionId);
        // The manager becomes LOADED only when RewardedLoadSuccessTask runs, after both reports.
        loadTask.manager.handler.post(new RewardedLoadSuccessTask(this));
    }

    @Override
    public void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
        loadTask.manager.handler.post(new RewardedLoadOpenTask(this));
    }

    @Override
    public void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward) {
        loadTask.manager.handler.post(new RewardedLoadRewardTask(this, reward));
    }

    @Override
    public void onVideoEnded(MediationRewardedVideoAdAdapter adapter) {
        // reportType4 takes no trailing type argument, unlike the other reports here.
        HttpReporter.reportType4(loadTask.manager.context, loadTask.manager.sessionId, loadTask.manager.adUnitId, 1, -1, "");
        loadTask.manager.handler.post(new RewardedLoadVideoEndTask(this));
    }

    @Override
    public void onVideoStarted(MediationRewardedVideoAdAdapter adapter) {
        // The -1 in third position matches the impression report in BannerAdapterListener.
        HttpReporter.reportType3(loadTask.manager.context, loadTask.manager.sessionId, -1, loadTask.manager.adUnitId, 1, -1, "", 3);
        loadTask.manager.handler.post(new RewardedLoadVideoStartTask(this));
    }

}
