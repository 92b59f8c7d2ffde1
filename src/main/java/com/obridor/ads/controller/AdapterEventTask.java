/*
 * Runnable that forwards a BannerLoadListener's outer controller and event to
 * BannerController.dispatchEvent when run.
 */
package com.obridor.ads.controller;

final class AdapterEventTask implements Runnable
{
    private BannerController.BannerLoadListener params;

    AdapterEventTask( BannerController.BannerLoadListener params )
    {
        this.params = params;
    }

    @Override
    public final void run()
    {
        BannerController.dispatchEvent( this.params.outer, this.params.event );
    }

}
