/*
 * Handler task for failures seen by RewardedLoadListener. It marks the manager FAILED, records an
 * error entry under source 1 with the adapter's code and message, sets the error detail, then
 * calls onFailed.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport;

final class RewardedLoadFailTask implements Runnable {

    private RewardedLoadListener listener;
    private int errorCode;
    private String message;

    RewardedLoadFailTask(RewardedLoadListener listener, int errorCode, String message) {
        this.listener = listener;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        // Unlike RewardedAdListener, the state and report change here on the handler, not on the
        // callback's thread.
        listener.loadTask.manager.state = AdState.FAILED;
        listener.loadTask.manager.errorReport.addError(new ErrorReport.ErrorEntry(1, errorCode, message));
        listener.loadTask.manager.errorReport.setErrorDetail("load default ad source");
        listener.loadTask.manager.onFailed(errorCode);
    }

}
