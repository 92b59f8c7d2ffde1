/*
 * Handler task that forwards a left-application event from RewardedLoadListener to the manager's
 * onLeftApplication method.
 */
package com.obridor.ads.controller;

final class RewardedLoadLeftAppTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadLeftAppTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onLeftApplication();
    }

}
