/*
 * Runnable that passes the InterstitialEvents' outer controller and event to
 * InterstitialController.doOpen when run.
 */
package com.obridor.ads.controller;

final class InterstitialOpenTask implements Runnable
{
	private InterstitialController.InterstitialEvents task;

	InterstitialOpenTask( InterstitialController.InterstitialEvents task )
	{
		this.task = task;
	}

	@Override
	public final void run()
	{
		InterstitialController.doOpen( this.task.outer, this.task.event );
	}

}
