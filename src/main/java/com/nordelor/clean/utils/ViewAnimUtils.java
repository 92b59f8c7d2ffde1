package com.nordelor.clean.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Press / release scale animations for touchable views.
 */
public class ViewAnimUtils {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private static final long DURATION = 100L;
    private static final float PRESSED_SCALE = 0.85f;

    /**
     * Scales every non-null view from "from" to "to" on both axes together. listener, when given,
     * runs once after the animation ends (also when there is nothing to animate).
     */
    public static void scaleViews(View[] views, float from, float to, final AnimationEndListener listener) {
        List<Animator> animators = new ArrayList<>();
        if (views != null) {
            for (View view : views) {
                if (view == null) {
                    continue;
                }
                animators.add(ObjectAnimator.ofFloat(view, "scaleX", from, to));
                animators.add(ObjectAnimator.ofFloat(view, "scaleY", from, to));
            }
        }
        if (animators.isEmpty()) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        if (listener != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd();
                }
            });
        }
        set.start();
    }

    /**
     * Shrinks a pressed view from its current scale to the pressed scale.
     */
    public static void animateDown(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
    }

    /**
     * Scales a released view back to its normal size.
     */
    public static void animateUp(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(DURATION).start();
    }
}
