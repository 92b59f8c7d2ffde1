/*
 * Delivers a load failure from RewardedAdListener to the manager's onFailed with the adapter's
 * error code. State and the error report were updated before posting.
 */
package com.obridor.ads.controller;

final class RewardedFailTask implements Runnable {

    private RewardedAdListener listener;
    private int errorCode;

    RewardedFailTask(RewardedAdListener listener, int errorCode) {
        this.listener = listener;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        listener.controller.manager.onFailed(errorCode);
    }

}
