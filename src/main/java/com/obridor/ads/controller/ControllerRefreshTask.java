/*
 * Runnable that calls the session manager's onRefresh with the session's request, so the call can
 * be posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerRefreshTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerRefreshTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onRefresh(session.request);
    }

}
