/*
 * Creates CompatAnimator instances and picks the backend by platform level. Each create call
 * builds a fresh animator over a ValueAnimatorImpl on API 12 (HONEYCOMB_MR1) and later, and over
 * the handler-driven TimerAnimatorImpl before that.
 */
package com.nordelor.clean.function.appmanager.widget.tab;

import android.os.Build;

class CompatAnimatorFactory {


    // ValueAnimator-backed implementation where available, handler-driven fallback otherwise
    static final CompatAnimator.ImplFactory factory = new CompatAnimator.ImplFactory() {
        @Override
        public CompatAnimator create() {
            return new CompatAnimator(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? new ValueAnimatorImpl() : new TimerAnimatorImpl());
        }
    };


    static CompatAnimator create() {
        return factory.create();
    }
}
