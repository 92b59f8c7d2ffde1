/*
 * Operations the CPU temperature presenter offers: load, dispatch, show results, release.
 */
package com.nordelor.clean.function.cputemperature.presenter;

public interface CpuTempView {
    void loadCpuInfo();

    void showCleanResult();

    void showCoolDownResult();

    void dispatchResult();

    void release();
}
