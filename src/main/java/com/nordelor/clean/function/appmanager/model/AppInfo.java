/*
 * Carries one app's details for the app manager lists: title, package name, APK path, size,
 * install time, system and running flags, plus version data. The adapters read the title, package
 * name, size, running flag and install time, and toString prints every field under m-prefixed
 * labels.
 */
package com.nordelor.clean.function.appmanager.model;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public boolean isSysApp() {
        return sysApp;
    }

    public void setSysApp(boolean sysApp) {
        this.sysApp = sysApp;
    }

    private boolean sysApp;

    public long getInstalledTime() {
        return installedTime;
    }

    public void setInstalledTime(long installedTime) {
        this.installedTime = installedTime;
    }

    /**
     * Starts at -1 until setInstalledTime is called; the app list formats this value for type 2
     * rows.
     */
    private long installedTime = -1;

    public long getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(long packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * Starts at -1 until set; comparisons in AppManagerInfo treat it as an ordinary number, so an
     * unset size sorts below any size of zero or more.
     */
    private long packageSize = -1;
    private boolean running;

    /**
     * Drives the running status label in the app list for type 0 and 1 rows.
     */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    private ResolveInfo resolveInfo;
    private String pkgName;
    private Drawable icon;
    protected int invokeCount;

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    /**
     * The package name is the key the adapters pass to the image loader to fetch the app's icon.
     */
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    private int versionCode;
    private String versionName;
    private String apkPath;


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "mTitle='" + title + '\'' +
                ", mPkgName='" + pkgName + '\'' +
                ", mIcon=" + icon +
                ", mInvokeCount=" + invokeCount +
                ", mIsSysApp=" + sysApp +
                ", mInstalledTime=" + installedTime +
                ", mPackageSize=" + packageSize +
                ", mIsAppRunning=" + running +
                ", mResolveInfo=" + resolveInfo +
                ", mVersionCode=" + versionCode +
                ", mVersionName='" + versionName + '\'' +
                ", mApkPath='" + apkPath + '\'' +
                '}';
    }
}
