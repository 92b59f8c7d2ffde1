/*
 * Reloads through the controller's current adapter, read from manager.adapter at run time, using
 * the request's placement id and an InterstitialRetryListener that reads request back from this
 * task.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;

final class InterstitialRetryTask implements Runnable
{
	final InterstitialController manager;
	final AdSourceInfo request;

	InterstitialRetryTask( InterstitialController manager,
		AdSourceInfo request )
	{
		this.manager = manager;
		this.request = request;
	}

	@Override
	public final void run()
	{
		this.manager.adapter.loadInterstitialAd(
			this.manager.context, this.request.getThirdPlacementId(),
			new InterstitialRetryListener( this ), this.manager.extras );
	}

}
