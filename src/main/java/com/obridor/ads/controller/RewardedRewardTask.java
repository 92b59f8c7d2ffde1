/*
 * Handler task that passes a reward item received by RewardedAdListener to the manager's
 * onRewarded. The item is captured at callback time.
 */
package com.obridor.ads.controller;

import com.obridor.ads.reward.RewardItem;

final class RewardedRewardTask implements Runnable {

    private RewardedAdListener listener;
    private RewardItem reward;

    RewardedRewardTask(RewardedAdListener listener, RewardItem reward) {
        this.listener = listener;
        this.reward = reward;
    }

    @Override
    public void run() {
        listener.controller.manager.onRewarded(reward);
    }

}
