/*
 * Runnable that calls the session manager's onPause with the session's request, so the call can be
 * posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerPauseTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerPauseTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onPause(session.request);
    }

}
