package com.obrivio;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): a rewarded video for one placement.
 * loadAd answers on the main thread, with onAdLoadFinish(this), or onAdError with
 * ObrivioLib.failLoadsWith when a test has set it. show() plays the plain video once it has
 * loaded: onAdShowed, then onRewardedVideoCompleted(placement id, "10"), then onAdClosed; the ad
 * must load again before the next show.
 */
public class RewardedVideoAd {

    /** The reward the plain video grants. */
    static final String REWARD_AMOUNT = "10";

    private final String placementId;
    private String loadFrom;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Who asks for the ad (for the SDK's stats); the stand-in only keeps it. */
    public void setLoadFrom(String loadFrom) {
        this.loadFrom = loadFrom;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd() {
        final AdError error = ObrivioLib.failLoadsWith;
        ObrivioLib.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (error != null) {
                    loaded = false;
                    listener.onAdError(error);
                } else {
                    loaded = true;
                    listener.onAdLoadFinish(RewardedVideoAd.this);
                }
            }
        });
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        ObrivioLib.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowed();
                }
                if (listener != null) {
                    listener.onRewardedVideoCompleted(placementId, REWARD_AMOUNT);
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /** Drops the ad and its listener; later loads and shows do nothing. */
    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
