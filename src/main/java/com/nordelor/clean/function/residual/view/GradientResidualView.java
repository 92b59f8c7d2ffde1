/*
 * Plays a two-step background color animation and then tells an optional listener that it has
 * finished. An AnimatorSet makes the before-to-cleaning fade end before the cleaning-to-after fade
 * begins. The second fade's end callback posts the finish notice through ThreadUtils 460 ms later.
 */
package com.nordelor.clean.function.residual.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;

public class GradientResidualView extends RelativeLayout {
    private OnAnimationFinishedListener listener;

    public GradientResidualView(Context context) {
        super(context);
    }

    public GradientResidualView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        playColorTransition();
    }

    private void playColorTransition() {
        AnimatorSet set = new AnimatorSet();
        // Set first so that the start color is already showing during the 330 ms start delay.
        setBackgroundColor(getResources().getColor(R.color.residual_before_clean_title_color_end));
        ValueAnimator before2Cleaning = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.residual_before_clean_title_color_end),
                getResources().getColor(R.color.residual_cleaning_title_color_end));
        before2Cleaning.setDuration(1000);
        // ArgbEvaluator blends each color channel separately. Plain int interpolation of packed
        // ARGB values would pass through unrelated hues.
        before2Cleaning.setEvaluator(new ArgbEvaluator());
        before2Cleaning.setInterpolator(new LinearInterpolator());
        // Timeline: a 330 ms delay plus a 1000 ms fade ends at 1330 ms. The second fade waits 200
        // ms and runs 1000 ms, ending at 2530 ms. The listener then fires about 2990 ms after
        // startAnimation.
        before2Cleaning.setStartDelay(330);
        before2Cleaning.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setBackgroundColor(getResources().getColor(R.color.residual_cleaning_title_color_end));
            }
        });
        ValueAnimator cleaning2After = ObjectAnimator.ofInt(this, "backgroundColor", getResources().getColor(R.color.residual_cleaning_title_color_end),
                getResources().getColor(R.color.residual_after_clean_title_color_end));
        cleaning2After.setDuration(1000);
        cleaning2After.setEvaluator(new ArgbEvaluator());
        cleaning2After.setInterpolator(new LinearInterpolator());
        cleaning2After.setStartDelay(200);
        cleaning2After.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ThreadUtils.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the delayed runnable runs, so a listener set
                        // or cleared in the meantime is the one that counts.
                        if(listener != null) {
                            listener.onFinished();
                        }
                    }
                }, 460);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.play(before2Cleaning).before(cleaning2After);
        set.start();
    }

    /**
     * Returns this so the call can be chained, for example with startAnimation.
     */
    public GradientResidualView setOnFinishListener(OnAnimationFinishedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnAnimationFinishedListener {
        void onFinished();
    }
}
