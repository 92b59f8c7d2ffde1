/*
 * Runnable that calls dispatch on the owning BannerEvents' outer object when the handler runs it.
 */
package com.obridor.ads.controller;

final class BannerEventTask implements Runnable
{
	private BannerHolder.BannerEvents owner;

	BannerEventTask( BannerHolder.BannerEvents owner )
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		owner.outer.dispatch();
	}

}
