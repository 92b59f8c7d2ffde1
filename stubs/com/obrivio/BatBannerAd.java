package com.obrivio;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): a loaded 320x50 banner, a plain blue view
 * naming its placement (see PlainBannerAd).
 */
public final class BatBannerAd extends PlainBannerAd {

    BatBannerAd(Context context, String placementId, IAdListener listener) {
        super(context, placementId, BatAdType.Banner.BANNER_320X50, 0xFF1E88E5, listener);
    }
}
