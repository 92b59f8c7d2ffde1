/*
 * Builds a dialog exit animation that moves the target view downward while an alpha animator runs
 * alongside it, both added to the inherited animatorSet.
 */
package com.nordelor.clean.dailog.animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.nordelor.clean.dailog.item.DialogAnimator;

/**
 * 向下滑出的动画
 */
public class SlideFadeAnimation extends DialogAnimator {

  @Override public void setupAnimators(View target) {
    try {
      if (target.getContext() != null) {
        Context context = target.getContext();
        // Drop distance is 1000 dp in pixels: density 3.0 gives 3000, so the view travels from 0
        // to 3000 px down.
        float mScreenWidth =
            context.getResources().getDisplayMetrics().density * 1000;
        ObjectAnimator slideOutBtm =
            ObjectAnimator.ofFloat(target, "translationY", 0.0f, mScreenWidth);
        ObjectAnimator fadOut = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 1.0f);
        animatorSet.playTogether(slideOutBtm, fadOut);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
