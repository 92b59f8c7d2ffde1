/*
 * Backs CompatAnimator with a platform ValueAnimator, passing each call straight to the single
 * animator created in the constructor. The animator's own listener events are mapped onto the
 * backend callbacks.
 */
package com.nordelor.clean.function.appmanager.widget.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

class ValueAnimatorImpl extends CompatAnimator.AnimatorImpl {

    final ValueAnimator animator;

    public ValueAnimatorImpl() {
        this.animator = new ValueAnimator();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void setUpdateListener(final CompatAnimator.AnimatorImpl.UpdateCallback callback) {
        // addUpdateListener adds rather than replaces, so each call attaches one more callback and
        // the earlier ones keep firing.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                callback.onUpdate();
            }
        });
    }

    @Override
    public void setListener(final CompatAnimator.AnimatorImpl.ListenerCallbacks callback) {
        // This is also additive. AnimatorListenerAdapter lets only start, end and cancel be
        // forwarded. A cancel on ValueAnimator is followed by its own end event, so callers see
        // onCancel and then onEnd.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callback.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                callback.onCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public int getAnimatedValue() {
        // The cast needs int values. After setFloatValues the animated value is a Float, and this
        // cast throws ClassCastException.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }
}
