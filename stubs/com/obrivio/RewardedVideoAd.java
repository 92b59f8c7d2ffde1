package com.obrivio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obrivio.ads.wrapper.RewardedVideoAdImpl;

/**
 * Stand-in for the obrivio SDK core (not in this tree): its public rewarded video, which hands on
 * to the SDK's own RewardedVideoAdImpl (offer request, video cache, player, end card). A test can
 * still make loads fail with ObrivioLib.failLoadsWith: loadAd then answers onAdError with it.
 */
public class RewardedVideoAd extends RewardedVideoAdImpl {

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
        super.setAdListener(listener);
    }

    @Override
    public void loadAd() {
        final AdError error = ObrivioLib.failLoadsWith;
        if (error == null) {
            super.loadAd();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(error);
                }
            }
        });
    }
}
