/*
 * Handler task that calls the manager's onLoaded for RewardedAdListener; the state was already set
 * to LOADED before posting.
 */
package com.obridor.ads.controller;

final class RewardedLoadedTask implements Runnable {

    private RewardedAdListener listener;

    RewardedLoadedTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onLoaded();
    }

}
