/*
 * Animates a dialog view so it fades in while rising from far below, overshooting 30 px upward,
 * dipping 10 px below and settling at rest, over 800 ms instead of the default 500.
 */
package com.nordelor.clean.dailog.action;

import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;

import com.nordelor.clean.dailog.item.DialogAnimator;

public class FadeSlideAnimator extends DialogAnimator {
    public FadeSlideAnimator() {
        super();
        duration = 800;
    }

    @Override
    public void setupAnimators(View view) {
        DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();

        // The start offset scales with screen density. At density 2 the view starts 2000 px below
        // its place, and alpha reaches full within the first third of the run.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", metrics.density * 1000, -30, 10, 0)
        );
    }
}
