/*
 * Wraps a rewarded-video listener so that each callback, on whatever thread it fires, is posted to
 * the main thread as a small Runnable that calls the same method on the wrapped listener. Each
 * callback returns immediately, and its arguments are captured in the task when the call is made.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.AdError;
import com.obrivio.RewardedVideoAdListener;
import com.obrivio.common.Preconditions;
import com.obrivio.common.ThreadUtils;

public class MainThreadAdListener implements RewardedVideoAdListener {

    /**
     * Package-private so the task classes can reach it through their owner.
     */
    RewardedVideoAdListener delegate;

    public MainThreadAdListener(RewardedVideoAdListener delegate) {
        // Rejects a null listener at construction, so the error does not surface later on the main
        // thread when a task runs.
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    public void onAdClicked() {
        ThreadUtils.runOnMainThread(new ClickedTask(this));
    }

    @Override
    public void onAdClosed() {
        ThreadUtils.runOnMainThread(new ClosedTask(this));
    }

    @Override
    public void onAdError(AdError error) {
        ThreadUtils.runOnMainThread(new ErrorTask(this, error));
    }

    @Override
    public void onAdLoadFinish(Object ad) {
        ThreadUtils.runOnMainThread(new LoadFinishTask(this, ad));
    }

    @Override
    public void onAdShowed() {
        ThreadUtils.runOnMainThread(new ShowedTask(this));
    }

    @Override
    public void onRewardedVideoCompleted(String name, String amount) {
        ThreadUtils.runOnMainThread(new RewardTask(this, name, amount));
    }
}
