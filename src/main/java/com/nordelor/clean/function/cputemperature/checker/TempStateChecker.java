/*
 * Sorts a CpuTempInfo's Fahrenheit reading into one of three bands and stores that band's
 * description string, loaded from the application resources, as the info's summary. It then
 * reports pass or fail from the info's cooled flag alone.
 */
package com.nordelor.clean.function.cputemperature.checker;

import com.nordelor.clean.R;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;

/**
 * cpu 状态检查器
 */
public class TempStateChecker implements TempStateCheck {

    @Override
    public boolean check(CpuTempInfo cpuTempInfo) {
        // A null input skips every step and counts as passing.
        boolean checkResult = true;
        if (cpuTempInfo != null) {
            int currentTemperature = cpuTempInfo.getTemperatureIn(CpuTempInfo.TemperatureUnit.FAHRENHEIT);
            // The integer bands are below 122, 122 to 166, and 167 or more, so every reading gets
            // a summary; for example, 150 picks the second description.
            if (currentTemperature < 122) {
                cpuTempInfo.setSummary(AppHolder.getContext().getResources().getString(R.string
                        .cpu_temp_first_state_desc));
            } else if (currentTemperature >= 122 && currentTemperature < 167) {
                cpuTempInfo.setSummary(AppHolder.getContext().getResources().getString(R.string
                        .cpu_temp_second_state_desc));
            } else if (currentTemperature >= 167) {
                cpuTempInfo.setSummary(AppHolder.getContext().getResources().getString(R.string
                        .cpu_temp_third_state_desc));
            }
            // The result is false whenever the info is not already cooled, whichever band the
            // reading fell in.
            if (!cpuTempInfo.isAlreadyCooled()) {
                checkResult = false;
            }
        }
        return checkResult;
    }
}
