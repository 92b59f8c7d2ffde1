/*
 * Receives results of a load started by InterstitialRetryTask and forwards each event to the
 * InterstitialController's notify methods. Unlike the default-adapter listener, it sends no click,
 * show or load reports; only a successful load sends a fill report.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationInterstitialAdapter;
import com.obridor.ads.mediation.MediationInterstitialListener;

final class InterstitialRetryListener implements MediationInterstitialListener
{
	private InterstitialRetryTask task;

	InterstitialRetryListener( InterstitialRetryTask task )
	{
		this.task = task;
	}

	@Override
	public final void onAdClicked( MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyClicked();
	}

	@Override
	public final void onAdClosed( MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyClosed();
	}

	@Override
	public final void onAdFailedToLoad( MediationInterstitialAdapter adapter,
		int error, String content )
	{
		this.task.manager.state = AdState.FAILED;
		// The error is tagged with the ad source from the task's AdSourceInfo, and state is FAILED
		// before listeners are notified.
		this.task.manager.errorReport.addError(
			new ErrorEntry( this.task.request.getAdSource(), error, content ));
		this.task.manager.errorReport.setErrorDetail( "debug ad source" );
		this.task.manager.notifyLoadFailed( error );
	}

	@Override
	public final void onAdLeftApplication( MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyLeftApplication();
	}

	@Override
	public final void onAdLoaded( MediationInterstitialAdapter adapter )
	{
		// LOADED is set before the fill report and notifyLoaded, so listeners see the final state.
		this.task.manager.state = AdState.LOADED;
		HttpReporter.reportFilled(
			this.task.manager.response, this.task.manager.context,
			this.task.manager.placement, this.task.manager.sessionId );
		this.task.manager.notifyLoaded();
	}

	@Override
	public final void onAdOpened( MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyOpened();
	}

    @Override
    public final void onAdShow(MediationInterstitialAdapter adapter) {
		this.task.manager.notifyShown();
    }
}
