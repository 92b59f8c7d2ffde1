/*
 * Runnable that calls the session manager's onRetry with the session's request, so the call can be
 * posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerRetryTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerRetryTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onRetry(session.request);
    }

}
