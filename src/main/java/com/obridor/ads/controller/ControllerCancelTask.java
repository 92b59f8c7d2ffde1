/*
 * Runnable that calls the session manager's onCancel with the session's request, so the call can
 * be posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerCancelTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerCancelTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onCancel(session.request);
    }

}
