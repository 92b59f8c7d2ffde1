/*
 * Slides an ad view sideways while tinting its container black, with an alpha that tracks the
 * slide, then reports to an AnimationListener. EXIN_VIEW and QUIT_VIEW slide the view out to the
 * right over 300 ms as the tint fades from alpha 153 to 0. Any other type, such as 0, waits 500 ms
 * and then slides the view in from the left over 500 ms as the tint rises to 153. Set the listener
 * before start, because it is read inside the animation callbacks.
 */
package com.nordelor.clean.function.ad.luck;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper {
    public static final int EXIN_VIEW = 0x01;
    public static final int QUIT_VIEW = 0x02;

    private View view;
    private ViewGroup container;
    private AnimationListener listener;
    /**
     * Picks the direction and which listener callback fires; only values 0, 1 and 2 reach a
     * callback.
     */
    private int type;

    public AnimationHelper(int type, ViewGroup pContainer, View view) {
        this.type = type;
        container = pContainer;
        this.view = view;
    }

    public void start() {
        runAnimation();
    }

    public void setListener(AnimationListener l) {
        listener = l;
    }

    private void runAnimation() {
        final ColorDrawable colorDrawable = new ColorDrawable(0xff000000);
        int animationTime = 0;
        TranslateAnimation mAnim = null;
        int fromXType = 0;
        int toXType = 0;
        float fromXValue = 0;
        float toXValue = 0;
        // Out: from the view's own position to one full parent width to the right.
        if (type == EXIN_VIEW || type == QUIT_VIEW) {
            fromXType = Animation.RELATIVE_TO_SELF;
            toXType = Animation.RELATIVE_TO_PARENT;
            fromXValue = 0f;
            toXValue = 1f;
            animationTime = 300;
        } else {
        	animationTime = 500;
            fromXType = Animation.RELATIVE_TO_PARENT;
            toXType = Animation.RELATIVE_TO_SELF;
            fromXValue = -1f;
            toXValue = 0f;
        }
        mAnim = new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f) {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (container != null) {
                	int alphaV = 0;
                	if(type == EXIN_VIEW || type == QUIT_VIEW){
                		// Alpha is 60% of 255 scaled by progress; at interpolatedTime 0.5 an exit
                		// gives (int)(153 * 0.5) = 76.
                		alphaV = (int) (0.6f * 255 * (1f - interpolatedTime));
                	}else{
                		alphaV = (int) (0.6f * 255 * interpolatedTime);
                	}
                	colorDrawable.setAlpha(alphaV);
                    container.setBackgroundDrawable(colorDrawable);
                }
            }
        };
        mAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                // Only type 0 reports a start.
                if (type == 0) {
                    if (listener != null) {
                        listener.onFbAdAnimationStart();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // QUIT_VIEW (2) reports quit and EXIN_VIEW (1) reports exit; type 0 reports
                // nothing at the end.
                if (type == 2) {
                    if (listener != null) {
                        listener.onFbAdAnimationQuit(view);
                    }
                } else if (type == 1) {
                    if (listener != null) {
                        listener.onFbAdAnimationExit(view);
                    }
                }
            }
        });
        if (type == 0) {
            mAnim.setStartOffset(500);
        }
        // Keeps the view at its end offset after finishing, so an exited view stays off-screen
        // until it is removed.
        mAnim.setFillAfter(true);
        DecelerateInterpolator dip = new DecelerateInterpolator();
        mAnim.setInterpolator(dip);
        mAnim.setDuration(animationTime);
        view.startAnimation(mAnim);
    }

    public interface AnimationListener {
        void onFbAdAnimationStart();

        void onFbAdAnimationExit(View view);

        void onFbAdAnimationQuit(View view);
    }
}
