/*
 * Asks the owning tracker to schedule a visibility dispatch before each draw; returning true lets
 * the draw go ahead.
 */
package com.obrivio.exposure;

import android.view.ViewTreeObserver;

class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final ExposureTracker owner;

    PreDrawListener(ExposureTracker owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        owner.scheduleDispatch();
        return true;
    }
}
