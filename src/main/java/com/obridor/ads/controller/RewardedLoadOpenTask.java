/*
 * Handler task that forwards an open event from RewardedLoadListener to the manager's onOpened
 * method.
 */
package com.obridor.ads.controller;

final class RewardedLoadOpenTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadOpenTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onOpened();
    }

}
