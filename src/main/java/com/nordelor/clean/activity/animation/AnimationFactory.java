/*
 * Builds the view animations that ActivityTransitions uses: vertical slides measured in parent
 * heights, and a scale from zero anchored at the parent's top-left corner. Each call creates a new
 * animation with fillAfter and the shared duration, applies the interpolator if one is given, and
 * returns it. The static fields hold only the most recently built instance.
 */
package com.nordelor.clean.activity.animation;

import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationFactory {
    public static long duration = 1000l;
    public static long secondaryDuration = 1000l;

    private static TranslateAnimation translateAnimation;
    private static ScaleAnimation scaleAnimation;

    public static Animation slideUp( Interpolator interpolator) {
        // Moves from y = 1 parent height to y = 0, so the view starts one full parent height below
        // its place and rises into it. X stays at 0.
        translateAnimation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        if(interpolator != null){
            translateAnimation.setInterpolator( interpolator );
        }

        return translateAnimation;
    }

    public static Animation slideDown(Interpolator interpolator) {
        // The reverse of slideUp: the view moves from its place (0) down one parent height (1),
        // and fillAfter keeps it off the bottom edge.
        translateAnimation = new TranslateAnimation( Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(duration);
        if(interpolator != null){
            translateAnimation.setInterpolator(interpolator);
        }
        return translateAnimation;
    }

    public static Animation zoomIn(Interpolator interpolator) {

        // Scales both axes from 0 to 1 around the pivot (0, 0) relative to the parent, so the view
        // grows out of the top-left corner.
        scaleAnimation = new ScaleAnimation( 0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        if(interpolator != null){
            scaleAnimation.setInterpolator(interpolator);
        }
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(duration);
        return scaleAnimation;

    }

}
