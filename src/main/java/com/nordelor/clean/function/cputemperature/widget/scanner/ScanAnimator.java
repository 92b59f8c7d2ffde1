/*
 * Contract for starting an animation on given views and stopping it.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner;

import android.view.View;

public interface ScanAnimator {
    void startAnimation(View... views);
    void stopAnimation();

}
