/*
 * Handler task that forwards an open event from RewardedAdListener to the manager's onOpened
 * method.
 */
package com.obridor.ads.controller;

final class RewardedOpenedTask implements Runnable {

    private RewardedAdListener listener;

    RewardedOpenedTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onOpened();
    }

}
