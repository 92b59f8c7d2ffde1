package com.nordelor.clean.recent.process;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.recent.models.AndroidAppProcess;
import com.nordelor.clean.thread.ThreadUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Package labels and the app classification the cleaners share: which apps are system apps, which
 * are left out of the clean lists, which were used recently, which are running and which one is in
 * the foreground.
 */
public class AppLabels {

    /** Apps used within this window count as recent. */
    private static final long RECENT_WINDOW = 60 * 60 * 1000L;
    /** The recent, running and home package sets are reused this long before they are read again. */
    private static final long CACHE_TIME = 5 * 1000L;

    /**
     * Installed packages as last read, here or by the residual service when a package is removed.
     * Null until the first read.
     */
    public static volatile List<PackageInfo> installedPackages;

    private static Set<String> recentPackages;
    private static long recentReadTime;
    private static Set<String> runningPackages;
    private static long runningReadTime;
    private static Set<String> homePackages;
    private static long homeReadTime;

    /** The package last seen moving to the foreground, and the time events were read up to. */
    private static String foregroundPackage;
    private static long foregroundReadTime;

    public interface LoadCallback {
        /** Called on the main thread with the apps a user can pick, sorted by label. */
        void onLabelsLoaded(List<ApplicationInfo> labels);
    }

    /**
     * The app's label, or null when the package is not installed.
     */
    public static String getAppName(Context context, String pkgName) {
        ApplicationInfo info = getApplicationInfo(context, pkgName);
        if (info == null) {
            return null;
        }
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }

    /**
     * Null when the package is not installed (or the name is null).
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Built-in apps, including updated ones, which still carry the system flag. Null is not a
     * system app.
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        return info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Apps the clean lists leave out: unknown packages (null), system and persistent apps, this
     * app and the home launchers.
     */
    public static boolean isExcludedApp(ApplicationInfo info) {
        if (info == null || info.packageName == null) {
            return true;
        }
        if (isSystemApp(info) || (info.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) {
            return true;
        }
        Context context = AppHolder.getContext();
        if (context != null) {
            if (info.packageName.equals(context.getPackageName())) {
                return true;
            }
            if (getHomePackages(context).contains(info.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app was in the foreground within the last hour. Needs usage access; without it
     * (or before API 22) the running apps stand in for the recently used ones. Null is not recent.
     */
    public static synchronized boolean isRecent(ApplicationInfo info) {
        if (info == null || info.packageName == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (recentPackages == null || now - recentReadTime > CACHE_TIME) {
            Set<String> used = readRecentlyUsed(AppHolder.getContext(), now);
            recentPackages = used != null ? used : readRunning(AppHolder.getContext());
            recentReadTime = now;
        }
        return recentPackages.contains(info.packageName);
    }

    /**
     * Whether the app in the foreground is a home launcher, i.e. the user is on the home screen.
     * The launcher-only magic ball shows only then. Reads the usage events since the last call, so
     * it needs usage access on API 22+; without a known foreground app it answers false.
     */
    public static synchronized boolean isRecentApp() {
        Context context = AppHolder.getContext();
        if (context == null) {
            return false;
        }
        String current = readForegroundPackage(context);
        return current != null && getHomePackages(context).contains(current);
    }

    /**
     * Whether a process of the package is alive, from ActivityManager and /proc together.
     */
    public static synchronized boolean isRunning(String pkgName) {
        if (pkgName == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (runningPackages == null || now - runningReadTime > CACHE_TIME) {
            runningPackages = readRunning(AppHolder.getContext());
            runningReadTime = now;
        }
        return runningPackages.contains(pkgName);
    }

    /**
     * All installed apps, read from the PackageManager; each read refreshes installedPackages.
     * When the read fails (a very long list can overflow the binder), the last list read stands in;
     * null when there is none.
     */
    public static List<ApplicationInfo> getInstalledApplications(Context context) {
        List<PackageInfo> packages;
        try {
            packages = context.getPackageManager().getInstalledPackages(0);
            installedPackages = packages;
        } catch (Exception e) {
            packages = installedPackages;
        }
        if (packages == null) {
            return null;
        }
        List<ApplicationInfo> apps = new ArrayList<>();
        for (PackageInfo info : packages) {
            if (info != null && info.applicationInfo != null) {
                apps.add(info.applicationInfo);
            }
        }
        return apps;
    }

    /**
     * The activities shown in the launcher's app drawer (MAIN / LAUNCHER).
     */
    public static List<ResolveInfo> getLauncherApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            return context.getPackageManager().queryIntentActivities(intent, 0);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads the installed apps that are not excluded on a worker thread and hands them, sorted by
     * label, to the callback on the main thread.
     */
    public static void loadAppLabels(final Context context, final LoadCallback callback) {
        final Context appContext = context.getApplicationContext();
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                final PackageManager pm = appContext.getPackageManager();
                final List<ApplicationInfo> apps = new ArrayList<>();
                final Map<String, String> labels = new HashMap<>();
                List<ApplicationInfo> installed = getInstalledApplications(appContext);
                if (installed != null) {
                    for (ApplicationInfo info : installed) {
                        if (!isExcludedApp(info)) {
                            apps.add(info);
                            labels.put(info.packageName, String.valueOf(info.loadLabel(pm)));
                        }
                    }
                }
                final Collator collator = Collator.getInstance();
                Collections.sort(apps, new Comparator<ApplicationInfo>() {
                    @Override
                    public int compare(ApplicationInfo a, ApplicationInfo b) {
                        return collator.compare(labels.get(a.packageName), labels.get(b.packageName));
                    }
                });
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLabelsLoaded(apps);
                        }
                    }
                });
            }
        });
    }

    private static synchronized Set<String> getHomePackages(Context context) {
        long now = System.currentTimeMillis();
        if (homePackages != null && now - homeReadTime <= CACHE_TIME) {
            return homePackages;
        }
        Set<String> homes = new HashSet<>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : infos) {
                if (info.activityInfo != null) {
                    homes.add(info.activityInfo.packageName);
                }
            }
        } catch (Exception e) {
        }
        homePackages = homes;
        homeReadTime = now;
        return homes;
    }

    /**
     * Packages used within RECENT_WINDOW, or null when usage stats cannot be read.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static Set<String> readRecentlyUsed(Context context, long now) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> stats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    now - RECENT_WINDOW, now);
            if (stats == null || stats.isEmpty()) {
                // Without usage access the list is empty.
                return null;
            }
            Set<String> used = new HashSet<>();
            for (UsageStats stat : stats) {
                if (stat.getLastTimeUsed() >= now - RECENT_WINDOW) {
                    used.add(stat.getPackageName());
                }
            }
            return used;
        } catch (Exception e) {
            return null;
        }
    }

    private static Set<String> readRunning(Context context) {
        Set<String> running = new HashSet<>();
        if (context == null) {
            return running;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList != null) {
                        Collections.addAll(running, process.pkgList);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            for (AndroidAppProcess process : ProcessListUtils.listProcesses()) {
                running.add(process.getPackageName());
            }
        } catch (Exception e) {
            // /proc is not readable on Android 7+.
        }
        return running;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private static String readForegroundPackage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                foregroundPackage = tasks.get(0).topActivity.getPackageName();
            }
            return foregroundPackage;
        }
        long now = System.currentTimeMillis();
        // The first read looks back a minute; later reads continue where the last one ended, so
        // the last foreground app is kept while the user stays on it.
        long from = foregroundReadTime == 0 ? now - 60 * 1000L : foregroundReadTime;
        try {
            UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            UsageEvents events = manager.queryEvents(from, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events != null && events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                }
            }
            foregroundReadTime = now;
        } catch (Exception e) {
        }
        return foregroundPackage;
    }
}
