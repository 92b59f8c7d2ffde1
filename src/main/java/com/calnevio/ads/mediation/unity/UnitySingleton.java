package com.calnevio.ads.mediation.unity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unity Ads takes one listener per process, so this class owns it and hands each event to the
 * UnityAdapterDelegate that last loaded or showed the event's placement. Delegates are held
 * weakly, so an adapter dropped by its owner receives nothing more.
 */
public final class UnitySingleton {
    private static final String TAG = "UnitySingleton";

    /**
     * Placement id to the delegate that last loaded or showed it; a newer delegate for the same
     * placement takes over its events.
     */
    private static final Map<String, WeakReference<UnityAdapterDelegate>> sDelegates = new HashMap<>();
    /** The game id Unity Ads was initialized with; Unity Ads cannot switch to another one. */
    private static String sGameId;

    private static final IUnityAdsExtendedListener sListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            UnityAdapterDelegate delegate = getDelegate(placementId);
            if (delegate != null) {
                delegate.onUnityAdsReady(placementId);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            UnityAdapterDelegate delegate = getDelegate(placementId);
            if (delegate != null) {
                delegate.onUnityAdsStart(placementId);
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            UnityAdapterDelegate delegate = getDelegate(placementId);
            if (delegate != null) {
                delegate.onUnityAdsFinish(placementId, result);
            }
        }

        /**
         * An error names no placement, so every delegate hears it; each decides whether it
         * concerns a load of its own.
         */
        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            Log.i(TAG, "onUnityAdsError: " + error + " " + message);
            for (UnityAdapterDelegate delegate : getDelegates()) {
                delegate.onUnityAdsError(error, message);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            UnityAdapterDelegate delegate = getDelegate(placementId);
            if (delegate != null) {
                delegate.onUnityAdsClick(placementId);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState,
                                                    UnityAds.PlacementState newState) {
            UnityAdapterDelegate delegate = getDelegate(placementId);
            if (delegate != null) {
                delegate.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            }
        }
    };

    private UnitySingleton() {
    }

    /**
     * Initializes Unity Ads once per process. Returns false when it was already initialized with
     * another game id, which Unity Ads cannot switch to; true otherwise. The delegate has no
     * placement yet at this point, so it is registered only when it loads.
     */
    public static boolean initializeUnityAds(UnityAdapterDelegate delegate, Activity activity, String gameId) {
        if (UnityAds.isInitialized()) {
            boolean sameGame = TextUtils.equals(sGameId, gameId);
            if (!sameGame) {
                Log.i(TAG, "Unity Ads is already initialized with game id " + sGameId);
            }
            return sameGame;
        }
        sGameId = gameId;
        UnityAds.initialize(activity, gameId, sListener);
        return true;
    }

    /**
     * Registers the delegate for its placement and loads it. A placement already ready is reported
     * to the delegate at once; before initialization the delegate gets NOT_INITIALIZED.
     */
    public static void loadAd(UnityAdapterDelegate delegate) {
        String placementId = delegate.getPlacementId();
        if (!UnityAds.isInitialized()) {
            delegate.onUnityAdsError(UnityAds.UnityAdsError.NOT_INITIALIZED, "Unity Ads is not initialized");
            return;
        }
        sDelegates.put(placementId, new WeakReference<>(delegate));
        if (UnityAds.isReady(placementId)) {
            delegate.onUnityAdsReady(placementId);
        } else {
            UnityAds.load(placementId);
        }
    }

    /**
     * Shows the delegate's placement, whose playback events then go to this delegate. A placement
     * that is not ready ends at once with FinishState.ERROR, so the delegate still hears the end.
     */
    public static void showAd(UnityAdapterDelegate delegate, Activity activity) {
        String placementId = delegate.getPlacementId();
        if (!UnityAds.isReady(placementId)) {
            Log.i(TAG, "showAd: placement not ready " + placementId);
            delegate.onUnityAdsFinish(placementId, UnityAds.FinishState.ERROR);
            return;
        }
        sDelegates.put(placementId, new WeakReference<>(delegate));
        UnityAds.show(activity, placementId);
    }

    private static UnityAdapterDelegate getDelegate(String placementId) {
        WeakReference<UnityAdapterDelegate> reference = sDelegates.get(placementId);
        return reference == null ? null : reference.get();
    }

    private static List<UnityAdapterDelegate> getDelegates() {
        List<UnityAdapterDelegate> delegates = new ArrayList<>();
        for (WeakReference<UnityAdapterDelegate> reference : sDelegates.values()) {
            UnityAdapterDelegate delegate = reference.get();
            if (delegate != null) {
                delegates.add(delegate);
            }
        }
        return delegates;
    }
}
