/*
 * Runnable that calls the session manager's onResume with the session's request, so the call can
 * be posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerResumeTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerResumeTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onResume(session.request);
    }

}
