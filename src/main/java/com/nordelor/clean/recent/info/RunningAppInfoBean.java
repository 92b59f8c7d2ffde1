/*
 * Carries one app's display data for a recent-apps list: icon, label, package name, whitelist
 * flag, formatted memory text and unit, and a raw integer size. RecentAppsManager sorts these
 * beans by the integer size and formats it as kilobytes. Equality and hashing depend only on the
 * package name, so HashSet and HashMap lookups in AppInfoBuilder treat beans for the same package
 * as one entry.
 */
package com.nordelor.clean.recent.info;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class RunningAppInfoBean implements Serializable {
    private Drawable icon;
    private String name;
    private String pkgName;
    private boolean inWhite;
    //内存大小
    private String memorySize;
    //内存大小单位
    private String memorySizeUnit;
    /**
     * Appears in toString output; this class has no setter or getter for it.
     */
    protected int invokeCount;
    /**
     * Raw memory figure used for sorting and passed to SizeFormatter.formatSizeFromKb, so readers
     * treat it as kilobytes; for example, 15000 means about 15000 kB.
     */
    private int size;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isInWhite() {
        return inWhite;
    }

    public void setInWhite(boolean inWhite) {
        this.inWhite = inWhite;
    }

    public String getMemorySizeUnit() {
        return memorySizeUnit;
    }

    public void setMemorySizeUnit(String memorySizeUnit) {
        this.memorySizeUnit = memorySizeUnit;
    }

    public String getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(String memorySize) {
        this.memorySize = memorySize;
    }

    @Override
    public int hashCode() {
        // A null package name hashes to 31, and any non-null name gives 31 plus that string's
        // hash.
        int ret = 0;
        ret = 31 + (getPkgName() == null ? 0 : getPkgName().hashCode());

        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        // The result is true only when both package names are non-null and equal; if either name
        // is null the answer is false, even when both names are null.
        boolean ret = false;
        if (obj != null && obj instanceof RunningAppInfoBean) {
            RunningAppInfoBean info = (RunningAppInfoBean) obj;
            if (info.getPkgName() != null && getPkgName() != null) {
                ret = info.getPkgName().equals(getPkgName());
            }
        }

        return ret;
    }

    @Override
    public String toString() {
        return "RunningAppInfoBean{" +
                "mIcon=" + icon +
                ", mName='" + name + '\'' +
                ", mPkgName='" + pkgName + '\'' +
                ", mInWhite=" + inWhite +
                ", mMemorySize='" + memorySize + '\'' +
                ", mMemorySizeUnit='" + memorySizeUnit + '\'' +
                ", mInvokeCount=" + invokeCount +
                ", mSize=" + size +
                '}';
    }
}
