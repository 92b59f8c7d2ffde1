/*
 * Forwards every global layout pass of the observed view tree to its tracker's scheduleDispatch,
 * which ignores calls while a dispatch is already pending.
 */
package com.obrivio.exposure;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ExposureTracker owner;

    GlobalLayoutListener(ExposureTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.scheduleDispatch();
    }
}
