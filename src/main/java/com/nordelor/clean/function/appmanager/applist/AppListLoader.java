/*
 * Loads and caches the app lists the app manager shows: user apps found through launcher
 * activities, system apps grouped by state, and apps rebuilt from backed-up uninstall records.
 * loadApps fills appInfoCache through cacheResolvedApps and turns the selectable entries into
 * AppManagerInfo items in cachedApps and cachedAppsByPackage. It then reorders them with
 * getBatteryUsageApps, which reads those same two caches. The getAppsBy* methods load on first use
 * and then order the cached items by size, title or install time. scanApps keeps its own scanned
 * caches, and since all state is static every caller shares the same lists until clearCaches runs
 * or a reload is forced.
 */
package com.nordelor.clean.function.appmanager.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.appmanager.support.check.LocaleNameComparator;
import com.nordelor.clean.function.appmanager.support.check.SortUtils;
import com.nordelor.clean.function.appmanager.battery.AppPowerStats;
import com.nordelor.clean.function.appmanager.battery.BatteryPowerUtils;
import com.nordelor.clean.function.appmanager.config.ProtectedAppConfig;
import com.nordelor.clean.function.appmanager.model.AppGroup;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.model.UninstallInfo;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.utils.ApkInfoUtils;
import com.nordelor.clean.utils.ServiceUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用列表数据加载类
 */

public class AppListLoader {
    /**
     * Launcher-app entries built by loadApps and shared by every getAppsBy* method; after loadApps
     * they are in the order getBatteryUsageApps returns. Null until the first load.
     */
    private static List<AppManagerInfo> cachedApps = null;
    /**
     * Maps package name to AppInfo for launcher apps; it survives non-forced reloads, so packages
     * already in it are not rebuilt.
     */
    private static AppInfoCache appInfoCache = new AppInfoCache();
    /**
     * Package-name index into cachedApps, created together with it; getBatteryUsageApps matches
     * power stats against it.
     */
    private static Map<String, AppManagerInfo> cachedAppsByPackage;
    /**
     * Sum of package sizes of cachedApps, reset to zero and summed again on each rebuild.
     */
    private static long cachedTotalSize = 0;
    /**
     * Package-name index of scanApps results, also used during a scan to skip a package seen
     * twice.
     */
    private static Map<String, AppManagerInfo> scannedAppsByPackage;
    /**
     * System apps kept by the last full scan; reused and regrouped until a forced scan or
     * clearCaches empties them.
     */
    private static List<AppManagerInfo> scannedApps;
    /**
     * Sum of package sizes of scannedApps, recomputed on every scanApps call, full or cached.
     */
    private static long scannedTotalSize = 0;

    /**
     * Makes one AppManagerInfo per uninstall record read from the backup directory; with no
     * records the group is returned without its app list set.
     */
    public static AppGroup loadAppList() {
        AppGroup appGroup = new AppGroup();
        List<AppManagerInfo> apps = new ArrayList<AppManagerInfo>();
        List<UninstallInfo> backupApps = ApkInfoUtils.loadUninstallInfos(ProtectedAppConfig.BACKUP_DIR);
        if (backupApps != null && backupApps.size() > 0) {
            for (UninstallInfo uninstallInfo : backupApps) {
                AppManagerInfo app = new AppManagerInfo();
                app.setUninstallInfo(uninstallInfo);
                apps.add(app);
            }
            appGroup.setApps(apps);
        }
        return appGroup;
    }

    /**
     * 扫描应用列表
     * Groups: 0 = disabled apps, 1 = other system apps, 2 = core system apps.
     */
    public static AppGroup scanApps(boolean forceScan) {
        // A full scan runs when forced or when no results are stored; otherwise the else branch
        // regroups the stored results without asking PackageManager again.
        if (forceScan || scannedApps == null || scannedApps.size() <= 0) {
            // Earlier results are cleared in place; the list and map are created only on the first
            // scan.
            if (scannedApps != null) {
                scannedApps.clear();
            }
            if (scannedAppsByPackage != null) {
                scannedAppsByPackage.clear();
            }
            if (scannedApps == null) {
                scannedApps = new ArrayList<AppManagerInfo>();
            }
            if (scannedAppsByPackage == null) {
                scannedAppsByPackage = new HashMap<String, AppManagerInfo>();
            }
            scannedTotalSize = 0;
            PackageManager pm = AppHolder.getContext().getPackageManager();
            AppGroup appGroup = new AppGroup();
            List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
            try {
                installedApps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
                // A null or empty package list returns null; if the call throws, installedApps
                // stays the empty list and an empty grouping is returned.
                if (installedApps == null || installedApps.size() == 0) {
                    return null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Map<Integer, List<AppManagerInfo>> groups = new HashMap<Integer, List<AppManagerInfo>>();
            List<AppManagerInfo> disabledApps = new ArrayList<AppManagerInfo>();
            List<AppManagerInfo> systemApps = new ArrayList<AppManagerInfo>();
            List<AppManagerInfo> coreApps = new ArrayList<AppManagerInfo>();
            for (ApplicationInfo applicationInfo : installedApps) {
                // Only packages with FLAG_SYSTEM get past this filter.
                if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    continue;
                }
                AppManagerInfo app = new AppManagerInfo();
                String pkg = applicationInfo.packageName;
                // A package already in scannedAppsByPackage is skipped, so each package appears
                // once; isExcludedApp drops protected prefixes.
                if (pkg == null || scannedAppsByPackage.containsKey(pkg) || isExcludedApp(pkg)) {
                    continue;
                }
                String title = pm.getApplicationLabel(applicationInfo).toString();
                AppInfo info = new AppInfo();
                info.setTitle(title);
                info.setPkgName(pkg);
                info.setPackageSize(ServiceUtils.getPackageSize(AppHolder.getContext(), pkg));
                // Packages whose reported size is zero or less are left out of every group and of
                // the total.
                if (info.getPackageSize() <= 0) {
                    continue;
                }
                app.setAppInfo(info);
                app.setChecked(false);
                app.setShowCheckBox(false);
                // Enabled apps are split into core and other system apps by isCoreApp; disabled
                // apps go to group 0 whatever their package.
                if (applicationInfo.enabled) {
                    app.setEnabled(true);
                    if (isCoreApp(pkg)) {
                        coreApps.add(app);}else {
                        systemApps.add(app);
                    }
                } else {
                    app.setEnabled(false);
                    disabledApps.add(app);
                }
                // Each kept app is recorded in both scan caches and its size added to the total;
                // the group lists themselves are new on every call.
                scannedApps.add(app);
                scannedAppsByPackage.put(pkg, app);
                scannedTotalSize += info.getPackageSize();
            }
            groups.put(0, disabledApps);
            groups.put(1, systemApps);
            groups.put(2, coreApps);
            appGroup.setGroups(groups);
            appGroup.setTotalSize(scannedTotalSize);
            return appGroup;
        } else {
            // Regroups the stored scan using each app's stored enabled flag, so changes since the
            // last full scan do not show here; the total is summed again from stored sizes.
            AppGroup appGroup = new AppGroup();
            scannedTotalSize = 0;
            Map<Integer, List<AppManagerInfo>> groups = new HashMap<Integer, List<AppManagerInfo>>();
            List<AppManagerInfo> disabledApps = new ArrayList<AppManagerInfo>();
            List<AppManagerInfo> systemApps = new ArrayList<AppManagerInfo>();
            List<AppManagerInfo> coreApps = new ArrayList<AppManagerInfo>();
            for (AppManagerInfo app : scannedApps) {
                if (app.isEnabled()) {
                    app.setEnabled(true);
                    if (isCoreApp(app.getAppInfo().getPkgName())) {
                        coreApps.add(app);
                    } else {
                        systemApps.add(app);
                    }

                } else {
                    disabledApps.add(app);
                }
                scannedTotalSize += app.getAppInfo().getPackageSize();
            }
            groups.put(0, disabledApps);
            groups.put(1, systemApps);
            groups.put(2, coreApps);
            appGroup.setGroups(groups);
            appGroup.setTotalSize(scannedTotalSize);
            return appGroup;
        }
    }

    /**
     * Prefix match against PROTECTED_PACKAGES: an entry com.example also excludes
     * com.example.extra. An empty array excludes nothing.
     */
    private static boolean isExcludedApp(String pkgName) {
        boolean result = false;
        String[] excludedIds = ProtectedAppConfig.PROTECTED_PACKAGES;
        for (String id : excludedIds) {
            if (pkgName.startsWith(id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A package counts as core when its name is one of the entries in these slash-separated lists,
     * tested in this order.
     */
    private static boolean isCoreApp(String pkgName) {
        String calculators = "com.android.calculator2/com.sec.android.app.calculator/com.sec.android.app.popupcalculator/com.htc.calculator/cn.nubia.calculator2.preset/com.android.calculator2/com.pantech.app.skyengcalculator/com.miui.calculator";
        // Wrapping both sides in slashes makes this an exact entry match: com.android.camera finds
        // /com.android.camera/, but com.android.cam does not, because /com.android.cam/ never
        // occurs. Repeated entries in a list do no harm.
        if (("/" + calculators + "/").contains("/" + pkgName + "/")) {
            return true;
        }
        String browsers = "com.android.browser/com.google.android.browser";
        if (("/" + browsers + "/").contains("/" + pkgName + "/")) {
            return true;
        }
        String calendars = "com.android.calendar/com.htc.calendar/com.google.android.calendar/com.google.android.calendar";
        if (("/" + calendars + "/").contains("/" + pkgName + "/")) {
            return true;
        }
        String cameras = "com.motorola.Camera/com.android.camera/com.sec.android.app.camera/com.google.android.camera/com.sonyericsson.android.camera/com.google.android.apps.photos/com.motorola.Camera/com.google.android.GoogleCamera/com.android.gallery3d/com.lge.camera/com.arcsoft.camera/com.pantech.app.vegacamera/com.htc.camera/com.motorola.camera/com.oppo.camera/com.lge.camera/com.android.hwcamera/com.google.android.gallery3d/com.android.camera/com.pantech.app.skycamera/com.android.camera2";
        if (("/" + cameras + "/").contains("/" + pkgName + "/")) {
            return true;
        }
        String clocks = "com.android.alarmclock/com.htc.android.worldclock/com.sec.android.app.clockpackage/com.google.android.deskclock/com.android.deskclock";
        if (("/" + clocks + "/").contains("/" + pkgName + "/")) {
            return true;
        }
        String contacts = "com.android.contacts/com.android.htccontacts/com.android.contacts/com.sonyericsson.android.socialphonebook/com.android.htccontacts/com.android.contacts";
        return ("/" + contacts + "/").contains("/" + pkgName + "/");
    }

    /**
     * 获得筛选后的应用列表
     */
    public static AppGroup getAppsByType(int filterType) {
        // Filter 0 sorts by size, 1 by title, 2 by install time through getAppsByCacheSize, and 3
        // by battery use; any other value returns null.
        AppGroup group = null;
        if (filterType == 0) {
            group = getAppsBySize(filterType);
        } else if (filterType == 1) {
            group = getAppsByCategory(filterType);
        } else if (filterType == 2) {
            group = getAppsByCacheSize(filterType);
        } else if (filterType == 3) {
            group = getBatteryUsageApps(filterType);
        }
        return group;
    }

    /**
     * Sorts the group's own list in place and returns the same group; a null group comes back
     * unchanged. Each comparator also sets filterType on the items it compares, so an item never
     * compared, as in a one-item list, keeps its old type.
     */
    public static AppGroup sortApps(AppGroup group, final int filterType) {
        if (group == null) {
            return group;
        }
        if (filterType == 0) {
            Collections.sort(group.getApps(), new Comparator<AppManagerInfo>() {
                @Override
                public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                    lhs.setType(filterType);
                    rhs.setType(filterType);
                    // The swapped arguments reverse the order compareByPackageSize gives; filters
                    // 2 and 3 reverse their comparisons the same way.
                    return rhs.compareByPackageSize(lhs);
                }
            });
        } else if (filterType == 1) {
            Collections.sort(group.getApps(), new Comparator<AppManagerInfo>() {
                @Override
                public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                    lhs.setType(filterType);
                    rhs.setType(filterType);
                    return lhs.compareByTitle(rhs);
                }
            });

            // After the title sort, SortUtils sorts the list again with LocaleNameComparator; this
            // second sort runs last and decides the order the caller gets.
            final LocaleNameComparator localeNameComparator = new LocaleNameComparator();
            SortUtils.sort(group.getApps(), localeNameComparator);
        } else if (filterType == 2) {
            Collections.sort(group.getApps(), new Comparator<AppManagerInfo>() {
                @Override
                public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                    lhs.setType(filterType);
                    rhs.setType(filterType);
                    return rhs.compareByInstalledTime(lhs);
                }
            });
        } else if (filterType == 3) {
            Collections.sort(group.getApps(), new Comparator<AppManagerInfo>() {
                @Override
                public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                    lhs.setType(filterType);
                    rhs.setType(filterType);
                    return rhs.compareByBattery(lhs);
                }
            });
        }
        return group;
    }

    /**
     * Ordering by battery use: cached apps that appear in the power ranking come first, in ranking
     * order, then every other cached app. cachedApps and cachedAppsByPackage must be filled first,
     * as loadApps does; any exception gives null.
     */
    public static AppGroup getBatteryUsageApps(final int filterType) {
        try {
            final List<AppPowerStats> dataList = BatteryPowerUtils.getAppPowerRanking(AppHolder.getContext(), false);
            if (dataList == null || dataList.isEmpty()) {
                return null;
            }
            // Locale.US symbols keep the decimal separator a dot, so the formatted text parses
            // back with Double.valueOf; the pattern rounds each adjusted power to two decimals.
            final DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
            final Map<String, String> packageMap = new HashMap<>();
            double sumPower = 0;
            double maxPower = 0;
            AppGroup group = new AppGroup();
            List<AppManagerInfo> powerInfoList = new ArrayList<AppManagerInfo>();
            int count = 0;
            final Random r = new Random();
            for (final AppPowerStats app : dataList) {
                // Ranked apps found in the cache are listed and noted in packageMap; ranked
                // non-system apps not in the cache add their power to sumPower instead.
                if (cachedAppsByPackage != null && app != null) {
                    final AppManagerInfo info = cachedAppsByPackage.get(app.getPackageName());
                    if (info != null) {
                        info.setType(filterType);
                        info.setBatteryInfo(app);
                        powerInfoList.add(info);
                        packageMap.put(app.getPackageName(), app.getPackageName());
                        // At most seven listed apps with positive power add to maxPower: the check
                        // allows count 0 through 6 before each increment, so count can reach 7.
                        if (app.getLastPower() > 0 && count <= 6) {
                            count++;
                            maxPower += app.getLastPower();
                        }
                    } else if (!app.isSystemApp()) {
                        sumPower += app.getLastPower();
                    }
                }
            }
            // count is raised to at least 5 and limits how many listed apps receive extra power
            // below.
            if (count <= 5) {
                count = 5;
            }
            // Spread the power of untracked background apps over the top listed apps (skipping the first)
            if (sumPower >= 1 && maxPower > 0) {
                // weight is the untracked power as a share of the top listed power. Example:
                // sumPower 2 and maxPower 4 give weight 0.5, so a listed app at 3.0 becomes 3.0 +
                // 1.5 = 4.5, formatted as 4.50 and parsed back to 4.5.
                double weight = sumPower / maxPower;
                if (weight > 0) {
                    // Indices 1 through count are adjusted, so the first listed app keeps its own
                    // power; the loop stops early once the list runs out.
                    for (int i = 1; i <= count; i++) {
                        if (powerInfoList.size() > i) {
                            final AppManagerInfo data = powerInfoList.get(i);
                            data.setType(filterType);
                            if (data != null && data.getBatteryInfo() != null) {
                                double power = data.getBatteryInfo().getLastPower();
                                data.getBatteryInfo().setLastPower(Double.valueOf(format.format(power+(power*weight))).doubleValue());

                            }
                        } else {
                            break;
                        }
                    }
                }
            }
            // Appends each remaining cached app that packageMap does not already list, skipping
            // entries without a package name.
            for (final AppManagerInfo data : cachedApps) {
                if (data == null || data.getAppInfo() == null || TextUtils.isEmpty(data.getAppInfo().getPkgName())) {
                    continue;
                }
                data.setType(filterType);
                if (data.getBatteryInfo() != null) {
                    Double.valueOf(format.format(data.getBatteryInfo().getLastPower()));
                }
                if (packageMap.get(data.getAppInfo().getPkgName()) != null) {
                    continue;
                }
                powerInfoList.add(data);
            }

            group.setApps(powerInfoList);
            // The total is the size of the whole cache, not only of the ranked apps.
            group.setTotalSize(cachedTotalSize);
            return group;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads cachedApps on first use, then sorts a copy so the shared list keeps its current order;
     * returns null when nothing loads.
     */
    public static AppGroup getAppsBySize(final int filterType) {
        if (cachedApps == null || cachedApps.isEmpty()) {
            cachedApps = loadApps(false, filterType);
            if (cachedApps == null || cachedApps.isEmpty()) {
                return null;
            }
        }
        AppGroup group = new AppGroup();
        final List<AppManagerInfo> sortedApps = new ArrayList<AppManagerInfo>(cachedApps);
        Collections.sort(sortedApps, new Comparator<AppManagerInfo>() {
            @Override
            public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                lhs.setType(filterType);
                rhs.setType(filterType);
                return rhs.compareByPackageSize(lhs);
            }
        });
        group.setApps(sortedApps);
        group.setTotalSize(cachedTotalSize);
        return group;
    }

    /**
     * Unlike the size and install-time variants, this sorts cachedApps itself, changing the order
     * other callers see, and returns an empty AppGroup instead of null when nothing loads.
     */
    public static AppGroup getAppsByCategory(final int type) {
        if (cachedApps == null || cachedApps.isEmpty()) {
            cachedApps = loadApps(false, type);
            if (cachedApps == null || cachedApps.isEmpty()) {
                return new AppGroup();
            }
        }
        Collections.sort(cachedApps, new Comparator<AppManagerInfo>() {
            @Override
            public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                lhs.setType(type);
                rhs.setType(type);
                return lhs.compareByTitle(rhs);
            }
        });
        final LocaleNameComparator localeNameComparator = new LocaleNameComparator();
        SortUtils.sort(cachedApps, localeNameComparator);
        AppGroup group = new AppGroup();
        final List<AppManagerInfo> sortedApps = new ArrayList<AppManagerInfo>(cachedApps);
        group.setApps(sortedApps);
        group.setTotalSize(cachedTotalSize);
        return group;
    }

    /**
     * Orders a copy of cachedApps by compareByInstalledTime, reversed by the swapped arguments;
     * returns null when nothing loads.
     */
    public static AppGroup getAppsByCacheSize(final int type) {
        if (cachedApps == null || cachedApps.isEmpty()) {
            cachedApps = loadApps(false, type);
            if (cachedApps == null || cachedApps.isEmpty()) {
                return null;
            }
        }
        AppGroup group = new AppGroup();
        final List<AppManagerInfo> sortedApps = new ArrayList<AppManagerInfo>(cachedApps);
        Collections.sort(sortedApps, new Comparator<AppManagerInfo>() {
            @Override
            public int compare(AppManagerInfo lhs, AppManagerInfo rhs) {
                lhs.setType(type);
                rhs.setType(type);
                return rhs.compareByInstalledTime(lhs);
            }
        });
        group.setApps(sortedApps);
        group.setTotalSize(cachedTotalSize);
        return group;
    }

    /**
     * 加载应用列表
     */
    public static List<AppManagerInfo> loadApps(boolean forceReload, int filterType) {
        // Rebuilds only when forced or when cachedApps is empty; otherwise the cached list is
        // returned as it is. filterType is set on each new item.
        if (cachedApps == null || cachedApps.size() <= 0 || forceReload) {
            // Fills appInfoCache with launcher apps first; packages already cached are not
            // rebuilt, except on a forced reload, which drops the removed ones too.
            if (forceReload) {
                appInfoCache.clear();
            }
            cacheResolvedApps(AppLabels.getLauncherApps(AppHolder.getContext()));
            try {
                // cachedApps and cachedAppsByPackage are created together below, so one null check
                // covers both.
                if (cachedApps != null) {
                    cachedApps.clear();
                    cachedAppsByPackage.clear();
                }
                cachedTotalSize = 0;
                // values() returns a copy, so later changes to the cache do not affect this loop.
                ArrayList<AppInfo> resolvedApps = appInfoCache.values();
                if (resolvedApps == null || resolvedApps.size() <= 0) {
                    // With nothing resolved this returns cachedApps as it stands: null before any
                    // load, or the list just emptied.
                    return cachedApps;
                } else {
                    if (cachedApps == null) {
                        cachedApps = new ArrayList<>();
                        cachedAppsByPackage = new HashMap<String, AppManagerInfo>();
                    }
                    PackageManager pm = AppHolder.getContext().getPackageManager();
                    for (AppInfo app : resolvedApps) {
                        // Only selectable apps become entries; the others stay in appInfoCache but
                        // are neither listed nor counted.
                        if (app == null || !(isSelectableApp(app))) {
                            continue;
                        }
                        String pkg = app.getPkgName();
                        AppManagerInfo info = new AppManagerInfo();
                        info.setAppInfo(app);
                        info.setClickTime(0);
                        info.setChecked(false);
                        info.setShowCheckBox(true);
                        info.setType(filterType);
                        cachedApps.add(info);
                        cachedAppsByPackage.put(pkg, info);
                        cachedTotalSize += app.getPackageSize();
                    }
                }
                // getBatteryUsageApps reads the caches just filled and returns a separate list, so
                // clearing cachedApps before addAll does not empty it; with no power data the
                // order built above stays.
                AppGroup appGroup = getBatteryUsageApps(0);
                if (appGroup != null) {
                    if (appGroup.getApps() != null && appGroup.getApps().size() > 0) {
                        cachedApps.clear();
                        cachedApps.addAll(appGroup.getApps());
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return cachedApps;
    }

    /**
     * True only for a non-system app that has a package name and APK path and is not this app's
     * own package; null input gives false.
     */
    public static boolean isSelectableApp(AppInfo app) {
        boolean result = false;
        if (app != null && app.getPkgName() != null && app.getApkPath() != null) {
            String pkg = app.getPkgName();
            if (!app.isSysApp() && !TextUtils.isEmpty(pkg) && !pkg.equals(AppHolder.getContext().getPackageName())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Static synchronized, so two calls never run this loop at once. Packages already in
     * appInfoCache are skipped, so several launcher activities of one package give one entry, the
     * first one seen. An exception ends the loop and keeps the entries added so far.
     */
    private final static synchronized void cacheResolvedApps(List<ResolveInfo> resolveInfoList) {
        if (resolveInfoList == null) {
            return;
        }

        final int count = resolveInfoList.size();

        final PackageManager pm = AppHolder.getContext().getPackageManager();

        try {
            for (int i = 0; i < count; ++i) {
                final ResolveInfo resolveInfo = resolveInfoList.get(i);

                if (resolveInfo == null || resolveInfo.activityInfo == null || resolveInfo.activityInfo.packageName == null) {
                    continue;
                }
                AppInfo cached = getCachedAppInfo(resolveInfo);
                if (cached == null || cached.getPkgName() == null) {
                    final AppInfo appInfo = buildAppInfo(resolveInfo, pm);
                    appInfoCache.addIfAbsent(appInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build a entity of AppInfo and all initial all property except icon drawable
     */
    private static AppInfo buildAppInfo(ResolveInfo resolveInfo, PackageManager pm) {
        // Returns null unless the activity name, application info and package name are all
        // present.
        if (resolveInfo == null || resolveInfo.activityInfo == null || resolveInfo.activityInfo.name == null || resolveInfo.activityInfo.applicationInfo == null || resolveInfo.activityInfo.applicationInfo.packageName == null) {
            return null;
        }

        final AppInfo appInfo = new AppInfo();
        fillAppInfo(appInfo, resolveInfo, pm);
        return appInfo;
    }

    /**
     * Fill the attributes of appInfo from resolveInfo
     */
    private static void fillAppInfo(AppInfo appInfo, ResolveInfo resolveInfo, PackageManager pm) {
        final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
        appInfo.setResolveInfo(resolveInfo);
        // Updated system apps also count as system apps, so isSelectableApp leaves them out.
        boolean isSysApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        final String pkg = applicationInfo.packageName;
        appInfo.setPkgName(pkg);
        appInfo.setTitle(applicationInfo.loadLabel(pm).toString());
        appInfo.setSysApp(isSysApp);
        appInfo.setVersionName(ServiceUtils.getVersionName(AppHolder.getContext(), pkg));
        appInfo.setApkPath(applicationInfo.sourceDir);
        appInfo.setVersionCode(ServiceUtils.getVersionCode(AppHolder.getContext(), pkg));
        appInfo.setRunning(AppLabels.isRunning(pkg));
        Long[] installedTime = ServiceUtils.getInstalledTime(pkg);
        // Only the first element of the install-time array is used; a null array leaves the
        // install time unset.
        if (installedTime != null) {
            appInfo.setInstalledTime(installedTime[0]);
        }
        appInfo.setPackageSize(ServiceUtils.getPackageSize(AppHolder.getContext(), pkg));
    }

    private static AppInfo getCachedAppInfo(ResolveInfo resolveInfo) {
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        final String className = resolveInfo.activityInfo.name;
        final ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
        final String pkg = applicationInfo != null ? applicationInfo.packageName : null;
        // The class name must be present, but the lookup uses the package alone, so any activity
        // of a cached package finds its entry.
        if (pkg == null || className == null) {
            return null;
        }
        final AppInfo appInfo = appInfoCache.get(pkg);
        return appInfo;
    }

    /**
     * Map stores:
     * Key package, value AppInfo
     */
    private static class AppInfoCache {
        /**
         * Keyed by package name, so each package has at most one AppInfo.
         */
        private ConcurrentHashMap<String, AppInfo> appInfos = new ConcurrentHashMap<String, AppInfo>();

        public void clear() {
            if (appInfos != null) {
                appInfos.clear();
            }
        }

        /**
         * Returns false when the package is already stored, keeping the first AppInfo; otherwise
         * stores it and returns true.
         */
        public boolean addIfAbsent(AppInfo info) {
            if (contains2(info)) {
                return false;
            } else {
                String pkg = info.getPkgName();
                if (!appInfos.containsKey(pkg)) {
                    appInfos.put(pkg, info);
                }
            }
            return true;
        }

        public boolean contains2(AppInfo info) {
            return appInfos.containsKey(info.getPkgName());
        }

        public AppInfo get(String pkgName) {
            return appInfos.get(pkgName);
        }

        /**
         * Returns a copy of the values, so callers can iterate over it while the map changes.
         */
        public ArrayList<AppInfo> values() {
            Collection<AppInfo> values = appInfos.values();
            if (values == null) {
                return null;
            }
            return new ArrayList<AppInfo>(values);
        }
    }

    /**
     * Empties every list, map and appInfoCache, so the next load or scan rebuilds from
     * PackageManager; the two totals are reset by those loads, not here.
     */
    public static void clearCaches() {
        if (cachedApps != null) {
            cachedApps.clear();
        }
        if (scannedApps != null) {
            scannedApps.clear();
        }
        if (cachedAppsByPackage != null) {
            cachedAppsByPackage.clear();
        }
        if (scannedAppsByPackage != null) {
            scannedAppsByPackage.clear();
        }
        if (appInfoCache != null) {
            appInfoCache.clear();
        }
    }
}
