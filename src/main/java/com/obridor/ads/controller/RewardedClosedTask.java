/*
 * Handler task that forwards a close event from RewardedAdListener to the manager's onClosed
 * method.
 */
package com.obridor.ads.controller;

final class RewardedClosedTask implements Runnable {

    private RewardedAdListener listener;

    RewardedClosedTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onClosed();
    }

}
