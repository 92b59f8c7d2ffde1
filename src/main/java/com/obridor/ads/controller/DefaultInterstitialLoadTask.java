/*
 * Starts a load on the controller's default adapter for the controller's own placement, with a
 * DefaultInterstitialListener that reaches the controller through this task.
 */
package com.obridor.ads.controller;

final class DefaultInterstitialLoadTask implements Runnable
{
	final InterstitialController manager;

	DefaultInterstitialLoadTask( InterstitialController manager )
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		this.manager.defaultAdapter.loadInterstitialAd(
			this.manager.context, this.manager.placement,
			new DefaultInterstitialListener( this ), this.manager.extras );
	}

}
