/*
 * Runnable that delivers a reward item to the session manager's onReward together with the
 * session's request. The reward is captured at construction, so the call can be posted to a
 * handler.
 */
package com.obridor.ads.controller;

import com.obridor.ads.reward.RewardItem;

final class ControllerRewardTask implements Runnable {

    private RewardedAdManager.LoadSession session;
    private RewardItem reward;

    ControllerRewardTask(RewardedAdManager.LoadSession session, RewardItem reward) {
        this.session = session;
        this.reward = reward;
    }

    @Override
    public void run() {
        session.manager.onReward(session.request, reward);
    }

}
