/*
 * Animates the hole ImageView and turns the chain's events into ViewAnimatorCallback calls.
 * startAnimation fades and scales the hole in over 800 ms while it spins. When the fade ends, it
 * records the hole's centre and box, builds a BlackHoleChain wired back to this object and hands
 * it to onChainReady, where targets can be added. When the chain's last target arrives, the hole
 * shrinks to nothing and onFinished fires once; reach and step events go to the callback until
 * then.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleTarget;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Point;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Rect;

public class BlackHoleViewAnimator implements BlackHoleChain.BlackHoleChainListener{
    /**
     * Both stay null until the fade-in ends. They use the getX/getY coordinates that targets are
     * also placed in through setX/setY.
     */
    private Point center;
    private Rect bounds;
    private ObjectAnimator rotateAnimator;
    private AnimatorSet enterSet;
    private BlackHoleChain chain;
    private ImageView view;
    private ViewAnimatorCallback callback;
    private final int alphaDuration = 800;
    private final int rotateDuration = 700;
    private final int scaleDuration = 700;

    /**
     * onChainReady fires once the chain exists. onFinished fires once, and then the callback is
     * cleared, so later onStep and onTargetReached calls are not delivered.
     */
    public interface ViewAnimatorCallback{
        void onChainReady(BlackHoleChain chain);
        void onStep(int level);
        void onTargetReached(BlackHoleTarget target);
        void onFinished();
    }

    public BlackHoleViewAnimator(final ImageView view){
        this.view = view;
    }

    public void startAnimation(ViewAnimatorCallback callback){
        this.callback = callback;

        // A single value animates from the current rotation to -360, repeating forever at 700 ms
        // per turn. It is cancelled once the hole has shrunk away.
        rotateAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, -360);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(rotateDuration);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(alphaDuration);
        alpha.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                // Measured size ignores the scale animation, so the box is the hole's full
                // laid-out size.
                float width = view.getMeasuredWidth();
                float height = view.getMeasuredHeight();
                float centerX = view.getX() + width / 2;
                float centerY = view.getY() + height / 2;
                center = new Point(centerX,centerY);
                bounds = new Rect(view.getX(),view.getY(),view.getX() + width,view.getY() + height);
                setChain(new BlackHoleChain().setListener(BlackHoleViewAnimator.this));
                if (callback != null){
                    callback.onChainReady(chain);
                }
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1f);
        scaleX.setDuration(800);
        scaleY.setDuration(800);

        AnimatorSet set = new AnimatorSet();
        // All four start together. The rotation repeats forever, so this set never ends by itself;
        // only the cancel in onChainEnd stops it.
        set.play(alpha).with(scaleX).with(scaleY).with(rotateAnimator);
        enterSet = set;
        set.start();
    }

    private void setChain(BlackHoleChain chain){
        this.chain = chain;
        this.chain.setViewAnimator(this);
    }

    Point getCenter(){
        return center;
    }

    Rect getBounds(){
        return bounds;
    }

    @Override
    public void onChainStart() {
    }

    /**
     * Runs when the last target added so far arrives. The shrink waits 1600 ms and then takes 400
     * ms, so onFinished comes about two seconds after that arrival.
     */
    @Override
    public void onChainEnd() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        set.setDuration(400);
        set.setStartDelay(1600);
        set.play(scaleX).with(scaleY);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancelling the entrance set stops the endless spin.
                if (enterSet != null){
                    enterSet.cancel();
                    enterSet = null;
                }
                if (callback != null){
                    callback.onFinished();
                    // Cleared so onFinished runs only once and no later event reaches the
                    // callback.
                    callback = null;
                }
            }
        });
        set.start();
    }

    @Override
    public void onTargetReached(BlackHoleTarget target) {
        if (callback != null){
            callback.onTargetReached(target);
        }
    }

    @Override
    public void onChainStep(int level) {
        if (callback != null){
            callback.onStep(level);
        }
    }
}
