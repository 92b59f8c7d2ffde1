/*
 * Receives rewarded video callbacks for a load run by RewardedRetryTask and relays each one to
 * that task's RewardedAdManager by posting a matching task to the manager's handler. Load failure
 * and load success also update the manager directly on the callback's thread before posting. A
 * failure sets FAILED and records an error tagged with the request's ad source. A success sets
 * LOADED and reports a fill. Every other callback only posts.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;

final class RewardedAdListener implements MediationRewardedVideoAdListener {

    /**
     * This is the task that started the load, and it supplies both the manager and the request
     * used below.
     */
    final RewardedRetryTask controller;

    RewardedAdListener(RewardedRetryTask controller) {
        this.controller = controller;
    }

    @Override
    public void onAdClicked(MediationRewardedVideoAdAdapter adapter) {
        // A click is forwarded as RewardedClickTask, which calls the manager's onOpened.
        controller.manager.handler.post(new RewardedClickTask(this));
    }

    @Override
    public void onAdClosed(MediationRewardedVideoAdAdapter adapter) {
        controller.manager.handler.post(new RewardedClosedTask(this));
    }

    @Override
    public void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode, String message) {
        controller.manager.state = AdState.FAILED;
        controller.manager.errorReport.addError(new ErrorReport.ErrorEntry(controller.request.getAdSource(), errorCode, message));
        controller.manager.errorReport.setErrorDetail("debug ad source");
        // The state and error report are already updated when RewardedFailTask runs onFailed.
        controller.manager.handler.post(new RewardedFailTask(this, errorCode));
    }

    @Override
    public void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter) {
        controller.manager.handler.post(new RewardedLeftAppTask(this));
    }

    @Override
    public void onAdLoaded(MediationRewardedVideoAdAdapter adapter) {
        // Set before posting, so the state reads LOADED even before RewardedLoadedTask runs.
        controller.manager.state = AdState.LOADED;
        HttpReporter.reportFilled(controller.manager.reportInfo, controller.manager.context, controller.manager.adUnitId, controller.manager.sessionId);
        controller.manager.handler.post(new RewardedLoadedTask(this));
    }

    @Override
    public void onAdOpened(MediationRewardedVideoAdAdapter adapter) {
        controller.manager.handler.post(new RewardedOpenedTask(this));
    }

    @Override
    public void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward) {
        controller.manager.handler.post(new RewardedRewardTask(this, reward));
    }

    @Override
    public void onVideoEnded(MediationRewardedVideoAdAdapter adapter) {
        controller.manager.handler.post(new RewardedVideoEndTask(this));
    }

    @Override
    public void onVideoStarted(MediationRewardedVideoAdAdapter adapter) {
        controller.manager.handler.post(new RewardedVideoStartTask(this));
    }

}
