/*
 * Builds the VideoAdView for a cached offer and starts preparing it; startPlayer posts this task
 * to the main thread. The owner is registered as player, event and end-card listener, so the
 * prepare result comes back to it. By this point the offer's placement id holds the cached file
 * path. Ad format 1 turns sound off.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.bd.endcard.EndCardViewFactory;
import com.obrivio.bd.video.VideoAdView;
import com.obrivio.bd.request.model.PlacementConfig;

class PlayerSetupTask implements Runnable {
    final RewardedVideoAdImpl owner;
    final PlacementConfig offer;

    PlayerSetupTask(RewardedVideoAdImpl owner, PlacementConfig offer) {
        this.owner = owner;
        this.offer = offer;
    }

    @Override
    public void run() {
        owner.player = new VideoAdView(owner.context)
                .resetPlayer()
                .withEndpageView(EndCardViewFactory.create(owner.context, owner.adResponse))
                .withPlayerListener(owner)
                .withPlayerEventListener(owner)
                .withEndpageListener(owner)
                .withDataUrl(offer.getPlacementId())
                .withHasVoice(!(offer.getAdFormat() == 1))
                .withSkipSeconds(offer.getSkipDelay())
                .withVideoHeight(offer.getHeight())
                .withVideoWidth(offer.getWidth())
                .startPreparing();
    }
}
