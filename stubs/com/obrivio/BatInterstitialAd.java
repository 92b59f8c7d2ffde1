package com.obrivio;

/**
 * Stand-in for the obrivio SDK core (not in this tree): a loaded interstitial. The plain
 * interstitial has no screen of its own: show() reports it shown and then dismissed (onAdShowed,
 * then onAdClosed, both posted to the main thread). An ad shows once; onDestory stops callbacks.
 */
public final class BatInterstitialAd {

    private final String placementId;
    private IAdListener listener;
    private boolean shown;

    BatInterstitialAd(String placementId, IAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void show() {
        if (shown || listener == null) {
            return;
        }
        shown = true;
        ObrivioLib.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowed();
                }
                // dismissed at once
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }

    /** Destroys the ad (the SDK's own spelling). */
    public void onDestory() {
        listener = null;
    }

    @Override
    public String toString() {
        return "BatInterstitialAd{" + placementId + "}";
    }
}
