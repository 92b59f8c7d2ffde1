/*
 * Contract between a motion and the chain. The motion moves, scales and fades the object and asks
 * whether it has reached the hole. startMotion attaches the chain that receives arrival and step
 * reports.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole;

import com.nordelor.clean.function.memoryclean.anim.blackhole.impl.BlackHoleChain;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Point;

/**
 * 动画的目标对象接口
 */
public interface BlackHoleTarget {

    /**
     * 设置一个tag
     */
    BlackHoleTarget setTag(String tag);

    String getTag();

    /**
     * 设置在转轨迹动画开始前延迟多久时间
     */
    BlackHoleTarget setDuration(long duration);


    void setAlpha(float alpha);

    void setPosition(float cx, float cy);

    void setScale( float scale);

    void notifyStep(int level);

    boolean checkArrival();

    long getDuration();

    int getLevel();

    Point getCenter();

    void startMotion(BlackHoleChain listener, Point center, int level);
}
