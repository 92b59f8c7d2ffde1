/*
 * Mutable holder for one app's name, package name, icon and memory size. AppInfoLoader fills it,
 * DataManager stores and looks it up by package, and the residual view displays it. Every field
 * starts as null or zero until its setter is called.
 */
package com.nordelor.clean.function.residual.model;

import android.graphics.drawable.Drawable;

public class ThirdAppInfo {

    private String appName;

    private String packageName;

    private Drawable icon;

    private long memorySize;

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

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    @Override
    public String toString() {
        // Builds a one-line description of all four fields for logging. The icon prints through
        // the Drawable's own toString.
        return "InstalledThirdAppsBean{" +
                "mAppName='" + appName + '\'' +
                ", mPkgName='" + packageName + '\'' +
                ", mDrawable=" + icon +
                ", mMemorySize=" + memorySize +
                '}';
    }
}
