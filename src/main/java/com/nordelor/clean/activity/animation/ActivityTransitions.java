/*
 * Plays slide and zoom animations on an activity's root content view and can finish the activity
 * when the animation ends. Each start method stores the activity and an animation from
 * AnimationFactory in static fields. It attaches a finish listener if asked, then starts the
 * animation on the first child of android.R.id.content. Because those fields are static, each call
 * overwrites the previous activity and animation.
 */
package com.nordelor.clean.activity.animation;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public abstract class ActivityTransitions {
    /**
     * Only startZoom applies shortDuration. The slide animations keep AnimationFactory's duration.
     */
    public static long shortDuration = 600l;
    public static long longDuration = 1000l;

    /**
     * Holds the activity of the latest transition. Each finishing transition finishes the activity
     * it animated.
     */
    private static Activity activity;
    private static Animation animation;

    public static void startSlideUp(Activity act, boolean shouldFinish, Interpolator interpolator){
        activity = act;
        animation = AnimationFactory.slideUp( interpolator );
        // The listener captures act itself, so it finishes that activity even after a later
        // transition has replaced the static field.
        if(shouldFinish){
            animation.setAnimationListener( finishListenerFor( act ) );
        }

        getContentView( activity ).setAnimation( animation );
        getContentView( activity ).startAnimation( animation );
    }

    public static void startSlideDown(Activity act, boolean shouldFinish, Interpolator interpolator){
        activity = act;
        animation = AnimationFactory.slideDown( interpolator );
        if(shouldFinish){
            animation.setAnimationListener( finishListenerFor( act ) );
        }
        getContentView(activity).setAnimation( animation );
        getContentView(activity).startAnimation( animation );
    }

    public static void startZoom(Activity act, boolean shouldFinish, Interpolator interpolator ){
        activity = act;
        animation = AnimationFactory.zoomIn( interpolator );
        // Replaces the 1000 ms duration set by AnimationFactory, so the zoom plays in 600 ms.
        animation.setDuration(shortDuration);
        if(shouldFinish){
            animation.setAnimationListener( finishListenerFor( act ) );
        }
        animation.setFillAfter( true );
        getContentView( activity ).setAnimation( animation );
        getContentView( activity ).startAnimation( animation );
    }


    public static View getContentView(Activity activity){
        // setContentView must already have run: the layout root is the content frame's child at
        // index 0. An empty frame returns null here, and the caller's setAnimation then throws.
        return ((ViewGroup)activity.findViewById( android.R.id.content ) ).getChildAt( 0 );
    }

    private static Animation.AnimationListener finishListenerFor(final Activity act) {
        return new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                // The activity finishes only once the animation has completed.
                act.finish();
            }
        };
    }

    private static Animator.AnimatorListener animatorFinishListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }
            @Override
        public void onAnimationEnd(Animator animation) {
            activity.finish();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

}
