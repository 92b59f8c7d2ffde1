/*
 * Handler task for clicks seen by RewardedLoadListener, which calls the manager's onOpened after
 * the click report.
 */
package com.obridor.ads.controller;

final class RewardedLoadClickTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadClickTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onOpened();
    }

}
