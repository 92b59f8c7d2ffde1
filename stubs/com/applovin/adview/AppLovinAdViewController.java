package com.applovin.adview;

import com.applovin.c.a_2;

/**
 * Stand-in for the controller behind the AppLovin SDK's banner view (see com.applovin.c.n),
 * returned by AppLovinAdView.getAdViewController(). The adapter never names this type, so the
 * name is the stand-in's own.
 */
public final class AppLovinAdViewController {

    private a_2 mAd;

    AppLovinAdViewController() {
    }

    /**
     * Whether the view holds an ad ready to display.
     */
    public boolean b() {
        return mAd != null;
    }

    a_2 getAd() {
        return mAd;
    }

    void setAd(a_2 ad) {
        mAd = ad;
    }
}
