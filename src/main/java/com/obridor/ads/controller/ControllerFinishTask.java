/*
 * Runnable that calls the session manager's onFinish with the session's request, so the call can
 * be posted to a handler.
 */
package com.obridor.ads.controller;

final class ControllerFinishTask implements Runnable {

    private RewardedAdManager.LoadSession session;

    ControllerFinishTask(RewardedAdManager.LoadSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.manager.onFinish(session.request);
    }

}
