/*
 * Drives a ScanCupView's scan line with a ValueAnimator that runs from four fifths of the view's
 * height up to 0 and back, endlessly. Each animated value is passed to setLinePosition.
 * stopAnimation cancels the animator and drops it.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner.impl;

import android.animation.ValueAnimator;
import android.view.View;

import com.nordelor.clean.function.cputemperature.widget.scanner.ScanAnimator;
import com.nordelor.clean.function.cputemperature.widget.scanner.base.AbstractScanAnimator;
import com.nordelor.clean.function.cputemperature.widget.scanner.view.ScanCupView;

public class CupScanAnimator extends AbstractScanAnimator implements ScanAnimator {

    private ValueAnimator animator;
    private final long duration;
    public CupScanAnimator() {
        duration = 800;
    }


    @Override
    public void startAnimation(final View... views) {
        // Only views[0] is used, and it must be a ScanCupView because the listener casts it. Its
        // height must already be measured: a height of 500 gives 400 down to 0, while an
        // unmeasured view collapses the range to 0..0.
        animator = ValueAnimator.ofFloat(views[0].getMeasuredHeight() - views[0].getMeasuredHeight() / 5, 0);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // INFINITE repeats with REVERSE make each 800 ms pass go the opposite way, so the line
        // sweeps up, then down, until cancelled.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float lineY = (float) animation.getAnimatedValue();
                ((ScanCupView) views[0]).setLinePosition(0, lineY);
            }
        });
        animator.start();

    }


    @Override
    public void stopAnimation() {
        // Only a running animator is cancelled; the field is then cleared, so a second stop does
        // nothing.
        if(animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }
}
