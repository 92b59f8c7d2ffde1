/*
 * Animates views along quadratic Bézier curves. A ValueAnimator runs from 0 to the curve's
 * PathMeasure length, and each sampled point is written into the view's translation. Companion
 * ObjectAnimators run alongside it in one AnimatorSet. animateFlight builds a temporary ImageView
 * inside the given group, spins and fades it while it flies, then removes it.
 * animateScaleAlongPath moves and halves a view the caller owns and leaves it in place. In both
 * methods the optional AnimationEndListener is called from the path animator's end callback, so
 * the caller learns when the motion stops.
 */
package com.nordelor.clean.function.filemanager.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CleanAnimation {

    /**
     * The only state: the Context used to construct the temporary ImageView in animateFlight.
     */
    private Context context;

    public CleanAnimation(Context context) {
        this.context = context;
    }

    // start point -> end point
    public void animateFlight(final ViewGroup group, Drawable dr, int width, int height, float x, float y, float targetX, float targetY, final int pduration, final AnimationEndListener detailListener) {
        // A hardware layer lets the per-frame translation, rotation and alpha changes reuse a
        // cached texture; the layer is switched back off in the end callback before the icon is
        // removed.
        final ImageView icon = new ImageView(context);
        icon.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        icon.setImageDrawable(dr);

        // The icon gets its own size from width and height, and its laid-out position inside group
        // is the origin that the translation values below are measured from.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        icon.setLayoutParams(layoutParams);
        group.addView(icon);

        Path path = new Path();
        final float[] point = new float[2];
        path.moveTo(x, y);
        // The control point sits halfway across horizontally but at the start's height, so the
        // icon first moves sideways and then bends toward the target; e.g. start (100, 500) and
        // target (600, 100) put the control at (350, 500).
        path.quadTo((x + targetX) / 2, y, targetX, targetY);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // measure, from 0 to target point length
        final ValueAnimator pointerAnimator = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
        pointerAnimator.setDuration(pduration);
        // Accelerating, so the icon covers little distance early and speeds up as it nears the
        // target.
        pointerAnimator.setInterpolator(new AccelerateInterpolator());
        pointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // length from 0 to target point
                float temp = (Float) animation.getAnimatedValue();
                // getPosTan fills point with the (x, y) at distance temp along the curve; temp
                // ends at the full length, so the last frame lands on (targetX, targetY).
                pathMeasure.getPosTan(temp, point, null);//get point(x, y)
                icon.setTranslationX(point[0]);
                icon.setTranslationY(point[1]);
            }
        });
        pointerAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the temporary icon here keeps repeated calls from piling views into
                // group, and the listener runs only after removal; Android also calls
                // onAnimationEnd after a cancel, so cancelling the set cleans up the same way.
                icon.setLayerType(View.LAYER_TYPE_NONE, null);
                group.removeView(icon);
                if (detailListener != null)
                    detailListener.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades to half opacity over the same duration as the flight, so the fade and the motion
        // finish together.
        ObjectAnimator scaleAnimatorAlpha = ObjectAnimator.ofFloat(icon, "alpha", 1.0f, 0.5f);
        scaleAnimatorAlpha.setDuration(pduration);
        scaleAnimatorAlpha.setInterpolator(new LinearInterpolator());

        // 1800 degrees is five full turns over the flight.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(icon,
                "rotation", 0.0f, 360.0f * 5);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(pduration);
        // This later setInterpolator replaces the linear one set above, so the spin speeds up in
        // step with the accelerating flight.
        rotateAnim.setInterpolator(new AccelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        // All three animators share pduration, so they start and end together; only
        // pointerAnimator carries the end listener.
        set.playTogether(pointerAnimator, scaleAnimatorAlpha, rotateAnim);
        set.start();
    }

    /**
     * Unlike animateFlight, this moves a view the caller already owns and never adds or removes
     * it, so the view stays translated and at half scale once the set finishes.
     */
    public void animateScaleAlongPath(final View view, float x, float y, float targetX, float targetY, final int duration, final AnimationEndListener detailListener) {
        Path path = new Path();
        final float[] point = new float[2];
        path.moveTo(x, y);
        // The control point equals the start, so the curve is a straight segment from (x, y) to
        // the target; with the linear interpolator the view moves along it at constant speed.
        path.quadTo(x, y, targetX, targetY);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        // measure, from 0 to target point length
        final ValueAnimator pointerAnimator = ValueAnimator.ofFloat(0.0f, pathMeasure.getLength());
        pointerAnimator.setDuration(duration);
        pointerAnimator.setInterpolator(new LinearInterpolator());
        pointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // length from 0 to target point
                float temp = (Float) animation.getAnimatedValue();
                pathMeasure.getPosTan(temp, point, null);//get point(x, y)
                view.setTranslationX(point[0]);
                view.setTranslationY(point[1]);
            }
        });
        pointerAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (detailListener != null)
                    detailListener.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // from 1.0 to 0.5
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.5f);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleAnimator.setDuration(duration);
        scaleAnimator.setInterpolator(new LinearInterpolator());
        // scaleX and scaleY use identical ranges and durations, so the view keeps its aspect ratio
        // while shrinking to half.
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.5f);
        scaleAnimatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        scaleAnimatorY.setDuration(duration);
        scaleAnimatorY.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(pointerAnimator, scaleAnimator, scaleAnimatorY);
        set.start();
    }

    /**
     * Callback run once the path animator ends; both animation methods accept null to skip it.
     */
    public interface AnimationEndListener{
        void onFinish();
    }
}
