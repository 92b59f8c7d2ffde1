package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (com.vungle.publisher), which can't be had here; only what the
 * Vungle adapter calls. No network is used. Every callback comes later on the main thread.
 * init(context, appId, placements, listener) succeeds (onSuccess); only the placements named there
 * can be loaded. loadAd(placement) makes it playable and reports onAdAvailabilityUpdate(true) to
 * the event listeners, or false for a placement init did not name. playAd plays a playable
 * placement once: onAdStart, then onAdEnd (viewed to the end, call to action not clicked); a
 * placement that is not playable reports onUnableToPlayAd. While paused (onPause until onResume)
 * callbacks wait.
 *
 * Tests make every load fail by setting {@link #failLoads}: loads then report
 * onAdAvailabilityUpdate(false), as the SDK has no error codes for loads. false, the default, lets
 * loads succeed.
 */
public class VunglePub {

    /** Whether every load fails; false = loads succeed. Only tests set it. */
    public static boolean failLoads = false;

    private static VunglePub sInstance;

    private final AdConfig mGlobalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> mEventListeners = new ArrayList<>();
    private final Set<String> mPlacements = new HashSet<>();
    private final Set<String> mPlayable = new HashSet<>();
    private final List<Runnable> mPausedCallbacks = new ArrayList<>();
    private boolean mInitialized;
    private boolean mPaused;

    private VunglePub() {
    }

    public static synchronized VunglePub getInstance() {
        if (sInstance == null) {
            sInstance = new VunglePub();
        }
        return sInstance;
    }

    public void init(Context context, String appId, final String[] placements, final VungleInitListener listener) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                mPlacements.addAll(Arrays.asList(placements));
                mInitialized = true;
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Replaces every event listener with the given ones.
     */
    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        mEventListeners.clear();
        for (VungleAdEventListener listener : listeners) {
            if (listener != null) {
                mEventListeners.add(listener);
            }
        }
    }

    public AdConfig getGlobalAdConfig() {
        return mGlobalAdConfig;
    }

    public boolean isAdPlayable(String placementReferenceId) {
        return mPlayable.contains(placementReferenceId);
    }

    public void loadAd(final String placementReferenceId) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                boolean available = !failLoads && mPlacements.contains(placementReferenceId);
                if (available) {
                    mPlayable.add(placementReferenceId);
                }
                for (VungleAdEventListener listener : listeners()) {
                    listener.onAdAvailabilityUpdate(placementReferenceId, available);
                }
            }
        });
    }

    public void playAd(final String placementReferenceId, AdConfig config) {
        final boolean playable = mPlayable.remove(placementReferenceId);
        dispatch(new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : listeners()) {
                    if (playable) {
                        listener.onAdStart(placementReferenceId);
                    } else {
                        listener.onUnableToPlayAd(placementReferenceId, "Placement " + placementReferenceId + " has no ad to play");
                    }
                }
                if (playable) {
                    for (VungleAdEventListener listener : listeners()) {
                        listener.onAdEnd(placementReferenceId, true, false);
                    }
                }
            }
        });
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
        List<Runnable> callbacks = new ArrayList<>(mPausedCallbacks);
        mPausedCallbacks.clear();
        for (Runnable callback : callbacks) {
            dispatch(callback);
        }
    }

    private List<VungleAdEventListener> listeners() {
        return new ArrayList<>(mEventListeners);
    }

    private void dispatch(final Runnable callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mPaused) {
                    mPausedCallbacks.add(callback);
                } else {
                    callback.run();
                }
            }
        });
    }
}
