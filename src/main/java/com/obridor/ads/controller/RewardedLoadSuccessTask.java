/*
 * Sets the manager LOADED on the handler and only then calls onLoaded, so the callback sees the
 * new state.
 */
package com.obridor.ads.controller;

final class RewardedLoadSuccessTask implements Runnable {

    private RewardedLoadListener listener;

    RewardedLoadSuccessTask(RewardedLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.loadTask.manager.state = AdState.LOADED;
        listener.loadTask.manager.onLoaded();
    }

}
