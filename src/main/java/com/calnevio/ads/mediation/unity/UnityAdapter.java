/*
 * Connects a mediation framework to Unity Ads for rewarded video only; interstitial and banner
 * loads fail at once and the other unsupported calls do nothing. initialize checks for an Activity
 * context and a non-empty app id, passes the shared delegate to UnitySingleton, and records
 * success in a static flag. loadVideoAd stores the placement, the listener and a weak Activity
 * reference, sets a loading flag, then asks UnitySingleton to load. The delegate turns Unity
 * callbacks into listener events, and reports ready and error as load results only while that flag
 * is set. showVideoAd reads the Activity reference that loadVideoAd stores, so a load must come
 * first.
 */
package com.calnevio.ads.mediation.unity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obridor.ads.AbstractAdapter;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.IAdapterListener;
import com.obridor.ads.mediation.MediationBannerListener;
import com.obridor.ads.mediation.MediationInterstitialListener;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;

public class UnityAdapter extends AbstractAdapter {

    private static final String TAG = "UnityAdapter";
    private static final String VERSION = "2.0.1";
    /**
     * Static, so after any instance initializes successfully, isInitialized returns true for every
     * instance; nothing in this class sets it back to false.
     */
    private static boolean initialed = false;

    private String mPlacementId;

    private WeakReference<Activity> mActivityWeakReference;
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    /**
     * Set by loadVideoAd and cleared once a ready or error callback has reported a load result, so
     * later ready or error events from Unity do not report a second result.
     */
    private boolean mIsLoading;


    /**
     * One delegate per adapter; it is handed to UnitySingleton on initialize, load and show, and
     * getPlacementId exposes whichever placement the latest loadVideoAd stored.
     */
    private UnityAdapterDelegate mUnityAdapterDelegate = new UnityAdapterDelegate() {

        @Override
        public String getPlacementId() {
            return mPlacementId;
        }

        @Override
        public void onUnityAdsReady(String s) {
            Log.i(TAG, "onUnityAdsReady: ");
            // Reports loaded only while a load is pending; if the listener is null, the flag stays
            // set.
            if (mIsLoading) {
                if (mMediationRewardedVideoAdListener != null) {
                    mMediationRewardedVideoAdListener.onAdLoaded(UnityAdapter.this);
                    mIsLoading = false;
                }
            }
        }

        @Override
        public void onUnityAdsStart(String s) {
            Log.i(TAG, "onUnityAdsStart: ");
            if (mMediationRewardedVideoAdListener != null) {
                mMediationRewardedVideoAdListener.onVideoStarted(UnityAdapter.this);
            }
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            Log.i(TAG, "onUnityAdsFinish: ");
            if (mMediationRewardedVideoAdListener != null) {
                // Ended and rewarded are reported only for COMPLETED; every finish state,
                // including skipped or errored, still reports the ad closed below.
                if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                    mMediationRewardedVideoAdListener.onVideoEnded(UnityAdapter.this);
                    // Each reward has an empty type and an amount of 1.
                    mMediationRewardedVideoAdListener.onRewarded(UnityAdapter.this, new RewardItem() {

                        @Override
                        public String getType() {
                            return "";
                        }

                        @Override
                        public int getAmount() {
                            return 1;
                        }
                    });
                }
                mMediationRewardedVideoAdListener.onAdClosed(UnityAdapter.this);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.i(TAG, "onUnityAdsError: ");
            // Errors that arrive when no load is pending are only logged.
            if (mIsLoading && mMediationRewardedVideoAdListener != null) {
                mMediationRewardedVideoAdListener.onAdFailedToLoad(
                        UnityAdapter.this, -1, s);
                mIsLoading = false;
            }
        }

        @Override
        public void onUnityAdsClick(String s) {
            Log.i(TAG, "onUnityAdsClick: ");
            if (mMediationRewardedVideoAdListener != null) {
                mMediationRewardedVideoAdListener.onAdClicked(UnityAdapter.this);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {

        }
    };

    /**
     * Static factory that builds an adapter under the given class name.
     */
    public static AbstractAdapter startAdapter(String className) {
        return new UnityAdapter(className);
    }

    public UnityAdapter(String className) {
        super(className);
    }

    public UnityAdapter() {
        super("com.calnevio.ads.mediation.unity.UnityAdapter");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initialize(Context context, String appId, IAdapterListener adapterListener) {
        boolean success = true;
        // A null context, an empty app id or a non-Activity context reports failure with code 0,
        // while a rejected Unity initialization reports code -1.
        if (!isValidParam(context, appId) || !isValidContext(context)) {
            success = false;
        }

        if (success) {
            // The cast relies on isValidContext having confirmed that the context is an Activity.
            if (!UnitySingleton.initializeUnityAds(mUnityAdapterDelegate, (Activity) context, appId)) {
                if (adapterListener != null) {
                    adapterListener.onInitializationFailed(this, -1);
                }
                return;
            }
            initialed = true;

            if (adapterListener != null) {
                adapterListener.onInitializationSucceeded(this);
            }
        } else {
            if (adapterListener != null) {
                adapterListener.onInitializationFailed(this, 0);
            }
        }
    }

    /**
     * Returns true only for a non-null Activity; each rejected case is only logged.
     */
    private static boolean isValidContext(Context context) {
        boolean valid = false;
        if (context == null) {
            Log.i(TAG, "Context cannot be null.");
        } else if (!(context instanceof Activity)) {
            Log.i(TAG, "Context is not an Activity. "
                    + "Unity Ads requires an Activity context to load ads.");
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isInitialized() {
        return initialed;
    }

    @Override
    public void loadVideoAd(Context context, final String placementId, AdRequest adRequest, final MediationRewardedVideoAdListener mediationRewardedVideoAdListener) {
        Log.i(TAG, "loadVideoAd: " + placementId);

        // These fields are stored before validation, so a rejected load still replaces the
        // previous placement and listener.
        mPlacementId = placementId;
        mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;
        mIsLoading = true;


        if (!isValidParam(context, placementId) ||
                !isValidContext(context)) {
            Log.i(TAG, "loadVideoAd: invalid param");
            // Cleared before the failure is reported, so a later Unity ready or error callback
            // does not report a second result.
            mIsLoading = false;
            mMediationRewardedVideoAdListener.onAdFailedToLoad(UnityAdapter.this,
                    -1, "parameters is null");
            return;
        }

        // The Activity is held weakly, so the adapter does not keep it alive; isVideoAdLoaded and
        // showVideoAd both read it.
        mActivityWeakReference = new WeakReference<>((Activity) context);
        UnitySingleton.loadAd(mUnityAdapterDelegate);
    }

    @Override
    public void loadInterstitialAd(Context context, String placementId, MediationInterstitialListener adapterListener, AdRequest adRequest) {
        // Code 1 with "does not support" marks a format this adapter does not serve.
        adapterListener.onAdFailedToLoad(UnityAdapter.this, 1, "does not support");
    }

    @Override
    public void loadBannerAd(Context context, String placementId, MediationBannerListener adapterListener, AdRequest adRequest, AdSize adSize) {
        adapterListener.onAdFailedToLoad(UnityAdapter.this, 1, "does not support");
    }

    @Override
    public void showInterstitialAd(String placementId) {

    }

    /**
     * True only while the Activity passed to loadVideoAd is still reachable and Unity has the ad
     * ready.
     */
    @Override
    public boolean isVideoAdLoaded() {
        return mActivityWeakReference != null && mActivityWeakReference.get() != null
                && UnityAds.isReady(mPlacementId);
    }

    @Override
    public void showVideoAd(String placementId) {
        Log.i(TAG, "showVideoAd: " + placementId);

        Activity activity = mActivityWeakReference.get();
        // If the Activity has been collected since the load, the ad is reported closed without
        // being shown.
        if (activity == null) {
            Log.i(TAG, "An activity context is required to show Unity Ads, please call RewardedVideoAd#resume(Context) in your Activity's onResume.");
            mMediationRewardedVideoAdListener.onAdClosed(UnityAdapter.this);
            return;
        }

        UnitySingleton.showAd(mUnityAdapterDelegate, activity);
    }

    @Override
    public View getView(String placementId) {
        return null;
    }


    private boolean isValidParam(Context context, String gameId) {

        // Shared by initialize for the app id and by loadVideoAd for the placement id.
        return (context != null) && !(TextUtils.isEmpty(gameId));

    }
}
