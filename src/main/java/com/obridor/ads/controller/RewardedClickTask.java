/*
 * Handler task for clicks from RewardedAdListener, which calls the manager's onOpened, the same
 * method RewardedOpenedTask calls.
 */
package com.obridor.ads.controller;

final class RewardedClickTask implements Runnable {

    private RewardedAdListener listener;

    RewardedClickTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onOpened();
    }

}
