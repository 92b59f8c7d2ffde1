/*
 * Extends the platform process record with two counters used for power estimates. updateMemory
 * stores the value BatteryPowerUtils.getProcessCpuTime returns for the pid in memory, updateDelta
 * turns that into cpuTime through getExtraMemory, and getCpuPower scales cpuTime. estimatePower
 * separately converts an app's traffic into a per-process share, using Wi-Fi link speed or battery
 * capacity.
 */
package com.nordelor.clean.function.appmanager.battery;

import android.app.ActivityManager;
import android.content.Context;

import com.nordelor.clean.recent.models.AndroidAppProcess;

public class PowerRunningAppProcessInfo extends ActivityManager.RunningAppProcessInfo {

  private long memory = 0L;

  private long cpuTime = 0L;

  public PowerRunningAppProcessInfo() {
  }

  public PowerRunningAppProcessInfo(AndroidAppProcess appProcess) {
    copyFrom(appProcess);
  }

  private void copyFrom(AndroidAppProcess appProcess) {
    if (appProcess == null) {
      return;
    }

    this.processName = appProcess.name;
    this.pid = appProcess.pid;
    this.uid = appProcess.uid;
    // For example, "com.a.b:remote" gives ["com.a.b"]. A name without ':' gives a
    // one-element list.
    this.pkgList = new String[] {appProcess.name.split(":")[0]};
    // Importance 300 is neither IMPORTANCE_FOREGROUND nor IMPORTANCE_VISIBLE, so isBackground
    // treats processes built from AndroidAppProcess as background.
    this.importance = 300;
    this.lru = 400;
    this.importanceReasonCode = 400;

  }

  public PowerRunningAppProcessInfo(ActivityManager.RunningAppProcessInfo procInfo) {
    copyFrom(procInfo);
  }

  private void copyFrom(ActivityManager.RunningAppProcessInfo procInfo) {
    if (procInfo == null) {
      return;
    }
    this.processName = procInfo.processName;
    this.pid = procInfo.pid;
    this.uid = procInfo.uid;
    this.pkgList = procInfo.pkgList;
    this.importance = procInfo.importance;
    this.lru = procInfo.lru;
    this.importanceReasonCode = procInfo.importanceReasonCode;
    this.importanceReasonPid = procInfo.importanceReasonPid;
    this.importanceReasonComponent = procInfo.importanceReasonComponent;
  }

  private long readPss() {
    return BatteryPowerUtils.getProcessCpuTime(pid);
  }

  /**
   * Yields memory minus 80% of itself, truncated: 1000 gives 200, and 0 gives 0 because neither
   * branch runs.
   */
  public long getExtraMemory() {
    long result = 0;

    long newPss = getMemory();
    long pssThresold = getMemoryThreshold();
    if (newPss > pssThresold) {
      result = newPss - pssThresold;
    } else if (newPss < pssThresold) {
      result = newPss;
    }
    return result;
  }

  private long getMemoryThreshold() {
    long t = 0;
    if (t != 0) {
      t = ((AppPowerStats) null).getBytesByName(processName);
    } else {
      t = (long) (memory * 0.8);
    }

    return t;
  }

  public boolean isBackground() {
    return importance != IMPORTANCE_FOREGROUND && importance != IMPORTANCE_VISIBLE;
  }

  public double getCpuPower() {
    // For example, a cpuTime of 1000 gives 1000 * 0.0027 * 0.01 = 0.027.
    return cpuTime * 0.0027 * 0.01;
  }


  public double estimatePower(int processCount, long transferBytes, Context context) {
    // Zero traffic returns 0 before any Wi-Fi or battery lookup.
    if (transferBytes == 0) {
      return 0;
    }
    final double averageWatts;
    final int BYTES_PER_MA = 1024 * 1024;
    if (BatteryPowerUtils.isWifiEnabled(context)) {
      int linkSpeed = BatteryPowerUtils.getWifiLinkSpeed(context);
      if (linkSpeed <= 0) {
        linkSpeed = 1;
      }
      // For example, a linkSpeed of 10 gives 10 MiB per second. Transferring 25 MiB gives 2.5,
      // which yields 0.01.
      long bytesPerSecond = 1024L * 1024 * linkSpeed;
      if (bytesPerSecond == 0) {
        bytesPerSecond = BYTES_PER_MA;
      }

      double timeOnKb = (double) transferBytes / (bytesPerSecond);
      averageWatts = timeOnKb * 0.004;
    } else {
      BatteryCapacity batteryCapacity = BatteryCapacity.getInstance();
      double cellPower = batteryCapacity.getCapacity();
      if (cellPower <= 0) {
        cellPower = 1;
      }
      // Capacity is scaled up by 1024 * 1024 again, so on this path the result is very small.
      double bytes = cellPower * 1024 * 1024;
      if (bytes == 0) {
        bytes = BYTES_PER_MA;
      }
      double timeOnKb = transferBytes / bytes;
      averageWatts = timeOnKb * 0.0053;
    }
    // A processCount of 0 skips the division; for example, 0.01 over 2 processes gives 0.005.
    double averageWattsPerProcess = processCount == 0 ? averageWatts : averageWatts / processCount;
    return averageWattsPerProcess;
  }

  public void updateMemory() {
    long newPss = readPss();
    setMemory(newPss);
  }

  public void updateDelta() {
    long delta = getExtraMemory();
    setCpuTime(delta);
  }

  public long getMemory() {
    return memory;
  }

  public void setMemory(long memory) {
    this.memory = memory;
  }

  public void setCpuTime(long cpuTime) {
    this.cpuTime = cpuTime;
  }


}
