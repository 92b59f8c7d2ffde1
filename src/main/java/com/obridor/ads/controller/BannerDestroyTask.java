/*
 * Runnable that destroys a mediation banner adapter, catching and printing any exception from
 * onDestroy so the running thread continues.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationBannerAdapter;

final class BannerDestroyTask implements Runnable {

    private MediationBannerAdapter adapter;

    BannerDestroyTask(MediationBannerAdapter adapter) {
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
