/*
 * Base scanner that creates a CupScanAnimator in its constructor and forwards stopAnimation to it.
 * Subclasses supply startAnimation, using the same protected animator.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner.base;

import android.content.Context;

import com.nordelor.clean.function.cputemperature.widget.scanner.ScanAnimator;
import com.nordelor.clean.function.cputemperature.widget.scanner.Scanner;
import com.nordelor.clean.function.cputemperature.widget.scanner.impl.CupScanAnimator;

public abstract class AbstractScanner implements Scanner {
    protected ScanAnimator animator;
    protected Context context;

    protected AbstractScanner(Context c) {
        animator = new CupScanAnimator();
        // Keeps the application context rather than the one passed in, so the scanner holds no
        // reference to a shorter-lived context.
        context = c.getApplicationContext();
    }

    @Override
    public void stopAnimation() {
        // The animator field is protected and subclasses may reassign it, hence the null check.
        if(animator != null) {
            animator.stopAnimation();
        }
    }
}
