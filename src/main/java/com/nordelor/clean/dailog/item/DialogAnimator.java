/*
 * Base for dialog animations. A subclass fills the shared AnimatorSet in setupAnimators, and play
 * runs that set on a view with the configured duration, optional interpolator and start delay. An
 * optional AnimationListener receives the set's start, repeat, end and cancel events through a
 * forwarding listener that is rebuilt on each run.
 */
package com.nordelor.clean.dailog.item;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class DialogAnimator {
    /**
     * 500 ms unless a subclass changes it in its constructor.
     */
    protected long duration = 500;
    private Interpolator interpolator;
    private long startDelay;
    /**
     * The same set is reused for every play on this instance.
     */
    protected AnimatorSet animatorSet = new AnimatorSet();
    private AnimationListener listener;
    private Animator.AnimatorListener forwardingListener;

    protected void runAnimation(View view) {
        cancelAnimation(view);
        setupAnimators(view);
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        // A start delay is applied only when it is positive. The default 0 leaves the set's own
        // delay as it is.
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        // The previous forwarding listener is removed first, so a replayed set does not report its
        // events twice.
        if (forwardingListener != null) {
            animatorSet.removeListener(forwardingListener);
            forwardingListener = null;
        }
        if (listener != null) {
            // The forwarder reads the listener field when each event fires, so a listener set
            // after play still receives the later events.
            forwardingListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart2(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat2(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd2(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel2(animation);
                }
            };
            animatorSet.addListener(forwardingListener);
        }
        animatorSet.start();
    }

    public abstract void setupAnimators(View view);

    /**
     * A null view is ignored.
     */
    public static void cancelAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    /**
     * Returns this so a call can chain straight into play, as BaseDialog does.
     */
    public DialogAnimator setAnimatorListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void play(View view) {
        runAnimation(view);
    }

    public interface AnimationListener {
        void onAnimationStart2(Animator animation);

        void onAnimationRepeat2(Animator animation);

        void onAnimationEnd2(Animator animation);

        void onAnimationCancel2(Animator animation);
    }
}
