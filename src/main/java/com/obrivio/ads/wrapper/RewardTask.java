/*
 * Captures the reward name and amount when the callback fires and passes them unchanged to the
 * wrapped listener on the main thread.
 */
package com.obrivio.ads.wrapper;

class RewardTask implements Runnable {
    final String name;
    final String amount;
    final MainThreadAdListener owner;

    RewardTask(MainThreadAdListener owner, String name, String amount) {
        this.owner = owner;
        this.name = name;
        this.amount = amount;
    }

    @Override
    public void run() {
        owner.delegate.onRewardedVideoCompleted(name, amount);
    }
}
