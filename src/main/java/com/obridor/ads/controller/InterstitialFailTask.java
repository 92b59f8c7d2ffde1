/*
 * Runnable that passes the InterstitialEvents' outer controller and event to
 * InterstitialController.doFail when run.
 */
package com.obridor.ads.controller;

final class InterstitialFailTask implements Runnable
{
	private InterstitialController.InterstitialEvents task;

	InterstitialFailTask( InterstitialController.InterstitialEvents task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		InterstitialController.doFail( this.task.outer, this.task.event );
	}

}
