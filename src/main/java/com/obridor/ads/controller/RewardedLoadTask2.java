/*
 * Starts a rewarded video load on the manager's adapter with its context, ad unit id and params,
 * routing callbacks to a new RewardedLoadListener.
 */
package com.obridor.ads.controller;

final class RewardedLoadTask2 implements Runnable {

    final RewardedAdManager manager;

    RewardedLoadTask2(RewardedAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.adapter.loadVideoAd(manager.context, manager.adUnitId, manager.params, new RewardedLoadListener(this));
    }

}
