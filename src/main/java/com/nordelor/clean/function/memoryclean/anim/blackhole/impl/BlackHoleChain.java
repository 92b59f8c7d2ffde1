/*
 * Holds the targets being drawn into one hole and relays their events to a listener;
 * BlackHoleViewAnimator registers itself as that listener. setViewAnimator must run before
 * addTarget, because adding a target starts its motion toward the animator's centre straight away.
 * Each target receives its insertion index as level, so the first gets 0.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.impl;

import com.nordelor.clean.function.memoryclean.anim.blackhole.BlackHoleTarget;
import com.nordelor.clean.function.memoryclean.anim.blackhole.bean.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画链，管理目标对象并分发到达与步进事件
 */
public class BlackHoleChain {
    private BlackHoleViewAnimator viewAnimator;
    private List<BlackHoleTarget> targets;

    /**
     * Make onChainStart and onChainEnd fire at most once per chain.
     */
    private boolean startReached = false;
    private boolean endReached = false;

    void setViewAnimator(BlackHoleViewAnimator viewAnimator) {
        this.viewAnimator = viewAnimator;
    }

    public Rect getBounds() {
        return viewAnimator.getBounds();
    }

    /**
     * 向动画链中添加一个目标对象，并且开始执行动画
     */
    public void addTarget(BlackHoleTarget target) {

        // Created on the first add. Passing null only creates the list.
        if (null == targets) {
            targets = new ArrayList<>();
        }

        if (null != target) {
            targets.add(target);
            target.startMotion(this,viewAnimator.getCenter(),targets.size() - 1);
        }
    }

    /**
     * Compares against the first and last targets added so far, so a later addTarget changes which
     * target counts as last. A single target is both.
     */
    public synchronized void onTargetReached(BlackHoleTarget target) {

        if(target.equals(targets.get(0))&&!startReached){
            if (listener != null) {
                listener.onChainStart();
            }
            startReached = true;
        }
        if(target.equals(targets.get(targets.size()-1))&&!endReached){
            if (listener != null) {
                listener.onChainEnd();
            }
            endReached = true;
        }
        if (listener != null) {
            listener.onTargetReached(target);
        }
    }

    /**
     * Only the step value is passed on; the reporting target is not.
     */
    public synchronized void onTargetStep(BlackHoleTarget target,int step){
        if (listener != null){
            listener.onChainStep(step);
        }
    }

    private BlackHoleChainListener listener;

    BlackHoleChain setListener(BlackHoleChainListener listener) {
        this.listener = listener;
        return this;
    }

    interface BlackHoleChainListener {
        void onChainStart();

        void onChainStep(int step);

        void onTargetReached(BlackHoleTarget target);

        void onChainEnd();
    }
}
