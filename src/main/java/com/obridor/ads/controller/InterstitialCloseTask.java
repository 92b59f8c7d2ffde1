/*
 * Runnable that passes the InterstitialEvents' outer controller and event to
 * InterstitialController.doClose when run.
 */
package com.obridor.ads.controller;

final class InterstitialCloseTask implements Runnable
{
	private InterstitialController.InterstitialEvents task;

	InterstitialCloseTask( InterstitialController.InterstitialEvents task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		InterstitialController.doClose( this.task.outer, this.task.event );
	}

}
