/*
 * Builds the recent-apps list as RunningAppInfoBeans, using either ActivityManager's running
 * processes or a /proc scan. The choice depends on how many processes ActivityManager reports.
 * getRecentApps drops excluded apps and this app, formats each size with SizeFormatter, then sorts
 * by size in descending order with whitelisted apps moved to the end. loadRecentAppsAsync runs
 * getRecentApps on AsyncTask's thread pool and hands the result, which may be null, to the
 * callback on the main thread. The remaining public methods return filtered /proc process lists:
 * deduplicated, limited to readable packages, without com.android names, or without system apps.
 */
package com.nordelor.clean.recent.process;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.recent.models.AndroidAppProcess;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取 RecentApp 列表中的应用
 * 参考 ProcessListUtils AppInfoBuilder
 */
public class RecentAppsManager {

    /**
     * 开启异步加载显示 App
     */
    public static void loadRecentAppsAsync(final Context context, final RecentAppsCallback callback) {

        // Runs on AsyncTask.THREAD_POOL_EXECUTOR, so several loads can overlap; onPostExecute
        // delivers each result on the main thread, and the list can be null.
        new AsyncTask<Void, Void, List<RunningAppInfoBean>>() {

            @Override
            protected List<RunningAppInfoBean> doInBackground(Void... voids) {
                return loadRecentApps(voids);
            }

            @Override
            protected void onPostExecute(List<RunningAppInfoBean> aBoolean) {
                deliverResult(aBoolean);
            }

            protected List<RunningAppInfoBean> loadRecentApps(Void... voids) {
                return getRecentApps(context);
            }

            protected void deliverResult(List<RunningAppInfoBean> list) {
                if (callback != null) {
                    callback.onRecentAppsLoaded(list);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * With more than 3 running processes, the list comes from ActivityManager data; otherwise it
     * comes from the /proc-based getRecentAppInfos. Every path that does not return null ends in
     * the whitelist-aware sort.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<RunningAppInfoBean> getRecentApps(Context context) {
        List<RunningAppInfoBean> recentApptList = new ArrayList<>();


        // The decimal separator is forced to '.' whatever the default locale, where a comma might
        // otherwise appear. "#.0" keeps one fraction digit and drops a leading zero: 12.34 becomes
        // "12.3" and 0.5 becomes ".5".
        DecimalFormat format = new DecimalFormat("#.0");
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        List<ActivityManager.RunningAppProcessInfo> procList;
        procList = getRunningProcesses(context);
        if (procList != null && procList.size() > 3) {
            if (procList != null && procList.size() > 1) {
                List<RunningAppInfoBean> appInfos = AppInfoBuilder.buildAppInfosFromRunning(context, procList);
                List<RunningAppInfoBean> appListNow = new ArrayList<>();
                for (RunningAppInfoBean appinfo : appInfos) {
                    // Apps that AppLabels marks as excluded are skipped, as is this app's own
                    // package.
                    if (AppLabels.isExcludedApp(AppLabels.getApplicationInfo(context, appinfo.getPkgName())) || appinfo.getPkgName().equals(context.getPackageName())) {
                        continue;
                    }
                    appListNow.add(appinfo);
                }

                if (appListNow != null && appListNow.size() > 0) {
                    for (RunningAppInfoBean info : appListNow) {
                        // memFormat[0] is a numeric string and memFormat[1] its unit; the number
                        // is parsed and reformatted to one decimal place.
                        String[] memFormat = SizeFormatter.formatSizeFromKb(info.getSize());
                        //内存大小
                        info.setMemorySize(format.format(Double.valueOf(memFormat[0])));
                        //内存单位
                        info.setMemorySizeUnit(memFormat[1]);
                        recentApptList.add(info);
                    }
                }
            }

        } else {
            // Reached when ActivityManager reports 3 or fewer processes or returns null; this
            // branch relies on the /proc scan.
            List<RunningAppInfoBean> mrunningAppInfos = getRecentAppInfos(context);
            // When the /proc list has 1 to 3 entries and ActivityManager reports at least one
            // process, one bean is built for the first reported process. Its size text comes from
            // the first /proc entry, not from a lookup for this package.
            if (procList != null && procList.size() > 0 && mrunningAppInfos != null && mrunningAppInfos.size() <= 3) {
                String pkgName = procList.get(0).pkgList[0];
                if (!pkgName.equals(context.getPackageName())) {
                    RunningAppInfoBean removedApp = new RunningAppInfoBean();
                    //包名
                    removedApp.setPkgName(pkgName);
                    String name = AppLabels.getAppName(context, pkgName);
                    //应用名
                    removedApp.setName(name);
                    ApplicationInfo info = AppLabels.getApplicationInfo(context, pkgName);
                    if (info != null) {
                        removedApp.setIcon(info.loadIcon(context.getPackageManager()));
                    }
                    try {
                        String[] memFormat = SizeFormatter.formatSizeFromKb(mrunningAppInfos.get(0).getSize());

                        //内存大小
                        removedApp.setMemorySize(format.format(Double.valueOf(memFormat[0])));
                        //内存单位
                        removedApp.setMemorySizeUnit(memFormat[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    removedApp.setInWhite(false);
                    recentApptList.add(removedApp);
                } else {
                    // Returning null here skips sorting, and callers, including the async
                    // callback, receive null.
                    return null;
                }
            } else if (mrunningAppInfos != null && mrunningAppInfos.size() > 0) {
                // Otherwise every /proc-derived entry except this app is formatted and added.
                for (RunningAppInfoBean appinfo : mrunningAppInfos) {
                    if (appinfo.getPkgName().equals(context.getPackageName())) {
                        continue;
                    }
                    String[] memFormat = SizeFormatter.formatSizeFromKb(appinfo.getSize());
                    //内存大小
                    appinfo.setMemorySize(format.format(Double.valueOf(memFormat[0])));
                    //内存单位
                    appinfo.setMemorySizeUnit(memFormat[1]);
                    recentApptList.add(appinfo);
                }
            }
        }

        refreshRecentList(recentApptList);

        //按白名单排序
        sortByWhiteList(context, recentApptList);

        return recentApptList;
    }

    /**
     * The branches are swapped compared with getRecentApps: exactly 3 processes uses the /proc
     * path, while 2 or 4 or more uses ActivityManager data. With 0 or 1 process, or a null list,
     * the result is empty. No whitelist sort is applied, the number format follows the default
     * locale, and the result is null when the first process is this app.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<RunningAppInfoBean> getRecentAppsCompat(Context context) {
        List<RunningAppInfoBean> recentApptList = new ArrayList<>();

        List<ActivityManager.RunningAppProcessInfo> procList = getRunningProcesses(context);
        if (procList != null && procList.size() == 3) {
            List<RunningAppInfoBean> mrunningAppInfos = getRecentAppInfos(context);
            if (mrunningAppInfos != null && mrunningAppInfos.size() <= 3) {
                String pkgName = procList.get(0).pkgList[0];
                if (pkgName.equals(context.getPackageName())) {
                    recentApptList = null;
                } else {
                    RunningAppInfoBean removedApp = new RunningAppInfoBean();
                    //包名
                    removedApp.setPkgName(pkgName);
                    String name = AppLabels.getAppName(context, pkgName);
                    //应用名
                    removedApp.setName(name);
                    ApplicationInfo info = AppLabels.getApplicationInfo(context, pkgName);
                    if (info != null) {
                        removedApp.setIcon(info.loadIcon(context.getPackageManager()));
                    }
                    try {
                        String[] memFormat = SizeFormatter.formatSizeFromKb(mrunningAppInfos.get(0).getSize());
                        //内存大小
                        removedApp.setMemorySize(new DecimalFormat("#.0").format(Double.valueOf(memFormat[0])));
                        //内存单位
                        removedApp.setMemorySizeUnit(memFormat[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    removedApp.setInWhite(false);
                    recentApptList.add(removedApp);
                }
            } else if (mrunningAppInfos != null && mrunningAppInfos.size() > 0) {
                for (RunningAppInfoBean appinfo : mrunningAppInfos) {
                    if (appinfo.getPkgName().equals(context.getPackageName())) {
                        continue;
                    }
                    String[] memFormat = SizeFormatter.formatSizeFromKb(appinfo.getSize());
                    //内存大小
                    appinfo.setMemorySize(new DecimalFormat("#.0").format(Double.valueOf(memFormat[0])));
                    //内存单位
                    appinfo.setMemorySizeUnit(memFormat[1]);
                    recentApptList.add(appinfo);
                }
            }
        } else if (procList != null && procList.size() > 1) {
            List<RunningAppInfoBean> appInfos = AppInfoBuilder.buildAppInfosFromRunning(context, procList);
            List<RunningAppInfoBean> appListNow = new ArrayList<>();
            for (RunningAppInfoBean appinfo : appInfos) {
                if (AppLabels.isExcludedApp(AppLabels.getApplicationInfo(context, appinfo.getPkgName())) || appinfo.getPkgName().equals(context.getPackageName())) {
                    continue;
                }
                appListNow.add(appinfo);
            }

            if (appListNow != null && appListNow.size() > 0) {
                for (RunningAppInfoBean info : appListNow) {
                    String[] memFormat = SizeFormatter.formatSizeFromKb(info.getSize());
                    //内存大小
                    info.setMemorySize(new DecimalFormat("#.0").format(Double.valueOf(memFormat[0])));
                    //内存单位
                    info.setMemorySizeUnit(memFormat[1]);
                    recentApptList.add(info);
                }
            }
        }
        return recentApptList;
    }

    private static void refreshRecentList(List<RunningAppInfoBean> recentApptList) {
    }

    /**
     * Entries whose package matches a whitelist item's name are pulled out, and the rest are
     * sorted by size in descending order. The pulled entries are flagged inWhite and appended in
     * whitelist order. For example, sizes 300, 900 and 500, with the 900 entry whitelisted, become
     * 500, 300, then 900.
     */
    private static void sortByWhiteList(Context context, List<RunningAppInfoBean> recentApptList) {
        List<JunkCategory> whitelist = RecentAppManager.getInstance().getWhitelistedApps();
        List<RunningAppInfoBean> whiteTempApps = new ArrayList<RunningAppInfoBean>();
        if (whitelist != null && recentApptList != null && whitelist.size() > 0 && recentApptList.size() > 0) {
            for (JunkCategory item : whitelist) {
                String pkgName = item.getName();
                // After a removal the index steps back, so the element that shifts into slot i is
                // still checked.
                for (int i = 0; i < recentApptList.size(); i++) {
                    if (pkgName.equals(recentApptList.get(i).getPkgName())) {
                        RunningAppInfoBean tempapp = recentApptList.get(i);

                        whiteTempApps.add(tempapp);
                        recentApptList.remove(i);
                        i--;
                    }
                }
            }

            Collections.sort(recentApptList, new Comparator<RunningAppInfoBean>() {

                @Override
                public int compare(RunningAppInfoBean lhs, RunningAppInfoBean rhs) {
                    return compareBySize(lhs, rhs);
                }

                public int compareBySize(RunningAppInfoBean lhs, RunningAppInfoBean rhs) {
                    // A larger rhs sorts before lhs, giving descending size order; equal sizes
                    // keep their relative order because Collections.sort is stable.
                    if (rhs.getSize() > lhs.getSize()) {
                        return 1;
                    }
                    if (rhs.getSize() < lhs.getSize()) {
                        return -1;
                    }
                    return 0;
                }

            });

            for (RunningAppInfoBean appTmp : whiteTempApps) {
                appTmp.setInWhite(true);
                recentApptList.add(recentApptList.size(), appTmp);
            }
        } else {
            // With no whitelist or an empty list, only the descending size sort is applied.
            Collections.sort(recentApptList, new Comparator<RunningAppInfoBean>() {

                @Override
                public int compare(RunningAppInfoBean lhs, RunningAppInfoBean rhs) {
                    return compareBySize(lhs, rhs);
                }

                public int compareBySize(RunningAppInfoBean lhs, RunningAppInfoBean rhs) {
                    if (rhs.getSize() > lhs.getSize()) {
                        return 1;
                    }
                    if (rhs.getSize() < lhs.getSize()) {
                        return -1;
                    }
                    return 0;
                }

            });
        }
    }

    /**
     * 从系统中获取运行程序
     *
     * @param context 上下文
     * @return 正在运行的程序列表
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        // The result is null if OutOfMemoryError is caught, and getRunningAppProcesses can itself
        // return null, so callers check for null before using it.
        List<ActivityManager.RunningAppProcessInfo> procList = null;
        try {
            // 系统正在运行的所有进程，包括本应用程序
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            procList = mActivityManager.getRunningAppProcesses();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return procList;
    }

    /**
     * Scans /proc and removes duplicate processes. Processes whose package info cannot be read are
     * dropped, as is any name containing "com.android" in any letter case; for example,
     * "com.android.chrome" is removed.
     */
    public static List<AndroidAppProcess> getUserProcesses(Context context) {
        List<AndroidAppProcess> procList = ProcessListUtils.listProcesses();
        AppInfoBuilder.removeDuplicates(context, procList);


        if (procList != null && procList.size() > 0) {
            // 去掉无法读取包信息的进程
            for (int i = 0; i < procList.size(); i++) {
                try {
                    // Reading uid makes a null applicationInfo throw here, so that process is
                    // removed along with those whose package lookup fails.
                    ApplicationInfo promotionApp = procList.get(i).getPackageInfo(context, 0).applicationInfo;
                    int uid = promotionApp.uid;
                } catch (Exception e) {
                    procList.remove(i);
                    i = i - 1;
                }
            }
        }

        if (procList != null && procList.size() > 0) {
            for (int i = 0; i < procList.size(); i++) {
                if (procList.get(i).getName().toLowerCase().contains("com.android")) {
                    procList.remove(i);
                    i = i - 1;
                }
            }
        }
        return procList;
    }

    /**
     * Same filtering as getUserProcesses but without the "com.android" name filter.
     */
    public static List<AndroidAppProcess> getValidProcesses(Context context) {


        List<AndroidAppProcess> procList = ProcessListUtils.listProcesses();
        AppInfoBuilder.removeDuplicates(context, procList);


        if (procList != null && procList.size() > 0) {
            // 去掉无法读取包信息的进程
            for (int i = 0; i < procList.size(); i++) {
                try {
                    ApplicationInfo promotionApp = procList.get(i).getPackageInfo(context, 0).applicationInfo;
                    int uid = promotionApp.uid;
                } catch (Exception e) {
                    procList.remove(i);
                    i = i - 1;
                }
            }
        }
        return procList;
    }

    /**
     * Keeps /proc-derived beans that have a non-empty label and a positive size, that AppLabels
     * does not exclude, and that are not this app.
     */
    private static List<RunningAppInfoBean> getRecentAppInfos(Context context) {
        List<RunningAppInfoBean> runningAppInfos = new ArrayList<>();

        List<AndroidAppProcess> procList = ProcessListUtils.listProcesses();
        List<RunningAppInfoBean> originRunningAppInfos = AppInfoBuilder.buildAppInfos(context, procList);

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;

        for (RunningAppInfoBean info : originRunningAppInfos) {
            try {
                // Reset on each pass so that a failed lookup hands isExcludedApp null rather than
                // the previous package's info.
                appInfo = null;
                appInfo = pm.getApplicationInfo(info.getPkgName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            //应用名不为空，占用内存大于0，不显示本应用
            if (!TextUtils.isEmpty(info.getName()) && info.getSize() > 0 && !AppLabels.isExcludedApp(appInfo) && !info.getPkgName().equals(context.getPackageName())) {
                runningAppInfos.add(info);
            }
        }
        return runningAppInfos;
    }

    /**
     * 获取非系统进程
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<AndroidAppProcess> getNonSystemProcesses(Context context) {
        List<AndroidAppProcess> procList = new ArrayList<AndroidAppProcess>();
        List<AndroidAppProcess> allProcList = getUserProcesses(context);

        if (allProcList != null && allProcList.size() > 0) {
            for (AndroidAppProcess procinfo : allProcList) {
                try {
                    ApplicationInfo appInfo = procinfo.getPackageInfo(context, 0).applicationInfo;

                    //不显示系统应用
                    if (AppLabels.isSystemApp(appInfo)) {
                        continue;
                    }
                } catch (Exception e) {
                }

                if (!procinfo.getName().equals(context.getPackageName())) {
                    procList.add(procinfo);
                }

            }
        }
        return procList;
    }

    /**
     * Implemented by callers of loadRecentAppsAsync; it is called on the main thread and may
     * receive null.
     */
    public interface RecentAppsCallback {
        /**
         * 异步加载显示 App 回调
         *
         * @param recentAppList 数据集合
         */
        void onRecentAppsLoaded(List<RunningAppInfoBean> recentAppList);
    }
}
