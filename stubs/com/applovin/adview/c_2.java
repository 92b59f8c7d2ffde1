package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.c.a_2;
import com.applovin.c.b_2;
import com.applovin.c.j;

/**
 * Stand-in for the AppLovin SDK's interstitial (see com.applovin.c.n), made by
 * AppLovinInterstitialAd. Showing an ad reports, on the main thread and in order: adDisplayed,
 * videoPlaybackBegan, videoPlaybackEnded (fully watched) and adHidden.
 */
public final class c_2 {

    private com.applovin.c.c_2 mDisplayListener;
    private j mVideoListener;

    c_2() {
    }

    public void a(com.applovin.c.c_2 displayListener) {
        mDisplayListener = displayListener;
    }

    /**
     * The stand-in's interstitial shows nothing to tap, so it never reports a click.
     */
    public void a(b_2 clickListener) {
    }

    public void a(j videoListener) {
        mVideoListener = videoListener;
    }

    /**
     * Shows the given ad.
     */
    public void a(final a_2 ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mDisplayListener != null) {
                    mDisplayListener.adDisplayed(ad);
                }
                if (mVideoListener != null) {
                    mVideoListener.videoPlaybackBegan(ad);
                    mVideoListener.videoPlaybackEnded(ad, 100d, true);
                }
                if (mDisplayListener != null) {
                    mDisplayListener.adHidden(ad);
                }
            }
        });
    }
}
