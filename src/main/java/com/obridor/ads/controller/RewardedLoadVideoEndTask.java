/*
 * Handler task that forwards a video-ended event from RewardedLoadListener to the manager's
 * onVideoEnded method.
 */
package com.obridor.ads.controller;

final class RewardedLoadVideoEndTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadVideoEndTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onVideoEnded();
    }

}
