/*
 * Reloads through the RewardedAdManager's current adapter, read at run time, with the request's
 * placement id and a RewardedAdListener built from this task so it can reach manager and request.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;

final class RewardedRetryTask implements Runnable
{
    final RewardedAdManager manager;
    final AdSourceInfo request;

    RewardedRetryTask( RewardedAdManager manager, AdSourceInfo request )
    {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public final void run()
    {
        this.manager.adapter.loadVideoAd(
            this.manager.context, this.request.getThirdPlacementId(),
            this.manager.extras, new RewardedAdListener( this ));
    }

}
