/*
 * Calls onDestroy on one native adapter, catching and printing any Exception so a failing teardown
 * does not escape run.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationNativeAdAdapter;

final class NativeDestroyTask implements Runnable {

    private MediationNativeAdAdapter adapter;

    NativeDestroyTask(MediationNativeAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        try {
            adapter.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
