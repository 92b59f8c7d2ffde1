package com.nordelor.clean.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.nordelor.clean.AppHolder;

import java.io.File;
import java.util.List;

/**
 * Questions about installed apps and running services, and the system screens that act on an
 * app (details, uninstall, links).
 */
public class ServiceUtils {

    /**
     * True when the service className of package pkg is running in this process's view of the
     * system (apps always see their own services).
     */
    public static boolean isServiceRunning(Context context, String pkg, String className) {
        if (context == null || className == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
            if (services == null) {
                return false;
            }
            for (ActivityManager.RunningServiceInfo info : services) {
                ComponentName service = info.service;
                if (service != null && className.equals(service.getClassName())
                        && (pkg == null || pkg.equals(service.getPackageName()))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True for a release build: this app is not debuggable (false before AppHolder.init).
     */
    public static boolean isReleaseMode() {
        Context context = AppHolder.getContext();
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    static PackageInfo getPackageInfo(Context context, String pkg) {
        if (context == null || pkg == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    /**
     * {first install time, last update time} in ms of pkg, or null when it is not installed.
     */
    public static Long[] getInstalledTime(String pkg) {
        PackageInfo info = getPackageInfo(AppHolder.getContext(), pkg);
        if (info == null) {
            return null;
        }
        return new Long[]{info.firstInstallTime, info.lastUpdateTime};
    }

    /**
     * Bytes taken by pkg: app, data and cache from StorageStatsManager on API 26+ (needs usage
     * access); otherwise, or when that fails, the size of its APK file. 0 when unknown.
     */
    public static long getPackageSize(Context context, String pkg) {
        if (context == null || pkg == null) {
            return 0L;
        }
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (Exception e) {
            return 0L;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager =
                        (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pkg,
                        Process.myUserHandle());
                long size = stats.getAppBytes() + stats.getDataBytes() + stats.getCacheBytes();
                if (size > 0) {
                    return size;
                }
            } catch (Exception e) {
                // no usage access: fall back to the APK size
            }
        }
        if (appInfo.sourceDir != null) {
            File apk = new File(appInfo.sourceDir);
            if (apk.exists()) {
                return apk.length();
            }
        }
        return 0L;
    }

    /**
     * versionCode of pkg, or 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * versionName of pkg, or "" when it is not installed.
     */
    public static String getVersionName(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system's details screen of the app pkg (storage, disable, uninstall).
     */
    public static void openFolder(Context context, String pkg) {
        if (context == null || pkg == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", pkg, null));
        start(context, intent);
    }

    /**
     * Asks the system to uninstall pkg (the user confirms).
     */
    public static void uninstall(Context context, String pkg) {
        if (context == null || pkg == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null));
        start(context, intent);
    }

    /**
     * Same as IntentUtils.openUrl.
     */
    public static void openUrl(Activity activity, String url, boolean preferMarket) {
        IntentUtils.openUrl(activity, url, preferMarket);
    }

    /**
     * Like openUrl, from any context (a new task when it is not an activity).
     */
    public static void openLink(Context context, String link, boolean preferMarket) {
        if (context == null || link == null) {
            return;
        }
        if (context instanceof Activity) {
            IntentUtils.openUrl((Activity) context, link, preferMarket);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (preferMarket) {
            Intent market = new Intent(intent);
            market.setPackage("com.android.vending");
            try {
                context.startActivity(market);
                return;
            } catch (Exception e) {
                // no Play app: use any viewer below
            }
        }
        start(context, intent);
    }

    /**
     * Starts the activity component.
     */
    public static void startComponent(Context context, ComponentName component) {
        if (context == null || component == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(component);
        start(context, intent);
    }
}
