package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.c.a_2;
import com.applovin.c.b_2;
import com.applovin.c.c_2;
import com.applovin.c.d_2;
import com.applovin.c.e_2;
import com.applovin.c.g;
import com.applovin.c.j;
import com.applovin.c.n;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppLovin SDK's incentivized (rewarded) interstitial (see com.applovin.c.n).
 * a(d_2) preloads one full-screen ad; showing it reports, on the main thread and in order:
 * adDisplayed, videoPlaybackBegan, userRewardVerified (currency "coins", amount "1"),
 * videoPlaybackEnded (fully watched) and adHidden. The ad is used up by showing it.
 */
public final class AppLovinIncentivizedInterstitial {

    private final Context mContext;
    private a_2 mAd;

    private AppLovinIncentivizedInterstitial(Context context) {
        mContext = context;
    }

    /**
     * A new incentivized interstitial, with no ad yet.
     */
    public static AppLovinIncentivizedInterstitial a(Context context) {
        return new AppLovinIncentivizedInterstitial(context);
    }

    /**
     * Whether an ad is ready to show.
     */
    public boolean a() {
        return mAd != null;
    }

    /**
     * Preloads an ad; the listener hears adReceived or failedToReceiveAd.
     */
    public void a(final d_2 listener) {
        n.c(mContext).I().a(g.c, new d_2() {
            @Override
            public void adReceived(a_2 ad) {
                mAd = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    /**
     * Shows the preloaded ad; does nothing when none is ready. The stand-in's ad shows nothing to
     * tap, so the click listener is never called.
     */
    public void a(Context context, final e_2 rewardListener, final j videoListener,
                  final c_2 displayListener, b_2 clickListener) {
        final a_2 ad = mAd;
        if (ad == null) {
            return;
        }
        mAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
                if (videoListener != null) {
                    videoListener.videoPlaybackBegan(ad);
                }
                if (rewardListener != null) {
                    Map<String, String> reward = new HashMap<>();
                    reward.put("currency", "coins");
                    reward.put("amount", "1");
                    rewardListener.userRewardVerified(ad, reward);
                }
                if (videoListener != null) {
                    videoListener.videoPlaybackEnded(ad, 100d, true);
                }
                if (displayListener != null) {
                    displayListener.adHidden(ad);
                }
            }
        });
    }
}
