package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in for the Unity Ads SDK's listener (see com.unity3d.ads.UnityAds): every Unity Ads event,
 * by placement id. onUnityAdsError carries a message instead of a placement id.
 */
public interface IUnityAdsExtendedListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                         UnityAds.PlacementState newState);
}
