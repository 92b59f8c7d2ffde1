/*
 * Receives video cache results for a RewardedVideoAdImpl. On success it stores the cached file
 * path in the offer's placement id field and starts the player, skipping this when the owner's
 * offer is null after destroy. On failure it reports NO_OFFERS.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.AdError;
import com.obrivio.ads.cache.VideoCacheListener;

class OfferLoadCallback implements VideoCacheListener {
    final RewardedVideoAdImpl owner;

    OfferLoadCallback(RewardedVideoAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onCacheSuccess(String file) {
        if (owner.offer == null) return;
        owner.offer.setPlacementId(file);
        owner.startPlayer(owner.offer);
    }

    @Override
    public void onCacheFailed(String errorMsg) {
        if (owner.listener != null) {
            owner.listener.onAdError(AdError.NO_OFFERS);
        }
    }
}
