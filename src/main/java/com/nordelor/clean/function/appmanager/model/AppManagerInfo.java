/*
 * Wraps an AppInfo with the list state the app manager adapters need: checked flag, display type,
 * click time, enabled flag, battery stats and an optional UninstallInfo for backed-up APKs. The
 * natural ordering is by click time. The compareBy methods order by size, install time, title or
 * battery use, each returning only -1, 0 or 1, and getName exposes the title for name-based
 * sorting.
 */
package com.nordelor.clean.function.appmanager.model;

import com.nordelor.clean.function.appmanager.battery.AppPowerStats;
import com.nordelor.clean.function.appmanager.support.check.NamedSortItem;

/**
 * 在AppManager中的AppInfo，包装App基础信息及列表中的状态。
 *
 */
public class AppManagerInfo implements NamedSortItem, Comparable {
    private AppInfo appInfo;    // 基础信息
    private boolean checked;
    private boolean showCheckBox;
    private int type;    // 0、1: 显示运行状态，2: 显示安装时间，3: 显示耗电
    /**
     * Zero until setClickTime is called, so entries never clicked sort first under the natural
     * order.
     */
    private long clickTime = 0;
    private boolean enabled;    // App is enabled
    private AppPowerStats batteryInfo; // AppPowerStats 保存App耗电信息
    private UninstallInfo uninstallInfo; // 废弃App

    @Override
    public int compareTo(Object another) {
        // Casts the argument, so comparing with anything other than an AppManagerInfo throws
        // ClassCastException.
        return (compareByClickTime((AppManagerInfo) another));
    }

    public int compareByClickTime(AppManagerInfo info) {
        return (clickTime > info.clickTime ? 1 : (clickTime == info.clickTime ? 0
                : -1));
    }

    public int compareByPackageSize(AppManagerInfo info) {
        // Both entries need a non-null AppInfo; a size still at its -1 default sorts before any
        // known size.
        return (appInfo.getPackageSize() > info.appInfo.getPackageSize() ? 1 : (appInfo
                .getPackageSize() == info.appInfo.getPackageSize() ? 0 : -1));
    }

    public int compareByInstalledTime(AppManagerInfo info) {
        return (appInfo.getInstalledTime() > info.appInfo.getInstalledTime() ? 1
                : (appInfo.getInstalledTime() == info.appInfo.getInstalledTime() ? 0 : -1));
    }

    public int compareByTitle(AppManagerInfo info) {
        // Ignores case, so "Maps" and "maps" compare equal; both titles must be non-null.
        int result = appInfo.getTitle().compareToIgnoreCase(
                info.appInfo.getTitle());
        // Collapses the String difference into -1, 0 or 1 to match the other comparators.
        return result > 0 ? 1 : (result == 0 ? 0 : -1);
    }

    public int compareByBattery(AppManagerInfo info) {
        int result = 0;
        // An entry without battery stats ranks below one with stats, and two without are equal;
        // two with stats compare by last power, so 3.0 ranks above 1.5.
        if (getBatteryInfo() == null && info.getBatteryInfo() == null) {
            result = 0;
        } else if (getBatteryInfo() == null && info.getBatteryInfo() != null) {
            result = -1;
        } else if (getBatteryInfo() != null && info.getBatteryInfo() == null) {
            result = 1;
        } else {
            result = getBatteryInfo().getLastPower() > info.getBatteryInfo().getLastPower() ? 1
                    : (getBatteryInfo().getLastPower() == info.getBatteryInfo().getLastPower() ? 0 : -1);
        }

        return result;
    }


    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo item) {
        this.appInfo = item;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean check) {
        this.checked = check;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public int getType() {
        return type;
    }

    public void setType(int mType) {
        this.type = mType;
    }

    public void setClickTime(long time) {
        this.clickTime = time;
    }

    public AppPowerStats getBatteryInfo() {
        return batteryInfo;
    }

    public void setBatteryInfo(AppPowerStats psi) {
        this.batteryInfo = psi;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public UninstallInfo getUninstallInfo() {
        return uninstallInfo;
    }

    public void setUninstallInfo(UninstallInfo uninstallInfo) {
        this.uninstallInfo = uninstallInfo;
    }

    @Override
    public String getName() {
        // Gives "" instead of null when no AppInfo is set.
        return appInfo != null ? appInfo.getTitle() : "";
    }

    @Override
    public String toString() {
        return "AppManagerInfo{" +
                "mAppItemInfo=" + appInfo +
                ", mIsCheck=" + checked +
                ", mIsShowCheckBox=" + showCheckBox +
                ", mType=" + type +
                ", mClickTime=" + clickTime +
                ", mEnabled=" + enabled +
                ", mPowerConsumptionAppInfo=" + batteryInfo +
                ", mUninstallApkInfo=" + uninstallInfo +
                '}';
    }
}
