package com.obridor.ads.controller;

import com.obridor.ads.config.AdSourceInfo;
import com.obridor.ads.mediation.MediationBannerAdapter;

/**
 * One config source's load inside a BannerController round: the source, the adapter made for it,
 * the listener that receives its callbacks, how many requests it has had, and its timeout.
 * Interaction events of the source's banner are checked against this holder (see
 * BannerController.dispatchEvent), so a banner that is no longer shown cannot reach the app.
 */
final class BannerHolder {

    final BannerController controller;
    final AdSourceInfo adSourceInfo;
    final MediationBannerAdapter adapter;
    final BannerController.BannerLoadListener listener;
    /** Token of the timeout; BannerEventTask(events) is what the controller posts delayed. */
    final BannerEvents events = new BannerEvents(this);
    /** The pending timeout task, or null when no timeout runs. */
    BannerEventTask timeoutTask;
    /** Load requests made for this source so far (first load and retries). */
    int attempts;

    BannerHolder(BannerController controller, AdSourceInfo adSourceInfo, MediationBannerAdapter adapter, String adId) {
        this.controller = controller;
        this.adSourceInfo = adSourceInfo;
        this.adapter = adapter;
        this.listener = new BannerController.BannerLoadListener(controller, this, adId, adSourceInfo);
    }

    /**
     * The source's timeout ran out (called on the controller's handler by BannerEventTask).
     */
    void dispatch() {
        timeoutTask = null;
        controller.onBannerTimeout(listener.adId);
    }

    /**
     * What a holder posts as its timeout; outer is the holder whose time ran out.
     */
    static final class BannerEvents {

        final BannerHolder outer;

        BannerEvents(BannerHolder outer) {
            this.outer = outer;
        }
    }
}
