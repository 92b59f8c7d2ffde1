package com.obrivio.exposure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obrivio.core.Strings;
import com.obrivio.core.config.ConfigManager;
import com.obrivio.core.config.ExposureConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks which of the recorded views are visible, using the ViewTreeObserver of their root view,
 * and reports visible and hidden views to a listener.
 */
public class ExposureTracker<T> {

    /**
     * Tag constant for this tracker; it is not read anywhere in this class.
     */
    private static final String TAG = Strings.EXPOSURE_TAG;

    // after how many operations do we trigger a purge of old results
    private static final int EVICT_EVERY_N = 50;

    private static final int MESSAGE_DISPATCH = 0;
    /**
     * Delay in ms before a dispatch runs. Pre-draw and layout callbacks that arrive within it
     * share one dispatch, because scheduled stays true until the task runs.
     */
    private static final int DISPATCH_TIMEOUT = 250;

    /**
     * Static, so all tracker instances share it. The key is the identity hash of a view and the
     * value is the identity hash of the listener at the time track() was called.
     */
    private static SparseIntArray viewIds = new SparseIntArray();

    private boolean destroyed;

    // Increments with every recorded view so that older views can be removed from the tracker at
    // every EVICT_EVERY_N poll operations
    private long sequence = 0;

    /**
     * True from the moment the task is posted until it runs or reset() clears the flag. This keeps
     * at most one dispatch pending.
     */
    private boolean scheduled;

    // settings of the visibility check, overridden by the exposure config if one is present
    private boolean allowPartial = false;
    private int minVisiblePercent = 50;

    /**
     * Holds strong references to the views. Entries leave only through eviction, removeRecord(),
     * reset() or destroy().
     */
    private Map<View, Record<T>> records = new HashMap<>(6);

    // handler to manage message polling
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DispatchTask dispatchTask = new DispatchTask();
    // views to temporarily hold which are to be removed from the records map
    private final ArrayList<View> expiredViews = new ArrayList<>(50);

    // listeners to hook in and trigger polling changes
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new PreDrawListener(this);
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new GlobalLayoutListener(this);

    /**
     * Held weakly so the tracker does not keep a window's tree alive. It is replaced only after
     * the old observer stops being alive.
     */
    private WeakReference<ViewTreeObserver> observerRef = new WeakReference<>(null);

    private ExposureListener<T> listener;

    public ExposureTracker(final Context context) {
        // The config is loaded before anything else so the first dispatch already uses its
        // visibility settings.
        loadConfig();
        // With no start view, the root is looked up from the context alone. If no live observer is
        // found here, the next track() tries again.
        attachObserver(context, null);
    }

    /**
     * Clears view references which were added before a given counter value
     *
     * @param maxKey any key smaller than this will have its references cleared
     */
    private void evictOlderThan(final long maxKey) {
        try {
            // Keys are collected first and removed afterwards, because removing from the map while
            // iterating its entry set would throw. Any exception here is swallowed and the sweep
            // is skipped.
            for (Map.Entry<View, Record<T>> entry : records.entrySet()) {
                if (entry.getValue().timestamp < maxKey) {
                    expiredViews.add(entry.getKey());
                }
            }
            for (View view : expiredViews) {
                removeRecord(view);
            }
            expiredViews.clear();
        } catch (Exception ignored) {

        }
    }

    /**
     * Attach a ViewTreeObserver if one is not already present
     */
    private void attachObserver(final Context context, final View start) {
        // A live observer means the listeners are already attached, so returning here avoids
        // adding them twice.
        final ViewTreeObserver oldObserver = observerRef.get();
        if (oldObserver != null && oldObserver.isAlive()) {
            return;
        }

        final View root = ViewUtils.findRootView(context, start);

        if (root != null) {
            final ViewTreeObserver newObserver = root.getViewTreeObserver();
            if (newObserver.isAlive()) {
                observerRef = new WeakReference<>(newObserver);
                // Attach our listeners to the newly available tree observer
                newObserver.addOnPreDrawListener(preDrawListener);
                newObserver.addOnGlobalLayoutListener(globalLayoutListener);
            }
        }
    }

    private void recordView(final View view) {
        // Ensure we have a ViewTreeObserver
        attachObserver(view.getContext(), view);

        // Only a view that is new to the map triggers a dispatch. A known view just gets its
        // timestamp refreshed, and its stored value is left as it is.
        Record<T> record = records.get(view);
        if (null == record) {
            record = new Record<>();
            records.put(view, record);
            scheduleDispatch();
        }

        // Update state on the view's record
        record.timestamp = sequence;
        sequence++;
        // Evict old record keys after every 50 polls
        if (sequence % EVICT_EVERY_N == 0) {
            // For example, after the 100th recording sequence is 100, so views last touched before
            // sequence 50 are dropped. At most about the 50 most recently recorded views survive a
            // sweep.
            evictOlderThan(sequence - EVICT_EVERY_N);
        }
    }

    private void loadConfig() {
        ExposureConfig config = ConfigManager.getInstance().getConfig(ExposureConfig.class);
        if (config != null) {
            minVisiblePercent = config.getMinVisiblePercent();
            allowPartial = config.isAllowPartial();
        }
    }

    public int getViewId(View view) {
        // SparseIntArray returns 0 for a missing key, so 0 means the view was never tracked with
        // data, or has been forgotten.
        return viewIds.get(System.identityHashCode(view));
    }

    /**
     * Clears all records and cancels a pending dispatch
     */
    public void reset() {
        records.clear();
        // Listeners stay attached after a reset, so later draws still schedule dispatches, now
        // over an empty map.
        handler.removeMessages(MESSAGE_DISPATCH);
        scheduled = false;
    }

    /**
     * Records a view together with its data
     *
     * @param view the view to track
     * @param data the data reported for the view, may be null
     */
    public void track(final View view, final T data) {
        // Null data takes the recordView path, which neither stores a value nor updates viewIds.
        if (data == null) {
            recordView(view);
            return;
        }

        if (viewIds != null) {
            // If no listener has been set yet, identityHashCode(null) is 0, which looks the same
            // as an absent entry.
            viewIds.put(System.identityHashCode(view), System.identityHashCode(listener));
        }

        Record<T> record = records.get(view);
        if (null == record) {
            record = new Record<>();
            record.value = data;
            records.put(view, record);
            scheduleDispatch();
        } else {
            // update the stored value
            record.value = data;
        }

        // The current sequence is stamped before the increment, so this view counts as the newest
        // for the eviction check below.
        record.timestamp = sequence;

        /****
         * Ensure we have a ViewTreeObserver
         */
        attachObserver(view.getContext(), view);

        sequence++;
        // Evict old record keys after every 50 polls
        if (sequence % EVICT_EVERY_N == 0) {
            evictOlderThan(sequence - EVICT_EVERY_N);
        }
    }

    public void setListener(ExposureListener<T> listener) {
        this.listener = listener;
    }

    /**
     * Neither track() nor scheduleDispatch() checks destroyed; callers are expected to consult
     * isDestroyed().
     */
    public void destroy() {
        try {
            reset();

            destroyed = true;

            final ViewTreeObserver oldObserver = observerRef.get();

            // The listeners can only be removed through a live observer.
            if (oldObserver != null && oldObserver.isAlive()) {
                oldObserver.removeOnPreDrawListener(preDrawListener);
            }

            if (oldObserver != null && oldObserver.isAlive()) {
                oldObserver.removeGlobalOnLayoutListener(globalLayoutListener);
            }

            observerRef.clear();

            listener = null;

            if (dispatchTask != null) {
                if (dispatchTask.hiddenViews != null)
                    dispatchTask.hiddenViews.clear();
                if (dispatchTask.visibleViews != null)
                    dispatchTask.visibleViews.clear();
                if (handler != null) {
                    // The pending dispatch is removed here so that a queued run cannot call into
                    // the nulled listener.
                    handler.removeCallbacks(dispatchTask);
                }
            }
        } catch (final Exception ignored) {

        }
    }

    public void forgetViewId(View view) {
        viewIds.delete(System.identityHashCode(view));
    }

    /**
     * Stops tracking a view
     *
     * @param caller the view to remove
     */
    public void removeRecord(View caller) {
        if (records != null) {
            records.remove(caller);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void scheduleDispatch() {
        // Called on every pre-draw, so without this guard every frame would post another task.
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(dispatchTask, DISPATCH_TIMEOUT);
        }
    }

    static class Record<V> {

        /**
         * timestamp/sequence
         */
        public long timestamp;

        /**
         * data
         */
        public V value;

        private Record() {

        }
    }

    public interface ExposureListener<V> {
        void onExposure(final Map<View, V> viewsVisible, final Map<View, V> viewsHidden);
    }

    class DispatchTask implements Runnable {

        public final Map<View, T> hiddenViews = new HashMap<>();
        public final Map<View, T> visibleViews = new HashMap<>();

        @Override
        public void run() {
            // The flag is cleared first, so a draw caused by the listener can schedule the next
            // pass.
            scheduled = false;

            // Both maps are reused across runs and passed to the listener directly. Their contents
            // change on the next run, so a listener that keeps them must copy them.
            visibleViews.clear();
            hiddenViews.clear();

            for (Map.Entry<View, Record<T>> entry : records.entrySet()) {
                final View key = entry.getKey();
                // Every recorded view is classified on every run, so each one is reported again as
                // either visible or hidden.
                if (ViewUtils.isVisible(key, minVisiblePercent, allowPartial)) {
                    visibleViews.put(key, entry.getValue() == null ? null : entry.getValue().value);
                } else {
                    hiddenViews.put(key, entry.getValue() == null ? null : entry.getValue().value);
                }
            }

            if (listener != null) {
                listener.onExposure(visibleViews, hiddenViews);
            }
        }
    }
}
