/*
 * Runnable that destroys a rewarded video adapter, catching and printing any exception from
 * onDestroy so the thread running the task keeps going.
 */
package com.obridor.ads.controller;

import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;

final class AdapterDestroyTask implements Runnable {

    private MediationRewardedVideoAdAdapter adapter;

    AdapterDestroyTask(MediationRewardedVideoAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
