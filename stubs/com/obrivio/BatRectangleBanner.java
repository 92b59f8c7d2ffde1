package com.obrivio;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): a loaded 300x250 banner, a plain green view
 * naming its placement (see PlainBannerAd).
 */
public final class BatRectangleBanner extends PlainBannerAd {

    BatRectangleBanner(Context context, String placementId, IAdListener listener) {
        super(context, placementId, BatAdType.Banner.MEDIUM_300X250, 0xFF43A047, listener);
    }
}
