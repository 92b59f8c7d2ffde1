package com.obridor.ads.reward.mediation;

import android.content.Context;

import com.obridor.ads.AdRequest;

/**
 * A network adapter's rewarded-video side: loads a video for a placement and shows it.
 */
public interface MediationRewardedVideoAdAdapter {

    void loadVideoAd(Context context, String placementId, AdRequest adRequest,
                     MediationRewardedVideoAdListener listener);

    boolean isVideoAdLoaded();

    void showVideoAd(String placementId);

    void onDestroy();
}
