/*
 * Delegates to CpuTempHelper.buildCpuInfo, so the result is null when building fails. The
 * presenter calls it on a background thread.
 */
package com.nordelor.clean.function.cputemperature.provider;

import com.nordelor.clean.function.cputemperature.helper.CpuTempHelper;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;

public class DefaultCpuTempProvider implements CpuTempInfoProvider {
    @Override
    public CpuTempInfo getCpuTempInfo() {
        return CpuTempHelper.buildCpuInfo();
    }
}
