/*
 * Receives results from the default adapter's interstitial load started by
 * DefaultInterstitialLoadTask, and reaches the InterstitialController through task.manager. Each
 * callback forwards to the matching notify method. Clicks, shows and load results are also
 * reported through HttpReporter, while close, open and leaving the application are only forwarded.
 */
package com.obridor.ads.controller;

import com.obridor.ads.config.ErrorReport.ErrorEntry;
import com.obridor.ads.stat.HttpReporter;
import com.obridor.ads.mediation.MediationInterstitialAdapter;
import com.obridor.ads.mediation.MediationInterstitialListener;

final class DefaultInterstitialListener implements MediationInterstitialListener
{
	private DefaultInterstitialLoadTask task;

	DefaultInterstitialListener( DefaultInterstitialLoadTask task )
	{
		this.task = task;
	}

	@Override
	public final void onAdClicked( MediationInterstitialAdapter adapter )
	{
		HttpReporter.reportType5(
			this.task.manager.context, this.task.manager.sessionId,
			this.task.manager.placement, 1, -1, "", 2 );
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
		HttpReporter.reportType2(
			this.task.manager.context, this.task.manager.sessionId,
			2, 2, this.task.manager.placement,
			1, -1, "", 2 );
		// State and the error entry are written before notifyLoadFailed, so anything reacting to
		// the failure already sees FAILED and the recorded error. The error is tagged with source
		// 1 and a fixed detail.
		this.task.manager.state = AdState.FAILED;
		this.task.manager.errorReport.addError(
			new ErrorEntry( 1, error, content ));
		this.task.manager.errorReport.setErrorDetail(
			"load default ad source" );
		this.task.manager.notifyLoadFailed( error );
	}

	@Override
	public final void onAdLeftApplication(
		MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyLeftApplication();
	}

	@Override
	public final void onAdLoaded( MediationInterstitialAdapter adapter )
	{
		HttpReporter.reportType2(
			this.task.manager.context, this.task.manager.sessionId,
			1, 2, this.task.manager.placement,
			1, -1, "", 2 );
		// A successful load sends a fill report besides the load report, then sets LOADED ahead of
		// notifyLoaded for the same reason as the failure path.
		HttpReporter.reportFilled(
			this.task.manager.response, this.task.manager.context,
			this.task.manager.placement, this.task.manager.sessionId );
		this.task.manager.state = AdState.LOADED;
		this.task.manager.notifyLoaded();
	}

	@Override
	public final void onAdOpened( MediationInterstitialAdapter adapter )
	{
		this.task.manager.notifyOpened();
	}

	@Override
	public final void onAdShow( MediationInterstitialAdapter adapter )
	{
		HttpReporter.reportType3(
			this.task.manager.context, this.task.manager.sessionId, -1,
			this.task.manager.placement, 1, -1, "", 2 );
		this.task.manager.notifyShown();
	}

}
