/*
 * Start/stop animation contract matching ScanAnimator's signatures; AbstractScanner implements it
 * by delegating to an animator.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner;

import android.view.View;

public interface Scanner {
    void startAnimation(View... views);

    void stopAnimation();
}
