/*
 * Concrete scanner that hands startAnimation's views straight to the CupScanAnimator built by
 * AbstractScanner, so views[0] must be a measured ScanCupView.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner.impl;

import android.content.Context;
import android.view.View;

import com.nordelor.clean.function.cputemperature.widget.scanner.Scanner;
import com.nordelor.clean.function.cputemperature.widget.scanner.base.AbstractScanner;

public class CupScanner extends AbstractScanner implements Scanner {
    public CupScanner(Context c) {
        super(c);
    }

    @Override
    public void startAnimation(View... views) {
        animator.startAnimation(views);
    }
}
