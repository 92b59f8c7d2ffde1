/*
 * Receives results from the default adapter's native load started by DefaultNativeLoadTask, and
 * reaches the NativeController through task.manager. Clicks and shows are reported through
 * HttpReporter and forwarded to the controller's notify methods. Load results update state and the
 * error report, and a success is handed to NativeController.loadSucceeded rather than a notify
 * method.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationNativeAdAdapter;
import com.obridor.ads.mediation.MediationNativeAdListener;

final class DefaultNativeListener implements MediationNativeAdListener {

    private DefaultNativeLoadTask task;

    DefaultNativeListener(DefaultNativeLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onAdClicked(MediationNativeAdAdapter adapter) {
        HttpReporter.reportType5(task.manager.context, task.manager.sessionId,
            task.manager.placement, 1, -1, "", 4);
        task.manager.notifyClicked();
    }

    @Override
    public final void onAdFailedToLoad(MediationNativeAdAdapter adapter,
                                       int error, String content) {
        HttpReporter.reportType2(task.manager.context, task.manager.sessionId,
            2, 2, task.manager.placement, 1,
            -1, "", 4);
        // FAILED and the error entry are set before notifyLoadFailed, so listeners see them when
        // notified.
        task.manager.state = AdState.FAILED;
        task.manager.errorReport.addError(new ErrorEntry(
            1, error, content));
        task.manager.errorReport.setErrorDetail("load default ad source");
        task.manager.notifyLoadFailed(error);
    }

    @Override
    public final void onAdLoaded(MediationNativeAdAdapter adapter) {
        // Records which adapter filled this load before the success is reported and passed on.
        task.manager.adapterName = task.manager.defaultAdapter.getAdapterName();
        HttpReporter.reportType2(task.manager.context, task.manager.sessionId,
            1, 2, task.manager.placement, 1,
            -1, "", 4);
        HttpReporter.reportFilled(task.manager.response, task.manager.context,
            task.manager.placement, task.manager.sessionId);
        // LOADED is set before loadSucceeded runs.
        task.manager.state = AdState.LOADED;
        NativeController.loadSucceeded(task.manager, adapter);
    }

    @Override
    public final void onAdShown(MediationNativeAdAdapter adapter) {
        HttpReporter.reportType3(task.manager.context, task.manager.sessionId,
            -1, task.manager.placement, 1, -1, "", 4);
        task.manager.notifyShown();
    }
}
