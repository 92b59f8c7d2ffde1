/*
 * Handler task that forwards a left-application event from RewardedAdListener to the manager's
 * onLeftApplication method.
 */
package com.obridor.ads.controller;

final class RewardedLeftAppTask implements Runnable {

    private RewardedAdListener listener;

    RewardedLeftAppTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onLeftApplication();
    }

}
