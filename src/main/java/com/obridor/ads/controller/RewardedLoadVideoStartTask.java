/*
 * Handler task that forwards a video-started event from RewardedLoadListener to the manager's
 * onVideoStarted, after the start report.
 */
package com.obridor.ads.controller;

final class RewardedLoadVideoStartTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadVideoStartTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onVideoStarted();
    }

}
