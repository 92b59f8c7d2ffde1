/*
 * Strategy that animates a BlackHoleTarget toward a centre point, passing level through.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole;

import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Point;

/**
 * 动画对象运动方式接口
 */
public interface BlackHoleMotion {

    void startMotion(BlackHoleTarget target,Point center,int level);

}
