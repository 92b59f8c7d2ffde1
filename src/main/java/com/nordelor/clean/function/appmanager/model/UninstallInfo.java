/*
 * Describes a backed-up APK file: its title, package name, version string, file path and whether
 * it is installed. The backup adapter loads the icon from apkPath, prefixes the version with "V"
 * and picks the installed label from the flag.
 */
package com.nordelor.clean.function.appmanager.model;

public class UninstallInfo {

    private String title;
    private String packageName;
    private String version;
    private String apkPath;
    private boolean installed;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }
}
