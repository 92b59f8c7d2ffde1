/*
 * Runnable that passes the InterstitialEvents' outer controller and event to
 * InterstitialController.doClick when run.
 */
package com.obridor.ads.controller;

final class InterstitialClickTask implements Runnable
{
	private InterstitialController.InterstitialEvents task;

	InterstitialClickTask( InterstitialController.InterstitialEvents task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		InterstitialController.doClick( this.task.outer, this.task.event );
	}

}
