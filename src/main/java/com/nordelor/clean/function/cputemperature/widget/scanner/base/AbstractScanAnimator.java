/*
 * Abstract base that adds nothing beyond the ScanAnimator contract.
 */
package com.nordelor.clean.function.cputemperature.widget.scanner.base;

import com.nordelor.clean.function.cputemperature.widget.scanner.ScanAnimator;

public abstract class AbstractScanAnimator implements ScanAnimator {
}
