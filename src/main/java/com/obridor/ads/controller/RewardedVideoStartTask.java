/*
 * Handler task that forwards a video-started event from RewardedAdListener to the manager's
 * onVideoStarted method.
 */
package com.obridor.ads.controller;

final class RewardedVideoStartTask implements Runnable {

    private RewardedAdListener listener;

    RewardedVideoStartTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onVideoStarted();
    }

}
