/*
 * Runnable that passes the InterstitialEvents' outer controller and event to
 * InterstitialController.doShow when run.
 */
package com.obridor.ads.controller;

final class InterstitialShowTask implements Runnable
{
	private InterstitialController.InterstitialEvents task;

	InterstitialShowTask( InterstitialController.InterstitialEvents task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		InterstitialController.doShow( this.task.outer, this.task.event );
	}

}
