package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Unity Ads SDK (com.unity3d.ads), which can't be had here; only what
 * com.calnevio.ads.mediation.unity.UnitySingleton calls. No network is used. The SDK is
 * initialized once per process with one listener, which hears every event, later on the main
 * thread. load(placement) makes the placement WAITING, then READY with onUnityAdsReady.
 * show(activity, placement) plays a ready placement once (onUnityAdsStart, then onUnityAdsFinish
 * COMPLETED; the placement is NOT_AVAILABLE again); a placement that is not ready reports
 * onUnityAdsError SHOW_ERROR. The stand-in does not report placement state changes.
 *
 * Tests make every load fail by setting {@link #failLoadsWith} to an error (e.g. INTERNAL_ERROR):
 * the placement goes back to NOT_AVAILABLE and onUnityAdsError gets that error. null, the default,
 * lets loads succeed.
 */
public final class UnityAds {

    /** Error every load fails with; null = loads succeed. Only tests set it. */
    public static UnityAdsError failLoadsWith = null;

    public enum FinishState {
        ERROR,
        COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED,
        SHOW_ERROR,
        INTERNAL_ERROR
    }

    public enum PlacementState {
        READY,
        NOT_AVAILABLE,
        WAITING
    }

    private static IUnityAdsExtendedListener sListener;
    private static final Map<String, PlacementState> sStates = new HashMap<>();

    private UnityAds() {
    }

    /**
     * Only the first call takes effect: its listener hears every event from then on.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener) {
        if (sListener == null) {
            sListener = listener;
        }
    }

    public static boolean isInitialized() {
        return sListener != null;
    }

    public static boolean isReady(String placementId) {
        return state(placementId) == PlacementState.READY;
    }

    /**
     * Loads an ad for the placement. Before initialize nothing can hear the result, so nothing
     * happens; a placement already waiting answers once, and a ready one reports ready again.
     */
    public static void load(final String placementId) {
        if (sListener == null || state(placementId) == PlacementState.WAITING) {
            return;
        }
        if (state(placementId) == PlacementState.READY) {
            post(new Runnable() {
                @Override
                public void run() {
                    sListener.onUnityAdsReady(placementId);
                }
            });
            return;
        }
        sStates.put(placementId, PlacementState.WAITING);
        post(new Runnable() {
            @Override
            public void run() {
                UnityAdsError error = failLoadsWith;
                if (error != null) {
                    sStates.put(placementId, PlacementState.NOT_AVAILABLE);
                    sListener.onUnityAdsError(error, "Placement " + placementId + " failed to load");
                } else {
                    sStates.put(placementId, PlacementState.READY);
                    sListener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId) {
        if (sListener == null) {
            return;
        }
        final boolean ready = isReady(placementId);
        if (ready) {
            sStates.put(placementId, PlacementState.NOT_AVAILABLE);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    sListener.onUnityAdsStart(placementId);
                    sListener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                } else {
                    sListener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "Placement " + placementId + " is not ready");
                }
            }
        });
    }

    private static PlacementState state(String placementId) {
        PlacementState state = sStates.get(placementId);
        return state == null ? PlacementState.NOT_AVAILABLE : state;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
