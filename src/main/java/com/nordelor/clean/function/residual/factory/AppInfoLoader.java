/*
 * Builds ThirdAppInfo records from PackageManager data in two ways: a lookup of one package by
 * name, and a bulk fill of the DataManager memory-app table from
 * AppLabels.getInstalledApplications. The bulk fill runs only while the stored list is null or
 * empty, so once the table holds anything, later calls leave it unchanged.
 */
package com.nordelor.clean.function.residual.factory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.residual.model.ThirdAppInfo;
import com.nordelor.clean.recent.process.AppLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppInfoLoader {

    /**
     * Returns a ThirdAppInfo with label, icon and package name filled in. The object is created
     * before the lookups, so an unknown package makes getApplicationInfo throw and an empty,
     * non-null object is returned. The result is null only if the constructor itself throws.
     */
    public static ThirdAppInfo loadAppInfo(Context context, String packageName) {
        ThirdAppInfo appInfo = null;
        try {
            appInfo = new ThirdAppInfo();
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String appName = pm.getApplicationLabel(info).toString();
            Drawable icon = pm.getApplicationIcon(packageName);
            appInfo.setIcon(icon);
            appInfo.setAppName(appName);
            appInfo.setPackageName(packageName);
            int size = new Random().nextInt(300);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appInfo;
    }

    public static void loadInstalledApps(Context context) {
        DataManager dataManager = DataManager.getInstance();
        List<ThirdAppInfo> allApps = dataManager.getAllMemoryApps();
        if (allApps == null || allApps.size() == 0) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = AppLabels.getInstalledApplications(context);
            if (apps != null) {
                List<ThirdAppInfo> installedApps = new ArrayList<>();
                for (ApplicationInfo info : apps) {
                    try {
                        Drawable icon = pm.getApplicationIcon(info.packageName);
                        String appName = pm.getApplicationLabel(info).toString();
                        if (info != null && appName != null && icon != null && info.packageName != null) {
                            ThirdAppInfo appInfo = new ThirdAppInfo();
                            appInfo.setAppName(appName);
                            appInfo.setIcon(icon);
                            appInfo.setPackageName(info.packageName);
                            // The memory size is a random whole number from 0 to 199, not a
                            // measured value.
                            int size = new Random().nextInt(200);
                            appInfo.setMemorySize(size);
                            installedApps.add(appInfo);
                        }
                    } catch (OutOfMemoryError e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dataManager.insertMemoryApps(installedApps);
            }
        }

    }
}
