/*
 * Single shared instances of the standard Android interpolators, each built with its default
 * parameters. The fields are public and not final, so reassigning one changes what every later
 * reader gets, including the two getters below.
 */
package com.nordelor.clean.activity.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class Interpolators {
    public static Interpolator accelerate = new AccelerateInterpolator();
    public static Interpolator decelerate = new DecelerateInterpolator();
    public static Interpolator accelerateDecelerate = new AccelerateDecelerateInterpolator();
    public static Interpolator anticipate = new AnticipateInterpolator();
    public static Interpolator overshoot = new OvershootInterpolator();
    public static Interpolator anticipateOvershoot = new AnticipateOvershootInterpolator();
    public static Interpolator bounce = new BounceInterpolator();
    public static Interpolator linear = new LinearInterpolator();

    /**
     * Returns the same instance held in the decelerate field, and getBounce likewise returns the
     * bounce field.
     */
    public static Interpolator getDecelerate(){
        return decelerate;
    }

    public static Interpolator getBounce(){
        return bounce;
    }
}
