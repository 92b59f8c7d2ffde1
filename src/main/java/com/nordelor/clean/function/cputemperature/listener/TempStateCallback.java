/*
 * Callback contract that receives a CpuTempInfo through bindSource, plus scan-start, finish,
 * warning and danger notifications.
 */
package com.nordelor.clean.function.cputemperature.listener;

import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;

/**
 * 温度状态回调接口
 */
public interface TempStateCallback {

    void bindSource(CpuTempInfo cpuTempInfo);

    void onScanStart();

    void onFinish();

    void onWarning();

    void onDanger();
}
