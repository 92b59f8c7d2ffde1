/*
 * Receives results of a load started by NativeRetryTask and updates the NativeController. Clicks
 * and shows are only forwarded to notify methods, with no reports. Failures set FAILED and record
 * an error tagged with the retried source before notifyLoadFailed.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.MediationNativeAdListener;

final class NativeRetryListener implements MediationNativeAdListener {

    private NativeRetryTask task;

    NativeRetryListener(NativeRetryTask task) {
        this.task = task;
    }

    @Override
    public final void onAdClicked(MediationNativeAdAdapter adapter) {
        task.manager.notifyClicked();
    }

    @Override
    public final void onAdFailedToLoad(MediationNativeAdAdapter adapter,
                                       int error, String content) {
        task.manager.state = AdState.FAILED;
        task.manager.errorReport.addError(new ErrorEntry(
            task.request.getAdSource(), error, content));
        task.manager.errorReport.setErrorDetail("debug ad source");
        task.manager.notifyLoadFailed(error);
    }

    @Override
    public final void onAdLoaded(MediationNativeAdAdapter adapter) {
        // LOADED is set before the fill report and before either success handler runs.
        task.manager.state = AdState.LOADED;
        HttpReporter.reportFilled(task.manager.response, task.manager.context,
            task.manager.placement, task.manager.sessionId);

        // The success is routed by the source's class name: if the controller's isClassAllowed
        // accepts it, fallbackSucceeded handles the adapter, otherwise loadSucceeded does.
        if (task.manager.isClassAllowed(task.request.getClassName())) {
            NativeController.fallbackSucceeded(task.manager, adapter);
        } else {
            NativeController.loadSucceeded(task.manager, adapter);
        }
    }

    @Override
    public final void onAdShown(MediationNativeAdAdapter adapter) {
        task.manager.notifyShown();
    }
}
