/*
 * Adapts a View to BlackHoleTarget, and each instance owns its own SpiralMotion. Positions from
 * the motion are centre points, and the half width and height given to the constructor convert
 * them to the view's top-left. The constructor also starts a spin of one turn every 800 ms that
 * repeats forever. Arrival is tested against the chain's bounds; once found, it is reported to the
 * chain and latched.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.impl;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleMotion;
import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleTarget;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Point;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Rect;

public class BlackHoleTargetImpl implements BlackHoleTarget{
    private BlackHoleMotion motion;
    private BlackHoleChain listener;
    private long duration = 0L;
    private String tag;
    private View view;
    private boolean arrived;
    /**
     * Defaults to 1. SpiralMotion reads it to choose the start angle, and only setLevel, which the
     * interface lacks, changes it.
     */
    private int level = 1;
    private float centerX = 0,centerY = 0;

    public BlackHoleTargetImpl(final View view, int width, int height){
        motion = new SpiralMotion();
        this.view = view;
        // Integer division, then widened: a width of 75 gives an offset of 37.
        this.centerX = width / 2;
        this.centerY = height / 2;
        //添加持续旋转效果
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(this.view, View.ROTATION, -360);
        rotateAnimator.setDuration(800);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    @Override
    public void setPosition(float cx, float cy) {
        // Places the top-left so the centre lands at (cx, cy). With offset 37, cx 200 gives x 163.
        view.setX(cx - centerX);
        view.setY(cy - centerY);
    }

    @Override
    public void setAlpha(float alpha) {
        this.view.setAlpha(alpha);
    }

    @Override
    public BlackHoleTarget setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void notifyStep(int level) {
        if (listener != null){
            listener.onTargetStep(this,level);
        }
    }

    @Override
    public void setScale(float scaleX) {
        view.setScaleX(scaleX);
        view.setScaleY(scaleX);
    }

    public BlackHoleTarget setLevel(int level){
            this.level = level;
        return this;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean checkArrival() {
        // Once true, the box is no longer tested and the chain hears of the arrival only once.
        // Before startMotion sets the chain, this returns false.
        if (!arrived){
            if (listener != null){
                float left = view.getX();
                float top = view.getY();
                // Measured sizes ignore setScale and rotation, so the box is the view's laid-out
                // size.
                float right = left + view.getMeasuredWidth();
                float bottom = top + view.getMeasuredHeight();
                Rect rect = new Rect(left, top, right, bottom);
                arrived = rect.intersect(listener.getBounds());
                if (arrived){
                    listener.onTargetReached(this);
                    arrived = true;
                }
            }
        }
        return arrived;
    }

    @Override
    public Point getCenter(){
        // Uses the same half sizes as setPosition, so after setPosition(cx, cy) this returns (cx,
        // cy).
        return new Point(view.getX()+centerX,view.getY()+centerY);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public BlackHoleTarget setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * The chain is stored first, because checkArrival and notifyStep, called from the motion's
     * frames, report to it.
     */
    @Override
    public void startMotion(BlackHoleChain listener,Point center,int level) {
            this.listener = listener;
            motion.startMotion(this,center, level);
    }
}
