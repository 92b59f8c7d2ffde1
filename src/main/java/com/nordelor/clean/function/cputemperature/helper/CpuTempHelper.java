/*
 * Gathers the data for the CPU cooling screen and opens its result screens. buildCpuInfo reads the
 * running processes and the installed applications. From a stored last-clean time it decides
 * whether a cool-down was done recently. Otherwise it collects named apps and an estimated
 * temperature into a CpuTempInfo, and stores the process count in preferences. estimateTemperature
 * turns the ratio of installed apps to counted apps into a band and picks a random value inside
 * that band. The two show methods pack strings into an Intent and start an activity.
 */
package com.nordelor.clean.function.cputemperature.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.appmanager.config.ProtectedAppConfig;
import com.nordelor.clean.function.appmanager.model.AppInfo;
import com.nordelor.clean.function.cputemperature.CoolDownActivity;
import com.nordelor.clean.function.cputemperature.model.CpuTempInfo;
import com.nordelor.clean.function.memoryclean.CleanResultActivity;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.recent.models.AndroidAppProcess;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.recent.process.RecentAppsManager;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CpuTempHelper {
    public static CpuTempInfo buildCpuInfo() {
        CpuTempInfo cpuInfo;
        try {
            // The old count is removed first, so the already-cooled path, a null process list or
            // an exception each leave no stored count.
            PreferenceUtils.remove("running_app_count");
            List<AndroidAppProcess> processes = RecentAppsManager.getValidProcesses(AppHolder.getContext());
            PackageManager pm = AppHolder.getContext().getPackageManager();
            List<ApplicationInfo> appsInfo = pm.getInstalledApplications(0);
            cpuInfo = new CpuTempInfo();
            //运行中的进程多于1个且距上次清理不足3分钟
            if (processes != null && processes.size() > 1 && !isCoolDownDue()) {
                cpuInfo.setAlreadyCooled(true);
            } else {
                List<AppInfo> apps = new ArrayList<AppInfo>();
                // A null application list is treated as zero installed apps.
                int installedAppCount = appsInfo != null ? appsInfo.size() : 0;
                if (processes != null) {
                    int runningAppCount = processes.size();
                    // With one process or none, the list is built from installed applications
                    // instead.
                    if (runningAppCount > 1) {
                        for (AndroidAppProcess appProcess : processes) {
                            String pkgName = appProcess.getPackageName();
                            String title = AppLabels.getAppName(AppHolder.getContext(), pkgName);
                            // Entries with no package name or label, or with a protected prefix,
                            // are skipped. runningAppCount still includes them, so appCount can
                            // exceed apps.size().
                            if (pkgName != null && !pkgName.equals("")
                                    && title != null && !title.equals("") && !isExcludedPackage(pkgName)) {
                                AppInfo appInfo = new AppInfo();
                                appInfo.setPkgName(pkgName);
                                appInfo.setTitle(title);
                                apps.add(appInfo);
                            }
                        }
                        // The estimate uses every valid process, not only the ones that were
                        // listed.
                        int temperature = estimateTemperature(installedAppCount, runningAppCount);
                        cpuInfo.setApps(apps);
                        cpuInfo.setAppCount(runningAppCount);
                        cpuInfo.setTemperature(temperature);
                        cpuInfo.setAlreadyCooled(false);
                        cpuInfo.setUnit(CpuTempInfo.TemperatureUnit.CELSIUS);
                    } else {
                        //已安装软件的遍历
                        for (int i = 0; i < installedAppCount; i++) {
                            ApplicationInfo appInfo1 = appsInfo.get(i);
                            if (appInfo1 != null) {
                                if (!AppLabels.isExcludedApp(appInfo1)) {
                                    AppInfo appInfo = new AppInfo();
                                    String pkgName = appInfo1.packageName;
                                    String title = appInfo1.loadLabel(pm).toString();
                                    if (pkgName != null && !pkgName.equals("")
                                            && title != null && !title.equals("") && !isExcludedPackage(pkgName)) {
                                        appInfo.setPkgName(pkgName);
                                        appInfo.setTitle(title);
                                        apps.add(appInfo);
                                    }
                                }
                            }
                            //最多遍历到15个，
                            if (apps.size() >= 15) {
                                break;
                            }
                        }
                        // Here the divisor is the number of listed apps. For example, 120
                        // installed and 15 listed give a quotient of 8, so the temperature falls
                        // in 30 to 49.
                        int temperature = estimateTemperature(installedAppCount, apps.size());
                        cpuInfo.setApps(apps);
                        cpuInfo.setAppCount(apps.size());
                        cpuInfo.setTemperature(temperature);
                        cpuInfo.setAlreadyCooled(false);
                        cpuInfo.setUnit(CpuTempInfo.TemperatureUnit.CELSIUS);
                    }

                    // In the fallback branch this stores the raw process count, which is at most
                    // 1, and not the number of listed apps.
                    PreferenceUtils.putInt("running_app_count", runningAppCount);
                }
            }
        } catch (Exception e) {
            // Any exception makes the whole result null, and callers have to handle that.
            e.printStackTrace();
            cpuInfo = null;
        }
        return cpuInfo;
    }

    /**
     * A keyword matches any package name that starts with it, so one keyword covers all packages
     * that extend it.
     */
    private static boolean isExcludedPackage(String pkgName) {
        boolean excluded = false;
        String[] excludedPackages = ProtectedAppConfig.PROTECTED_PACKAGES;
        for (String keyword : excludedPackages) {
            if (pkgName.startsWith(keyword)) {
                excluded = true;
                break;
            }
        }
        return excluded;
    }

    private static boolean isCoolDownDue() {
        long currentTime = System.currentTimeMillis();
        //上次清理CPU温度的时间
        long cleanTime = PreferenceUtils.getLong("cpu_temp_clean_time");
        // The check passes when no clean time is stored or at least 180000 ms have passed. A clean
        // two minutes ago gives 120000, which is too little, so the check returns false and
        // buildCpuInfo reports already cooled.
        if ((cleanTime == 0) || (currentTime - cleanTime) >= 3 * 60 * 1000) {
            return true;
        }
        return false;
    }

    //温度评估
    private static int estimateTemperature(int installedAppCount, int runningAppCount) {
        int temperature;
        // Zero is raised to one to avoid dividing by zero, and the integer division truncates.
        if (runningAppCount == 0) {
            runningAppCount = 1;
        }
        Random random = new Random();
        int quotient = installedAppCount / runningAppCount;
        LogUtils.debug("CpuTemp","quotient = "+quotient);
        // Example: 40 installed over 5 running gives 8, so the result is 30 plus nextInt(20),
        // which is 30 to 49. A quotient of 0 or above 65 falls through to the final branch and
        // gives 99.
        if (quotient > 0 && quotient <= 3) {
            temperature = 20 + random.nextInt(10);
        } else if (quotient > 3 && quotient <= 8) {
            temperature = 30 + random.nextInt(20);
        } else if (quotient > 8 && quotient <= 15) {
            temperature = 50 + random.nextInt(15);
        } else if (quotient > 15 && quotient <= 25) {
            temperature = 65 + random.nextInt(10);
        } else if (quotient > 25 && quotient <= 35) {
            temperature = 75 + random.nextInt(10);
        } else if (quotient > 35 && quotient <= 50) {
            temperature = 85 + random.nextInt(10);
        } else if (quotient > 50 && quotient <= 65) {
            // nextInt(4) limits this band to 95 through 98.
            temperature = 95 + random.nextInt(4);
        } else {
            temperature = 99;
        }
        return temperature;
    }

    public static void showCleanResult(Context context, String title, String descOne, String descTwo) {
        Intent intent = new Intent(context, CleanResultActivity.class);
        // Passes the fixed type value 2 and the three texts under the key names from CleanResult.
        intent.putExtra(CleanResult.Keys.typeKey, 2);
        intent.putExtra(CleanResult.Keys.titleKey, title);
        intent.putExtra(CleanResult.Keys.descOneKey, descOne);
        intent.putExtra(CleanResult.Keys.descTwoKey, descTwo);
        context.startActivity(intent);
    }

    public static void showCoolDown(Context context, String title, String descOne, String descTwo) {
        Intent intent = new Intent(context, CoolDownActivity.class);
        // These keys are plain literals, so the screen that reads them must use the same strings.
        intent.putExtra("cpu_cooldown_title", title);
        intent.putExtra("cpu_cooldown_descone", descOne);
        intent.putExtra("cpu_cooldown_desctwo", descTwo);
        context.startActivity(intent);
    }
}
