package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK's rewarded video ad (see
 * com.google.android.gms.ads.MobileAds, which hands out the one shared instance). It holds one ad
 * at a time, whatever ad unit loaded it. show() plays a loaded ad once, reporting opened, started,
 * rewarded (1 "coins") and closed, in that order. Callbacks wait while the ad is paused and are
 * delivered on resume.
 */
public final class RewardedVideoAd {

    private RewardedVideoAdListener mListener;
    private String mLoadedAdUnitId;
    private boolean mPaused;
    private final List<Runnable> mPausedCallbacks = new ArrayList<>();

    public RewardedVideoAd() {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoadedAdUnitId != null;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                int error = MobileAds.failLoadsWith;
                if (error != 0) {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdFailedToLoad(error);
                    }
                    return;
                }
                mLoadedAdUnitId = adUnitId;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show() {
        if (mLoadedAdUnitId == null) {
            return;
        }
        mLoadedAdUnitId = null;
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                mListener.onRewardedVideoAdOpened();
                mListener.onRewardedVideoStarted();
                mListener.onRewarded(new RewardItem() {
                    @Override
                    public String getType() {
                        return "coins";
                    }

                    @Override
                    public int getAmount() {
                        return 1;
                    }
                });
                mListener.onRewardedVideoAdClosed();
            }
        });
    }

    public void pause(Context context) {
        mPaused = true;
    }

    public void resume(Context context) {
        mPaused = false;
        List<Runnable> callbacks = new ArrayList<>(mPausedCallbacks);
        mPausedCallbacks.clear();
        for (Runnable callback : callbacks) {
            dispatch(callback);
        }
    }

    /**
     * Drops the loaded ad, the listener and any callback still waiting.
     */
    public void destroy(Context context) {
        mLoadedAdUnitId = null;
        mListener = null;
        mPausedCallbacks.clear();
    }

    private void dispatch(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPaused) {
                    mPausedCallbacks.add(callback);
                } else {
                    callback.run();
                }
            }
        });
    }
}
