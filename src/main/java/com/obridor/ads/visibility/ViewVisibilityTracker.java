/*
 * Reports which registered views are visible, polling them after layout and draw activity. The
 * constructor and trackView attach the shared listeners to a live ViewTreeObserver, and those
 * listeners call scheduleCheck. scheduleCheck posts one VisibilityCheckRunnable on the main looper
 * 250 ms later. The runnable sorts trackedViews with IntegrationUtils.isViewVisible and hands the
 * visible ones to the callback. trackedViews, the scheduled flag and the counter are shared
 * between these paths without locking, so trackView and clear belong on the main thread.
 */
package com.obridor.ads.visibility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import com.obridor.ads.integration.IntegrationUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class ViewVisibilityTracker {
    static {
        new SparseIntArray();
    }

    private final ArrayList<View> staleViews;
    private final Handler handler;
    private final VisibilityCheckRunnable checkRunnable;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    // Counts trackView calls; each tracked view is stamped with it to tell how recently it was
    // seen.
    private long frameCounter = 0;
    private Map<View, ViewInfo> trackedViews = new HashMap<>(6);
    // Held weakly; attachObserver replaces it when it is cleared or no longer alive.
    private WeakReference<ViewTreeObserver> observerRef;

    private VisibilityCallback callback;
    // True while a check is posted and not yet run, so bursts of layout and draw callbacks
    // coalesce into one check.
    private boolean scheduled;

    public ViewVisibilityTracker(Context context) {
        this(context, new Handler(Looper.getMainLooper()));
    }

    private ViewVisibilityTracker(Context context, Handler handler) {
        this.handler = handler;
        checkRunnable = new VisibilityCheckRunnable();
        staleViews = new ArrayList<>(50);
        preDrawListener = new PreDrawListener(this);
        globalLayoutListener = new GlobalLayoutListener(this);
        observerRef = new WeakReference<>(null);
        // With no view yet, only an Activity context can attach listeners here; otherwise
        // attaching waits for the first trackView.
        attachObserver(context, null);
    }

    private void attachObserver(Context context, View view) {
        try {
            View rootContentView = null;
            ViewTreeObserver observer = observerRef.get();
            // Reattaching only when no live observer is held keeps the same listener objects from
            // being added twice to one observer.
            if ((observer == null || !observer.isAlive())) {
                View contentView = null;
                if (context instanceof Activity) {
                    View decor = ((Activity) context).getWindow().getDecorView();
                    contentView = decor.findViewById(android.R.id.content);
                }

                if (view != null) {
                    View rootView = view.getRootView();
                    if (rootView != null) {
                        rootContentView = rootView.findViewById(android.R.id.content);
                        if (rootContentView == null) {
                            rootContentView = rootView;
                        }
                    }
                }

                // the activity's content view takes precedence over the view's root
                if (contentView == null) {
                    contentView = rootContentView;
                }

                if (contentView != null) {
                    ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
                    // Adding listeners to an observer that is no longer alive throws
                    // IllegalStateException, so a dead one is skipped.
                    if (viewTreeObserver.isAlive()) {
                        observerRef = new WeakReference<>(viewTreeObserver);
                        viewTreeObserver.addOnPreDrawListener(preDrawListener);
                        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
                    }
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public final void clear() {
        try {
            trackedViews.clear();
            handler.removeMessages(0);
            scheduled = false;
            ViewTreeObserver observer = observerRef.get();
            if (!(observer == null || !observer.isAlive())) {
                observer.removeOnPreDrawListener(preDrawListener);
            }

            if (!(observer == null || !observer.isAlive())) {
                observer.removeGlobalOnLayoutListener(globalLayoutListener);
            }

            // Clearing the weak reference makes the next trackView attach listeners afresh.
            observerRef.clear();
            callback = null;
            checkRunnable.hiddenViews.clear();
            checkRunnable.hiddenViews.clear();
            // Removing the posted runnable, after scheduled was reset, cancels a pending check so
            // the next scheduleCheck can post again.
            handler.removeCallbacks(checkRunnable);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public final void trackView(View view) {
        attachObserver(view.getContext(), view);
        ViewInfo viewInfo = trackedViews.get(view);
        if (viewInfo == null) {
            viewInfo = new ViewInfo();
            trackedViews.put(view, viewInfo);
            scheduleCheck();
        }

        viewInfo.lastFrame = frameCounter;
        long orderInt = ++frameCounter;

        // every 50 calls, drop views not seen during the last 50 calls
        if (orderInt % 50 == 0) {
            // Example: on the 100th call toRemove is 50; a view stamped 49, last tracked on call
            // 50, is dropped, while one stamped 50 on call 51 is kept.
            long toRemove = orderInt - 50;

            try {
                for (Entry<View, ViewInfo> entry : trackedViews.entrySet()) {
                    if (entry.getValue().lastFrame < toRemove) {
                        staleViews.add(entry.getKey());
                    }
                }

                // Removal happens after the scan because removing from trackedViews while
                // iterating its entrySet would throw ConcurrentModificationException.
                for (View stale : staleViews) {
                    if (trackedViews != null) {
                        trackedViews.remove(stale);
                    }
                }

                staleViews.clear();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    public final void setCallback(VisibilityCallback visibilityCallback) {
        callback = visibilityCallback;
    }

    public final void scheduleCheck() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(checkRunnable, 250);
        }
    }

    final class VisibilityCheckRunnable implements Runnable {
        private Map<View, ViewInfo> shownViews = new HashMap<>();
        public final Map<View, ViewInfo> hiddenViews = new HashMap<>();
        private ViewVisibilityTracker owner = ViewVisibilityTracker.this;

        @Override
        public final void run() {
            // Cleared first, so a scheduleCheck made from within the callback posts a new check.
            owner.scheduled = false;

            shownViews.clear();
            hiddenViews.clear();

            Iterator iterator = owner.trackedViews.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry<View, ViewInfo> entry = (Entry) iterator.next();
                View entryKey = entry.getKey();
                if (IntegrationUtils.isViewVisible(entryKey)) {
                    this.shownViews.put(entryKey, entry.getValue());
                } else {
                    this.hiddenViews.put(entryKey, entry.getValue());
                }
            }

            if (owner.callback != null) {
                // The callback receives this runnable's own shownViews map, which the next run
                // clears, so a receiver that needs it later must copy it.
                owner.callback.onViewsChecked(shownViews);
            }
        }
    }

    // Per-view record whose lastFrame holds the frameCounter value at the view's latest trackView
    // call.
    public final class ViewInfo {
        public long lastFrame;
    }

    // Despite its parameter name, implementations receive only the views judged visible in the
    // latest check.
    public interface VisibilityCallback {
        void onViewsChecked(Map<View, ViewInfo> trackedViews);
    }
}
