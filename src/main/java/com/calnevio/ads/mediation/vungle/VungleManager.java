/*
 * Wraps the Vungle SDK in one process-wide instance that many adapter instances share, keeping a
 * map from a key (placement id or app id) to its VungleListener. init starts the SDK at most once
 * at a time, guarded by mIsInitialising, and posts the outcome to listeners flagged as waiting for
 * init. SDK ad events are reposted to the main looper and fanned out to the map. While
 * mCurrentPlayId is set by playAd, playback events go only to the listener under that key.
 * Availability updates become readiness notices for listeners waiting on that placement, or
 * failures when an ad is no longer available.
 */
package com.calnevio.ads.mediation.vungle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;
import java.util.Map;

class VungleManager implements VungleAdEventListener{
    private static final String TAG = "VungleAdapter";

    /**
     * Lazily created singleton shared by every adapter instance.
     */
    private static VungleManager sInstance;

    private String mAppId;
    private String[] mPlacements;
    /**
     * Placement passed to the SDK by playAd. While it is set, playback events go only to the
     * listener registered under that key and further playAd calls are ignored; ad end or failure
     * clears it.
     */
    private String mCurrentPlayId = null;
    /**
     * Main-looper handler; SDK callbacks are reposted through it, so map iteration and adapter
     * callbacks run on the main thread.
     */
    private Handler mHandler;
    /**
     * Keyed by placement id or app id, one listener per key; adding to a key replaces the listener
     * already there.
     */
    private Map<String, VungleListener> mListeners;
    private VunglePub mVunglePub;
    /**
     * Prevents a second SDK init while one is pending; both init outcomes reset it.
     */
    private boolean mIsInitialising = false;

    private VungleManager() {
        mHandler = new Handler(Looper.getMainLooper());
        mListeners = new HashMap<>();
        mVunglePub = VunglePub.getInstance();
    }

    static VungleManager getInstance() {
        if (sInstance == null) {
            sInstance = new VungleManager();
        }
        return sInstance;
    }

    /**
     * Must run before init, which passes these values to VunglePub.init.
     */
    public void setAppId(String appId, String[] placements) {
        mAppId = appId;
        mPlacements = placements;
    }

    boolean isInitialized() {
        return mVunglePub.isInitialized();
    }

    /**
     * If the SDK is already up, listeners waiting for init are notified synchronously on the
     * caller's thread.
     */
    void init(Context context) {
        if (mVunglePub.isInitialized()) {
            Log.i(TAG,"init:mVunglePub.isInitialized():true");
            for (VungleListener vungleListener : mListeners.values()) {
                if (vungleListener.isWaitingInit()) {
                    vungleListener.setWaitingInit(false);
                    vungleListener.onInitialized(mVunglePub.isInitialized());
                }
            }
        } else {
            if (mIsInitialising) {
                Log.i(TAG,"init:Is Initialising");
                return;
            }
            mIsInitialising = true;
            Log.i(TAG,"VunglePub.init:..." + mAppId + " " + mPlacements);
            mVunglePub.init(context, mAppId, mPlacements, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG,"VunglePub.init:onSuccess");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsInitialising = false;
                            // Ad event listeners are attached only after a successful init, so the
                            // ad callbacks below arrive only from then on.
                            mVunglePub.clearAndSetEventListeners(VungleManager.this);
                            for (VungleListener vungleListener : mListeners.values()) {
                                if (vungleListener.isWaitingInit()) {
                                    vungleListener.setWaitingInit(false);
                                    vungleListener.onInitialized(mVunglePub.isInitialized());
                                }
                            }
                        }
                    });
                }
                @Override
                public void onFailure(Throwable throwable) {
                    Log.i(TAG,"VunglePub.init:onFailure");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIsInitialising = false;
                            for (VungleListener vungleListener : mListeners.values()) {
                                if (vungleListener.isWaitingInit()) {
                                    vungleListener.setWaitingInit(false);
                                    // Reports mVunglePub.isInitialized() instead of a fixed false,
                                    // so waiting adapters see the SDK's own state.
                                    vungleListener.onInitialized(mVunglePub.isInitialized());
                                }
                            }
                        }
                    });


                }
            });
        }
    }

    void removeListener(String placementId) {
        if (mListeners.containsKey(placementId)) {
            mListeners.remove(placementId);
        }
    }

    void addListener(String placementId,  VungleListener listener) {
        removeListener(placementId);
        mListeners.put(placementId, listener);
    }

    /**
     * Example: after playAd("p1"), another playAd for any id does nothing until onAdEnd or a
     * failure resets mCurrentPlayId.
     */
    void playAd(String placementId, AdConfig config) {
        if (mCurrentPlayId == null) {
            mCurrentPlayId = placementId;
            mVunglePub.playAd(mCurrentPlayId, config);
        }
    }

    void onPause() {
        mVunglePub.onPause();
    }

    void onResume() {
        mVunglePub.onResume();
    }

    boolean isAdPlayable(String placementId) {
        return mVunglePub.isAdPlayable(placementId);
    }

    /**
     * A playable ad is announced at once, synchronously, to listeners waiting on that placement;
     * otherwise the SDK's later availability update brings the notice.
     */
    void loadAd(String placementId) {
        if (mVunglePub.isAdPlayable(placementId)) {
            Log.i(TAG,"loadAd:isAdPlayable:notifyAdIsReady");
            notifyAdIsReady(placementId);
        } else {
            Log.i(TAG,"loadAd: mVunglePub.loadAd(" + placementId + ");");
            mVunglePub.loadAd(placementId);
        }
    }

    private void notifyAdIsReady(String placementId) {
        Log.i(TAG,"notifyAdIsReady: " + placementId);
        for (VungleListener vungleListener : mListeners.values()) {
            try {
                // Only listeners waiting on exactly this placement are told, and their wait is
                // cleared so each wait gets at most one notice; an exception from one listener
                // does not stop the others.
                if (vungleListener.getWaitingForPlacement() != null && vungleListener.getWaitingForPlacement().equals(placementId))  {
                    Log.i(TAG,"callback onAdAvailable: " + placementId);
                    vungleListener.onAdAvailable();
                    vungleListener.waitForAd(null);
                }
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    private void notifyAdFailedToLoad(String placement, String reason) {
        Log.i(TAG,"notifyAdFailedToLoad: " + placement + " " + reason);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, VungleListener> entry: mListeners.entrySet()) {
                    try {
                        // With no ad playing, every listener is told and each adapter filters by
                        // its own placement; during playback only the listener under the playing
                        // key is told.
                        if (mCurrentPlayId == null || mCurrentPlayId.equals(entry.getKey())){
                            Log.i(TAG,"callback onAdFail: " + placement + " " + reason);
                            entry.getValue().onAdFail(placement, reason);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
                // A failure ends the playback state so that a new playAd is accepted.
                mCurrentPlayId = null;
            }
        });
    }

    @Override
    public void onAdEnd(final String placement, final boolean wasSuccessfulView, final boolean wasCallToActionClicked) {
        Log.i(TAG,"onAdEnd: " + placement);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, VungleListener> entry: mListeners.entrySet()) {
                    try {
                        if (mCurrentPlayId == null || mCurrentPlayId.equals(entry.getKey())){
                            entry.getValue().onAdEnd(placement, wasSuccessfulView, wasCallToActionClicked);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
                // Reset after dispatch so the next playAd is accepted.
                mCurrentPlayId = null;
            }
        });
    }

    @Override
    public void onAdStart(final String placement) {
        Log.i(TAG,"onAdStart: " + placement);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, VungleListener> entry: mListeners.entrySet()) {
                    try {
                        // onAdStart leaves mCurrentPlayId set, because the ad is still playing.
                        if (mCurrentPlayId == null || mCurrentPlayId.equals(entry.getKey())){
                            entry.getValue().onAdStart(placement);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }
                }
            }
        });
    }

    @Override
    public void onUnableToPlayAd(final String placement, final String reason) {
        Log.i(TAG, "onUnableToPlayAd:" + placement + "  " + reason);
        notifyAdFailedToLoad(placement, reason);
    }

    @Override
    public void onAdAvailabilityUpdate(final String placement,final boolean isAdAvailable) {
        Log.i(TAG,"onAdAvailabilityUpdate: " + placement + ":" + isAdAvailable);
        if (!isAdAvailable) {
            // Loss of availability is reported as a load failure with an empty reason.
            notifyAdFailedToLoad(placement, "");
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyAdIsReady(placement);
                }
            });
        }
    }
}
