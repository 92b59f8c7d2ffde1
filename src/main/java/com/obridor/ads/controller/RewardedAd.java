/*
 * Public rewarded video ad that delegates to a RewardedAdManager built in the constructor for the
 * same context and ad unit id. destroy, loadAd, pause, resume and show catch and print exceptions
 * from the manager. AdManager.getRewardedVideoAd caches instances weakly by ad unit id, and
 * destroy removes that entry.
 */
package com.obridor.ads.controller;

import android.content.Context;

import com.obridor.ads.AdRequest;
import com.obridor.ads.RewardedVideoAd;
import com.obridor.ads.reward.RewardedVideoAdListener;

/**
 * RewardedVideoAd
 */
public final class RewardedAd implements RewardedVideoAd {

    private String adUnitId;
    private Context context;
    private RewardedAdManager loader;
    private RewardedVideoAdListener listener;

    public RewardedAd(Context context, String adUnitId) {
        new Object();
        this.context = context;
        this.adUnitId = adUnitId;
        this.loader = new RewardedAdManager(this.context, adUnitId);
    }

    @Override
    public final void destroy(Context context) {
        try {
            // The cache entry is removed first, so the next getRewardedVideoAd for this ad unit id
            // builds a fresh instance even if loader.destroy fails.
            AdManager.getInstance().removeRewardedVideoAd(adUnitId);
            loader.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RewardedVideoAdListener getRewardedVideoAdListener() {
        return loader.getRewardedVideoAdListener();
    }

    @Override
    public final boolean isLoaded() {
        return loader.isLoaded();
    }

    @Override
    public final void loadAd(AdRequest adRequest) {
        // Checked outside the try, so the IllegalArgumentException reaches the caller.
        if (adRequest == null) {
            throw new IllegalArgumentException("Params AdRequest can not be null");
        }
        try {
            loader.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void pause(Context context) {
        try {
            loader.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void resume(Context context) {
        try {
            loader.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        // Kept locally and handed to the manager; getRewardedVideoAdListener reads it back from
        // the manager.
        this.listener = listener;
        loader.setListener(this.listener);
    }

    @Override
    public final void show() {
        try {
            loader.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
