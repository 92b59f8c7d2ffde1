/*
 * Handler task that forwards a video-ended event from RewardedAdListener to the manager's
 * onVideoEnded method.
 */
package com.obridor.ads.controller;

final class RewardedVideoEndTask implements Runnable {

    private RewardedAdListener listener;

    RewardedVideoEndTask(RewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.manager.onVideoEnded();
    }

}
