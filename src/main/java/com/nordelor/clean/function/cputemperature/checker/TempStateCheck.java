/*
 * Declares one check that inspects a CpuTempInfo and returns a boolean verdict.
 */
package com.nordelor.clean.function.cputemperature.checker;

import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;

/**
 * cpu 状态检查器接口
 */

public interface TempStateCheck {

    boolean check(CpuTempInfo cpuTempInfo);
}
