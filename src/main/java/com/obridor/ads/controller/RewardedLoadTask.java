/*
 * Starts a rewarded video load on a specific adapter for one ad source with that source's
 * getThirdPlacementId value, reporting to the LoadSession fixed at construction. Unlike the
 * interstitial and native tasks, loadVideoAd takes extras before the listener.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;

final class RewardedLoadTask implements Runnable
{
    private RewardedAdManager manager;
    private MediationRewardedVideoAdAdapter adapter;
    private AdSourceInfo request;
    private RewardedAdManager.LoadSession listener;

    RewardedLoadTask( RewardedAdManager manager,
                      MediationRewardedVideoAdAdapter adapter,
                      AdSourceInfo request,
                      RewardedAdManager.LoadSession listener )
    {
        this.manager = manager;
        this.adapter = adapter;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.adapter.loadVideoAd(
                this.manager.context, this.request.getThirdPlacementId(),
                this.manager.extras, this.listener);
    }

}
