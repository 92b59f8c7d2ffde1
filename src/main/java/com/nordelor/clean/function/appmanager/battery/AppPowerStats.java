/*
 * Estimates one app's battery use from three parts: a CPU figure per process, a share of the app's
 * network traffic read from TrafficStats by uid, and a screen-overhead term over intervalMinutes.
 * The expected order is saveSnapshot, which refreshes each process's memory value, then
 * computeDeltas, which stores traffic figures in receivedBytes and sentBytes and turns each
 * process's memory into its cpuTime, then calculateTotalPower, which sums everything and stores
 * totalPower and foregroundPower. The process list is created lazily by getProcesses and
 * de-duplicated by process name in addProcess.
 */
package com.nordelor.clean.function.appmanager.battery;

import android.content.Context;
import android.net.TrafficStats;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppPowerStats implements Serializable {

  private static final long serialVersionUID = 1L;

  private String packageName;

  private String appName;

  private int count;

  private List<PowerRunningAppProcessInfo> processes;

  private long receivedBytes;

  private long sentBytes;

  private double wakePower, wakelockPower, gpsPower;

  private double totalPower;//应用消耗的电池

  private double foregroundPower;

  private int intervalMinutes;//手机在使用时间

  private long receivedSnapshot;

  private long sentSnapshot;

  private double lastPower;
  /**
   * The uid kept as decimal text and parsed on every traffic read; the no-argument constructor
   * leaves it unset, so traffic reads need an instance built with a uid.
   */
  private String uidText;

  private long startTime;

  private boolean systemApp;

  private long timestamp;

  private String description;

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public boolean isSystemApp() {
    return systemApp;
  }

  public void setSystemApp(boolean systemApp) {
    this.systemApp = systemApp;
  }

  public void setGpsPower(double power) {
    this.gpsPower = power;
  }

  public void setWakelockPower(double power) {
    this.wakelockPower = power;
  }

  public double getWakePower() {
    return this.wakePower;
  }

  public AppPowerStats() {
  }

  public AppPowerStats(String name, String packageName, int uid) {
    this.packageName = packageName;
    this.uidText = String.valueOf(uid);
    this.appName = name;
  }

  public AppPowerStats(String name, String packageName, String uid) {
    this.packageName = packageName;
    this.uidText = String.valueOf(uid);
    this.appName = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @param name 进程name
   * @return 该进程的内存，找不到时为0
   */
  public long getBytesByName(String name) {
    if (this.processes != null && this.processes.size() > 0) {
      // Returns the memory value of the first process whose name matches.
      for (PowerRunningAppProcessInfo processInfo : processes) {
        if (name.equals(processInfo.processName)) {
          return processInfo.getMemory();
        }
      }
    }

    return 0L;
  }


  /**
   * Yields the part of the cumulative received count above 80% of itself, truncated: 1000 bytes
   * gives a threshold of 800 and a result of 200, 1 byte gives a threshold of 0 and a result of 1,
   * and 0 gives 0.
   */
  private long computeRxDelta() {
    long result = 0;
    long rcvBytes = readRxBytes();
    long rxBytesThresold = (long) (rcvBytes * 0.8);
    if (rcvBytes > rxBytesThresold) {
      result = rcvBytes - rxBytesThresold;
    } else if (rcvBytes < rxBytesThresold) {
      result += rcvBytes;
    }
    return result;
  }

  /**
   * Same rule as computeRxDelta applied to the sent counter, for example 5000 bytes gives 1000.
   */
  private long computeTxDelta() {
    long result = 0;
    long txBytes = readTxBytes();
    long txBytesThresold = (long) (txBytes * 0.8);
    if (txBytes > txBytesThresold) {
      result = txBytes - txBytesThresold;
    } else if (txBytes < txBytesThresold) {
      result += txBytes;
    }
    return result;
  }

  /**
   * 获取每间有效流量
   */
  private long computeTotalBytes() {
    long totalBytes = 0;

    // A zero sentBytes is taken to mean computeDeltas has not stored figures, so live counters are
    // read instead of the stored received and sent values.
    if (sentBytes == 0) {
      long rcvBytes = computeRxDelta();//计算接受的字节数
      totalBytes += rcvBytes;

      long txBytes = computeTxDelta();

      totalBytes += txBytes;

    } else {
      totalBytes += sentBytes;

      totalBytes += receivedBytes;
    }

    return totalBytes;
  }

  public double calculateTotalPower(Context context) {

    double totalPower = 0;
    double foregroundPower = 0;
    List<PowerRunningAppProcessInfo> processList = this.getProcesses();
    // The same traffic total is passed to every process, and estimatePower divides it by
    // processCount, so each process gets an equal share.
    long totalBytes = computeTotalBytes();
    int processCount = this.getProcesses().size();
    if (processList != null && processList.size() > 0) {
      for (PowerRunningAppProcessInfo info : processList) {
        double cpuPower = info.getCpuPower();
        boolean background = info.isBackground();
        double memoryPower = info.estimatePower(processCount, totalBytes, context);
        totalPower = totalPower + cpuPower + memoryPower;
        // Only processes where isBackground() is false add to foregroundPower.
        foregroundPower += background ? 0.0 : cpuPower;
        foregroundPower += background ? 0.0 : memoryPower;
      }
    }
    // For example, two processes giving 0.15 and 0.25 plus an overhead of 0 store a total of 0.4.
    double suspendPower = this.computeOverheadPower(context);
    totalPower += suspendPower;
    this.setTotalPower(totalPower);
    this.setForegroundPower(foregroundPower);
    return totalPower;
  }

  /**
   * 手机在待机状态的power
   */
  public double computeOverheadPower(Context context) {
    // With no interval the overhead is zero, before any screen or brightness lookup.
    int minutes = intervalMinutes;
    if (minutes == 0) {
      return 0;
    }
    double suspendPower;
    double inch = BatteryPowerUtils.getScreenAreaSquareInches(context);
    // Screen areas outside 0 to 10000 are replaced by 8.
    if (inch > 10000 || inch <= 0) {
      inch = 8;
    }
    // 125 is used while automatic brightness is on; otherwise the system brightness setting is
    // read.
    int brightness = 125;
    if (!BatteryPowerUtils.isAutoBrightnessEnabled(context)) {
      brightness = BatteryPowerUtils.getScreenBrightness(context);
    }
    // 屏幕大小与亮度的关系
    double screenPower = inch * 0.00096 * (2 + brightness * 0.01);
    // For 8 square inches, brightness 125 and 10 minutes: 8 * 0.00096 * 3.25 = 0.02496, times 600
    // seconds gives 14.976.
    suspendPower = screenPower * (minutes * 60);
    return suspendPower;
  }

  public long getReceivedBytes() {
    return receivedBytes;
  }

  /**
   * 根据uid获取发送的字节数
   */
  public long readTxBytes() {
    int uid = Integer.parseInt(this.uidText);
    long bytes = TrafficStats.getUidTxBytes(uid);
    // An unsupported counter is reported as 0 so it adds nothing to the sums.
    if (bytes == TrafficStats.UNSUPPORTED) {
      return 0;
    }

    return bytes;
  }

  public void setSentSnapshot(long sent) {
    this.sentSnapshot = sent;
  }

  /**
   * 通过uid来获取数据
   */
  public long readRxBytes() {
    int uid = Integer.parseInt(this.uidText);
    long bytes = TrafficStats.getUidRxBytes(uid);

    if (bytes == TrafficStats.UNSUPPORTED) {
      return 0;
    }

    return bytes;
  }

  public void setReceivedSnapshot(long received) {
    this.receivedSnapshot = received;
  }

  public long getSentBytes() {
    return sentBytes;
  }

  /**
   * Synchronized so concurrent adds cannot both miss a duplicate name; a process whose name is
   * already listed is ignored.
   */
  public synchronized void addProcess(PowerRunningAppProcessInfo pinfo) {
    boolean exists = false;
    String processName = pinfo.processName;
    List<PowerRunningAppProcessInfo> processes = this.getProcesses();
    if (processes.size() > 0) {
      for (PowerRunningAppProcessInfo p : this.getProcesses()) {
        if (processName.equals(p.processName)) {
          exists = true;
        }
      }
    }

    if (!exists) {
      processes.add(pinfo);
    }

  }

  /**
   * Stores the current traffic counters and refreshes the memory value of each known process;
   * computeDeltas later derives cpuTime from that value.
   */
  public void saveSnapshot() {
    long rcvBytes = readRxBytes();
    long sentBytes = readTxBytes();

    this.setReceivedSnapshot(rcvBytes);
    this.setSentSnapshot(sentBytes);
    if (this.getProcesses() != null && this.getProcesses().size() > 0) {
      for (PowerRunningAppProcessInfo pinfo : this.getProcesses()) {
        pinfo.updateMemory();
      }
    }
  }

  /**
   * The traffic figures are computed from the live counters rather than from the saved snapshots,
   * and each process's cpuTime is recomputed from its stored memory value.
   */
  public void computeDeltas() {

    long rcvBytes = computeRxDelta();//计算接受的字节数
    long sentBytes = computeTxDelta();

    if (this.getProcesses() != null && this.getProcesses().size() > 0) {
      for (PowerRunningAppProcessInfo pinfo : this.getProcesses()) {
        pinfo.updateDelta();
      }
    }

    setReceivedBytes(rcvBytes);
    setSentBytes(sentBytes);
  }

  public String getAppName() {
    return appName;
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  /**
   * Never returns null, so callers may add to or loop over the result directly.
   */
  public List<PowerRunningAppProcessInfo> getProcesses() {
    if (processes == null) {
      processes = new ArrayList<>();
    }
    return processes;
  }

  public int getIntervalMinutes() {
    return intervalMinutes;
  }

  public void setIntervalMinutes(int guessSuspendMinute) {
    this.intervalMinutes = guessSuspendMinute;
  }


  public void setReceivedBytes(long receivedBytes) {
    this.receivedBytes = receivedBytes;
  }

  public double getLastPower() {
    return lastPower;
  }

  public void setLastPower(double lastPower) {
    this.lastPower = lastPower;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setSentBytes(long sentBytes) {
    this.sentBytes = sentBytes;
  }

  public double getForegroundPower() {
    return foregroundPower;
  }

  public void setForegroundPower(double foregroundPower) {
    this.foregroundPower = foregroundPower;
  }

  public double getTotalPower() {
    return totalPower;
  }

  public void setTotalPower(double totalPower) {
    this.totalPower = totalPower;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  private boolean enabled = false;

  private boolean hidden = false;
}
