/*
 * Forwards every global layout pass of the observed view tree to the tracker, which debounces it
 * into a delayed visibility check.
 */
package com.obridor.ads.visibility;

import android.view.ViewTreeObserver;

final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private ViewVisibilityTracker tracker;

    GlobalLayoutListener(ViewVisibilityTracker objectRef) {
        tracker = objectRef;
    }

    @Override
    public final void onGlobalLayout() {
        tracker.scheduleCheck();
    }
}
