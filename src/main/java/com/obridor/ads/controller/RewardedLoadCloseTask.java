/*
 * Handler task that forwards a close event from RewardedLoadListener to the manager's onClosed
 * method.
 */
package com.obridor.ads.controller;

final class RewardedLoadCloseTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadCloseTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onClosed();
    }

}
