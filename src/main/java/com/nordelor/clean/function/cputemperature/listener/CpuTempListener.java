/*
 * Callback interface with a single no-argument completion notification.
 */
package com.nordelor.clean.function.cputemperature.listener;

public interface CpuTempListener {

    void onComplete();
}
