/*
 * Moves a target around a shrinking circle into the centre point. On each frame of a one-second,
 * endlessly repeating angle animation, the radius shortens and the target is placed on the circle.
 * Radius, scale and alpha live in fields across frames, so each target needs its own instance, as
 * BlackHoleTargetImpl provides. After arrival the radius shrinks slowly while the target shrinks
 * and fades. When all three values are below zero, the animation cancels and reports the step.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.impl;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleMotion;
import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleTarget;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Point;

public class SpiralMotion implements BlackHoleMotion{

    private float radius;
    private final float scaleStep = 0.009f;
    private final float alphaStep = 0.007f;
    private final float radiusStepFast = 60f;
    private final float radiusStepSlow = 7.2f;
    private final float spiralSpeed = 4.5f;
    private final int repeatCount = 1;
    private final int durationMs = 1000;
    private float scale = 1f;
    private float alpha = 1f;

    @Override
    public void startMotion(final BlackHoleTarget target,final Point center,final int level) {
        // The start radius is the target's distance from the centre. A target 300 px away reaches
        // radius 0 after 5 frames at the fast step if it has not arrived first.
        radius = target.getCenter().distance(center);
            int start, end;
            // Level 1 starts half a turn round, at -180°, and every other level starts at 0°. Both
            // sweep one full turn of decreasing angle each second.
            if (1 == target.getLevel()) {
                start = -180;
                end = -180 - 360;
            } else if (2 == target.getLevel()) {
                start = 0;
                end = 0 - 360;
            } else {
                start = 0;
                end = 0 - 360;
            }
            final ValueAnimator spiral = ValueAnimator.ofInt(start, end);
            spiral.setDuration(durationMs);
            spiral.setInterpolator(new LinearInterpolator());
            // The target's duration delays only the first turn, not the repeats.
            spiral.setStartDelay(target.getDuration());
            spiral.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int angle = (int) valueAnimator.getAnimatedValue();
                    double sinX = Math.sin(angle * (Math.PI / 180));
                    double cosY = Math.cos(angle * (Math.PI / 180));
                    // Steps are applied per frame, not per unit of time, so the collapse speed
                    // follows the frame rate. Scale and alpha fall only after arrival.
                    if (target.checkArrival()) {
                        scale-=scaleStep;
                        alpha-=alphaStep;
                        radius-=radiusStepSlow;
                        if (scale >= 0f) {
                            target.setScale(scale);
                        } else {
                            target.setScale(0f);
                        }
                        if (alpha >= 0f) {
                            target.setAlpha(alpha);
                        } else {
                            target.setAlpha(0f);
                        }
                    }else {
                        radius-=radiusStepFast;
                    }
                    // Once the radius goes negative, the target stays where it was last placed.
                    if (radius >= 0f){
                        target.setPosition((float) (center.x + radius * cosY), (float) (center.y + radius * sinX));
                    }
                    // After arrival, alpha goes negative after 143 frames (143 × 0.007 > 1) and
                    // scale after 112. The radius has its own count, so cancelling waits for
                    // whichever of the three is last.
                    if (radius < 0f && scale < 0f && alpha < 0f){
                        spiral.cancel();
                        // level here is the argument, the chain index, not target.getLevel().
                        target.notifyStep(level);
                    }
                }
            });
            spiral.setRepeatCount(-1);
            spiral.start();
    }
}
