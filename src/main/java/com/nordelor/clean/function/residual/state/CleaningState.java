/*
 * Runs the transition into cleaning. It slides the bottom panel up, then stretches the top panel
 * to the gradient view's height, then swaps both panels for the gradient view. At that point it
 * starts the gradient and dots animations. The listener gets onCleaningDone at that swap and
 * onGradientDone when the gradient view reports finishing. So setStateListener has to be called
 * before those callbacks fire to receive them.
 */
package com.nordelor.clean.function.residual.state;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.nordelor.clean.R;
import com.nordelor.clean.function.residual.view.GradientResidualView;
import com.nordelor.clean.view.DotsTextView;

public class CleaningState implements CleanState {

    DotsTextView dotsView;
    View topFontView;
    View topView;
    View bottomView;
    GradientResidualView gradientView;
    CleanStateListener listener;

    public CleaningState(View view) {
        bottomView = view.findViewById(R.id.before_bottom_view);
        topView = view.findViewById(R.id.before_top_view);
        gradientView = (GradientResidualView) view.findViewById(R.id.cleaning);
        topFontView = view.findViewById(R.id.before_clean_top_font);
        dotsView = (DotsTextView) view.findViewById(R.id.cleaning_dot_tv);
    }

    public void startAnimation() {

        AnimatorSet animatorSet = new AnimatorSet();
        // The panel moves up by its own measured height. For example, a 300px panel goes from 0 to
        // -300 over 400 ms, ending just above its own position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomView, View.TRANSLATION_Y, 0f, -measureHeight(bottomView)).setDuration(400);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The top label is hidden only after the slide has finished.
                topFontView.setVisibility(View.INVISIBLE);
            }
        });


        float topHeight = measureHeight(topView);
        // Both pivot coordinates use half the height, so pivotX also depends on the height.
        topView.setPivotX(topHeight / 2f);
        topView.setPivotY(topHeight / 2f);
        float gradientViewHeight = measureHeight(gradientView);
        // Scales the top panel to the gradient view's height. For example, a gradient of 600 and a
        // top of 200 give scaleY from 1 to 3 over 100 ms.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(topView, View.SCALE_Y, 1f, gradientViewHeight / topHeight).setDuration(100);
        animator2.setInterpolator(new AccelerateInterpolator());
        animator2.addListener(new AnimatorAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                topView.setVisibility(View.INVISIBLE);
                bottomView.setVisibility(View.INVISIBLE);
                gradientView.setVisibility(View.VISIBLE);
                // The finish listener is set before startAnimation, so the gradient's completion
                // cannot be missed.
                gradientView.setOnFinishListener(new GradientResidualView.OnAnimationFinishedListener() {
                    @Override
                    public void onFinished() {
                        if (listener != null) {
                            listener.onGradientDone();
                        }
                    }
                });
                gradientView.startAnimation();
                dotsView.startDotsAnim();
                if (listener !=null){
                    // This fires when the gradient animation starts, not when it ends; the end is
                    // reported through onGradientDone.
                    listener.onCleaningDone();
                }
            }
        });

        // The slide runs to completion before the stretch begins.
        animatorSet.play(animator).before(animator2);
        animatorSet.start();

    }

    // Measures the view without size constraints and returns its height.
    public int measureHeight(View v) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the content's natural height. It also replaces the
        // view's measured size until the next layout pass.
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredHeight();
    }


    /**
     * May stay null; both callbacks check for null before use.
     */
    public void setStateListener(CleanState.CleanStateListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves onAnimationEnd to subclasses, which supply only the end behaviour. It is an inner
     * class, so instances belong to a CleaningState.
     */
    public abstract class AnimatorAdapter implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }
    }
}
