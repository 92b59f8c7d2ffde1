/*
 * Supplies a CpuTempInfo; the presenter uses it as its data source.
 */
package com.nordelor.clean.function.cputemperature.provider;

import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;

public interface CpuTempInfoProvider {
    CpuTempInfo getCpuTempInfo();
}
