/*
 * Calls onDestroy on one interstitial adapter, catching and printing any Exception so a failing
 * teardown does not escape run.
 */
package com.obridor.ads.controller;

import com.obridor.ads.mediation.MediationInterstitialAdapter;

final class InterstitialDestroyTask implements Runnable
{
	private MediationInterstitialAdapter adapter;

	InterstitialDestroyTask( MediationInterstitialAdapter adapter )
	{
		this.adapter = adapter;
	}

	@Override
	public final void run()
	{
		try
		{
			this.adapter.onDestroy();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
