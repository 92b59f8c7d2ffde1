/*
 * Callbacks by which a rewarded-video adapter reports loading, display, video start and end, and
 * the reward to the mediation layer. Each call passes the adapter itself, so the receiver knows
 * which adapter reported.
 */
package com.obridor.ads.reward.mediation;

import com.obridor.ads.reward.RewardItem;

/**
 * What a rewarded-video adapter reports back to the mediation layer.
 */
public interface MediationRewardedVideoAdListener {

    void onAdLoaded(MediationRewardedVideoAdAdapter adapter);

    void onAdFailedToLoad(MediationRewardedVideoAdAdapter adapter, int errorCode, String message);

    void onAdOpened(MediationRewardedVideoAdAdapter adapter);

    void onAdClosed(MediationRewardedVideoAdAdapter adapter);

    void onAdClicked(MediationRewardedVideoAdAdapter adapter);

    void onAdLeftApplication(MediationRewardedVideoAdAdapter adapter);

    /**
     * The reward arrives as a RewardItem, which carries a type and an amount.
     */
    void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward);

    void onVideoStarted(MediationRewardedVideoAdAdapter adapter);

    void onVideoEnded(MediationRewardedVideoAdAdapter adapter);
}
