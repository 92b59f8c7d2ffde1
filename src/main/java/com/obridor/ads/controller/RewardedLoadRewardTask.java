/*
 * Handler task that passes the reward item received by RewardedLoadListener to the manager's
 * onRewarded. The item is captured when the callback fires.
 */
package com.obridor.ads.controller;

import com.obridor.ads.reward.RewardItem;

final class RewardedLoadRewardTask implements Runnable {

    private RewardedLoadListener listener;
    private RewardItem reward;

    RewardedLoadRewardTask(RewardedLoadListener listener, RewardItem reward) {
        this.listener = listener;
        this.reward = reward;
    }

    @Override
    public void run() {
        listener.loadTask.manager.onRewarded(reward);
    }

}
