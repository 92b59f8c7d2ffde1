/*
 * Starts a load on a specific interstitial adapter for one ad source, using that source's
 * getThirdPlacementId value rather than the controller's placement. The adapter, source and
 * InterstitialEvents listener are fixed at construction, while the controller's context and extras
 * are read when run executes.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.mediation.MediationInterstitialAdapter;

final class InterstitialLoadTask implements Runnable
{
    private InterstitialController manager;
    private MediationInterstitialAdapter adapter;
    private AdSourceInfo request;
    private InterstitialController.InterstitialEvents listener;

    InterstitialLoadTask( InterstitialController manager,
                          MediationInterstitialAdapter adapter,
                          AdSourceInfo request,
                          InterstitialController.InterstitialEvents listener )
    {
        this.manager = manager;
        this.adapter = adapter;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        this.adapter.loadInterstitialAd(
            this.manager.context, this.request.getThirdPlacementId(),
            this.listener, this.manager.extras );
    }

}
