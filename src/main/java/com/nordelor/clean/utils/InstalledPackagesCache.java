package com.nordelor.clean.utils;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Installed packages as last read by the residual service, refreshed there whenever a package is
 * added or removed. Null until the first refresh.
 */
public class InstalledPackagesCache {

    public static volatile List<PackageInfo> installedPackages;
}
