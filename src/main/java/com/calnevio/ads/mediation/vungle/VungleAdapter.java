/*
 * Connects the mediation framework's adapter interface to the Vungle SDK through the shared
 * VungleManager singleton. initialize parses an "APPID|PLACEMENT1,PLACEMENT2" payload, hands it to
 * the manager, and either reports success at once or registers mVungleListener under the app id to
 * hear the asynchronous init result. The interstitial and rewarded-video load paths store the
 * placement and framework listener, register the same mVungleListener under the placement, and
 * either report a loaded ad at once or mark the wait and ask the manager to load. SDK events come
 * back through mVungleListener, which filters by mPlacementId and forwards them to whichever
 * framework listeners are set.
 */
package com.calnevio.ads.mediation.vungle;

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
import com.vungle.publisher.VunglePub;

public class VungleAdapter extends AbstractAdapter {
    private static final String TAG = "VungleAdapter";
    private static final String VERSION = "2.0.1";
    /**
     * Static, so every adapter instance shares it: set once the SDK is up and overwritten by each
     * onInitialized result, so a failed init reported later clears it for all instances.
     */
    private static boolean initialed = false;
    /**
     * Listener from the latest initialize call that reached the manager; it receives the outcome
     * when the SDK init completes asynchronously.
     */
    private IAdapterListener mInitedListener;
    private MediationRewardedVideoAdListener mMediationRewardedVideoAdListener;
    private VungleManager mVungleManager;
    /**
     * Placement of the latest load call, whether interstitial or video; event callbacks are
     * filtered against it, and both show methods play it whatever id they are passed.
     */
    private String mPlacementId;

    public static AbstractAdapter startAdapter(String name){
        AbstractAdapter adapter = new VungleAdapter(name);
        return adapter;
    }

    public VungleAdapter(String pkgName) {
        super(pkgName);
    }

    public VungleAdapter() {
        super(VungleAdapter.class.getName());
    }

    /**
     * Drops the framework listeners so later SDK events reach no one, and removes the manager
     * entry keyed by mPlacementId; an entry added by initialize under the app id is not removed
     * here.
     */
    @Override
    public void onDestroy() {
        mInitedListener = null;
        mInterstitialListener = null;
        mMediationRewardedVideoAdListener = null;
        if (mVungleManager != null) {
            mVungleManager.removeListener(mPlacementId);
        }
    }

    @Override
    public void initialize(Context context, String payload, IAdapterListener listener) {
        // Once any instance has initialized, later calls succeed at once without parsing the
        // payload.
        if (initialed) {
            Log.i(TAG, "already initialize");
            listener.onInitializationSucceeded(this);
            return;
        }

        try {
            Log.i(TAG, "initialize: " + payload);
            //APPID|PLACEMENTID1,PLACEMENTID2...
            if (context == null || TextUtils.isEmpty(payload)) {
                if (listener != null) {
                    listener.onInitializationFailed(this, 1);
                }
                return;
            }
            // Example: "app1|p1,p2" gives appId "app1" and placements {"p1","p2"}; a payload with
            // no '|' makes parameters[1] throw, and the catch below reports that as failure code
            // 1.
            String[] parameters = payload.split("\\|");
            String appId = parameters[0];
            String[] placements = parameters[1].split(",");

            mInitedListener = listener;
            mVungleManager = VungleManager.getInstance();
            mVungleManager.setAppId(appId, placements);
            // If the SDK is already up, success is reported synchronously; otherwise the shared
            // listener is registered under the app id so the manager's init callback can reach it.
            if (mVungleManager.isInitialized()) {
                Log.i(TAG,"initialize:mVungleManager.isInitialized():true");
                initialed = true;
                mInitedListener.onInitializationSucceeded(VungleAdapter.this);
            } else {
                Log.i(TAG,"initialize:mVungleManager.isInitialized():false");
                mVungleManager.addListener(appId, mVungleListener);
                // The flag is set before init because the manager notifies only listeners flagged
                // as waiting, and clears the flag when it does.
                mVungleListener.setWaitingInit(true);
                mVungleManager.init(context.getApplicationContext());
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onInitializationFailed(this, 1);
            }
        }
    }

    @Override
    public void onPause() {
        if (mVungleManager != null) {
            mVungleManager.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mVungleManager != null) {
            mVungleManager.onResume();
        }
    }

    @Override
    public boolean isInitialized() {
        return initialed;
    }

    /**
     * Single receiver for every manager event for this adapter, registered under the app id and
     * under each loaded placement; the overrides that only call super keep the base behaviour.
     */
    private VungleListener mVungleListener = new VungleListener(){

        @Override
        void waitForAd(String id) {
            super.waitForAd(id);
        }

        @Override
        String getWaitingForPlacement(){
            return super.getWaitingForPlacement();
        }

        @Override
        public boolean isWaitingInit() {
            return super.isWaitingInit();
        }

        @Override
        void setWaitingInit(boolean isWaitingInit) {
            super.setWaitingInit(isWaitingInit);
        }

        // Events for other placements are ignored. A clicked call-to-action is reported before the
        // close. For rewarded video, a successful view grants one "vungle" reward and ends the
        // video before the click and close are reported; if both listeners are set, both receive
        // events.
        @Override
        void onAdEnd(String id, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.i(TAG, "VungleAdapteronAdEnd: " + id);
            if (id.equals(mPlacementId)) {
                if (mInterstitialListener != null){
                    if (wasCallToActionClicked) {
                        mInterstitialListener.onAdClicked(VungleAdapter.this);
                    }
                    mInterstitialListener.onAdClosed(VungleAdapter.this);
                }

                if (mMediationRewardedVideoAdListener != null){
                    if (wasSuccessfulView) {
                        mMediationRewardedVideoAdListener.onRewarded(VungleAdapter.this, new VungleReward("vungle", 1));
                        mMediationRewardedVideoAdListener.onVideoEnded(VungleAdapter.this);
                    }

                    if (wasCallToActionClicked) {
                        mMediationRewardedVideoAdListener.onAdClicked(VungleAdapter.this);
                    }
                    mMediationRewardedVideoAdListener.onAdClosed(VungleAdapter.this);
                }
            }
        }

        @Override
        void onAdStart(String id) {
            if (id.equals(mPlacementId)) {
                Log.i(TAG, "VungleAdapteronAdStart: " + id);
                if (mInterstitialListener != null){
                    mInterstitialListener.onAdShow(VungleAdapter.this);
                }

                if (mMediationRewardedVideoAdListener != null){
                    mMediationRewardedVideoAdListener.onVideoStarted(VungleAdapter.this);
                }
            }
        }

        // Failure code -1 with the SDK's reason goes to whichever listeners are set.
        @Override
        void onAdFail(String id, String reason) {
            if (id.equals(mPlacementId)) {
                if (mInterstitialListener != null){
                    mInterstitialListener.onAdFailedToLoad(VungleAdapter.this, -1, reason);
                }
                if (mMediationRewardedVideoAdListener != null){
                    mMediationRewardedVideoAdListener.onAdFailedToLoad(VungleAdapter.this, -1, reason);
                }
            }
        }

        // No placement check here: the manager calls this only for listeners whose waiting
        // placement matches, and then clears their wait.
        @Override
        void onAdAvailable() {
            if (mInterstitialListener != null){
                mInterstitialListener.onAdLoaded(VungleAdapter.this);
            }
            if (mMediationRewardedVideoAdListener != null){
                mMediationRewardedVideoAdListener.onAdLoaded(VungleAdapter.this);
            }
        }

        // Result of the asynchronous SDK init started by initialize; it updates the shared static
        // flag before notifying.
        @Override
        void onInitialized(boolean isSuccess) {
            Log.i(TAG,"onInitialized: " + isSuccess);
            initialed = isSuccess;
            if (mInitedListener != null) {
                if (isSuccess) {
                    mInitedListener.onInitializationSucceeded(VungleAdapter.this);
                } else {
                    mInitedListener.onInitializationFailed(VungleAdapter.this, 1);
                }
            }
        }
    };

    /**
     * Registers mVungleListener under the placement, replacing any earlier listener for that key.
     * If the SDK already holds an ad, onAdLoaded fires synchronously; otherwise the wait is
     * recorded before loadAd, so a readiness notice that loadAd may send at once finds a matching
     * placement. An empty placement fails with code 1, an exception with -1.
     */
    @Override
    public void loadVideoAd(Context context, String placementId, AdRequest request, MediationRewardedVideoAdListener mediationRewardedVideoAdListener){
        Log.i(TAG,"loadVideoAd: " + placementId);
        try {
            if (TextUtils.isEmpty(placementId)) {
                if (mediationRewardedVideoAdListener != null) {
                    mediationRewardedVideoAdListener.onAdFailedToLoad(VungleAdapter.this, 1,"parameters is null");
                }
                return;
            }

            mPlacementId = placementId;
            mMediationRewardedVideoAdListener = mediationRewardedVideoAdListener;

            mVungleManager = VungleManager.getInstance();
            mVungleManager.addListener(placementId, mVungleListener);
            if (mVungleManager.isAdPlayable(placementId)) {
                Log.i(TAG, "loadVideoAd: isAdPlayable");
                if (mMediationRewardedVideoAdListener != null) {
                    mMediationRewardedVideoAdListener.onAdLoaded(VungleAdapter.this);
                }
            } else {
                Log.i(TAG, "waitForAd: loadAd...");
                mVungleListener.waitForAd(placementId);
                mVungleManager.loadAd(placementId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediationRewardedVideoAdListener != null) {
                mediationRewardedVideoAdListener.onAdFailedToLoad(VungleAdapter.this, -1, "unknown");
            }
        }
    }

    @Override
    public boolean isVideoAdLoaded() {
        // False until a load or initialize has fetched the manager; after that it asks the SDK
        // about the last loaded placement, not about a per-format one.
        return mVungleManager != null ? mVungleManager.isAdPlayable(mPlacementId) : false;
    }

    private MediationInterstitialListener mInterstitialListener;
    @Override
    public void loadInterstitialAd(Context context, String placementId, MediationInterstitialListener listener, AdRequest request){
        Log.i(TAG,"loadInterstitialAd: " + placementId);
        try {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onAdFailedToLoad(VungleAdapter.this, 1,"parameters is null");
                }
                return;
            }

            mPlacementId = placementId;
            mInterstitialListener = listener;

            mVungleManager = VungleManager.getInstance();
            mVungleManager.addListener(placementId, mVungleListener);
            if (mVungleManager.isAdPlayable(placementId)) {
                Log.i(TAG, "loadInterstitialAd: isAdPlayable");
                if (mInterstitialListener != null) {
                    mInterstitialListener.onAdLoaded(VungleAdapter.this);
                }
            } else {
                Log.i(TAG, "loadInterstitialAd:waitForAd " + placementId);
                mVungleListener.waitForAd(placementId);
                mVungleManager.loadAd(placementId);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onAdFailedToLoad(VungleAdapter.this, 1,"unknown");
            }
        }
    }

    @Override
    public void loadBannerAd(Context context, String placementId, MediationBannerListener listener, AdRequest request, AdSize adSize){
        listener.onAdFailedToLoad(VungleAdapter.this, 1, "does not support");
    }

    /**
     * The placementId argument is ignored: the last loaded placement is played with the SDK's
     * global ad config. Nothing happens before a load or initialize has fetched the manager.
     */
    @Override
    public void showInterstitialAd(String placementId){
        if (mVungleManager != null) {
            mVungleManager.playAd(mPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    @Override
    public void showVideoAd(String placementId){
        if (mVungleManager != null) {
            mVungleManager.playAd(mPlacementId, VunglePub.getInstance().getGlobalAdConfig());
        }
    }

    /**
     * No view-based ad format is served, so this is always null.
     */
    @Override
    public View getView(String viewNameOrId){
        return null;
    }

    /**
     * Fixed reward item, created once per successful rewarded view.
     */
    private class VungleReward implements RewardItem {
        private final String mType;
        private final int mAmount;

        public VungleReward(String type, int amount) {
            mType = type;
            mAmount = amount;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public int getAmount() {
            return mAmount;
        }
    }
}
