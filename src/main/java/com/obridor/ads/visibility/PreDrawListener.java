/*
 * Asks the tracker for a visibility check before each draw of the observed tree.
 */
package com.obridor.ads.visibility;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private ViewVisibilityTracker tracker;

    PreDrawListener(ViewVisibilityTracker objectRef) {
        tracker = objectRef;
    }

    @Override
    public final boolean onPreDraw() {
        tracker.scheduleCheck();
        // Returning true lets the pending draw proceed.
        return true;
    }
}
