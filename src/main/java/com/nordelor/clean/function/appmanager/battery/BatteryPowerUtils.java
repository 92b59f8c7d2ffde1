/*
 * Provides static helpers that read device state and build a per-app battery ranking. The state
 * helpers cover the brightness settings, physical screen area, Wi-Fi state and link speed, and a
 * process's CPU ticks from /proc. getAppPowerRanking drives the ranking: collectAppPowerInfos
 * groups running processes by package and computes power through initAppPowerInfos,
 * mergeAppPowerInfos copies and sums the entries, and percentages are derived. assignRanks then
 * numbers the apps, and either groupSmallAppsAsOther or filterPositivePowerApps trims the list.
 * Finally sortByPower orders it and markSystemAndForegroundApps sets flags. The class keeps no
 * fields, so each call builds fresh lists from the current system state.
 */
package com.nordelor.clean.function.appmanager.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nordelor.clean.R;
import com.nordelor.clean.recent.models.AndroidAppProcess;
import com.nordelor.clean.recent.process.RecentAppsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BatteryPowerUtils {


    /**
     * Returns true only when the stored brightness mode equals the automatic value; any exception
     * while reading the setting, such as a missing setting, leaves the result false.
     */
    public static boolean isAutoBrightnessEnabled(Context context) {
        boolean enenled = false;
        try {
            if (Build.VERSION.SDK_INT >= 8) {
                enenled = android.provider.Settings.System.getInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE)
                        == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            } else {
                enenled = android.provider.Settings.System.getInt(context.getContentResolver(),
                        android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE)
                        == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return enenled;
    }

    /**
     * Returns the raw stored brightness setting without scaling it to a percentage, or 0 when
     * reading it throws.
     */
    public static int getScreenBrightness(Context context) {
        int screenBrightness = 0;
        try {
            screenBrightness = android.provider.Settings.System.getInt(context
                            .getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * Physical screen area in square inches, from pixels divided by dots per inch on each axis;
     * for example, 1080 x 1920 pixels at 480 dpi on both axes gives 2.25 x 4 = 9.0.
     */
    public static double getScreenAreaSquareInches(Context context)
    {
        DisplayMetrics metric =  context.getResources().getDisplayMetrics();

        return (double) (metric.widthPixels*metric.heightPixels)/(metric.ydpi*metric.xdpi);
    }

    /**
     * Link speed of the current Wi-Fi connection as reported by WifiInfo, in Mbps, or 0 when the
     * manager returns no connection info.
     */
    public static int getWifiLinkSpeed(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiManager.getConnectionInfo();

        return  info == null ? 0 :info.getLinkSpeed();
    }

    /**
     * Only the enabled state counts; the enabling, disabling, disabled and unknown states all give
     * false.
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * Cumulative CPU time of one process from the Linux /proc/<pid>/stat record, in clock ticks;
     * returns 0 when that file does not exist.
     */
    public static long getProcessCpuTime(int pid) {

        long cpuTime = 0;
        String filePath = "/proc/" + pid + "/stat";
        BufferedReader reader = null;

        try {
            File statFile = new File(filePath);
            if (!statFile.exists()) return cpuTime;

            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(statFile), "UTF-8");
            reader = new BufferedReader(inputReader);
            String raw = reader.readLine();
            if (raw != null) {
                // Fields are split on single spaces and read by position. A field that fails to
                // parse adds nothing, while a line with too few fields throws into the outer
                // catch, which returns whatever was summed so far.
                String[] statField = raw.split(" ");
                // sum of utime, stime, cutime and cstime
                for (int i = 13; i < 17; i++) {
                    try {
                        cpuTime += Long.parseLong(statField[i]);
                    } catch (NumberFormatException ex) {
                    }
                }
            }

            return cpuTime;

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped stream, on success and on failure alike.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioEx) {
                    ioEx.printStackTrace();
                }
            }
        }

        return cpuTime;
    }

    /**
     * Collection always asks for computed deltas and power, whatever foreGround is; foreGround
     * only picks the trimming rule and the sort key.
     */
    public static List<AppPowerStats> getAppPowerRanking(Context context, boolean foreGround)
    {

        // Merging into an empty list copies each collected entry into a new object, summing
        // entries that share a package name.
        List<AppPowerStats> appPowerStatsList = mergeAppPowerInfos(new ArrayList<AppPowerStats>(), collectAppPowerInfos(context,true));

        // Sum of every app's total power; when it is 0, the two percentages below stay 0 and
        // percent3 becomes 100.
        double totalPower = totalPower(appPowerStatsList);
        // Locale.US keeps '.' as the decimal separator, so Double.valueOf can parse the formatted
        // text back.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        for (int i=0;i<appPowerStatsList.size();i++)
        {
            AppPowerStats item = appPowerStatsList.get(i);
            double totalPower1 = item.getTotalPower();
            double foreground = item.getForegroundPower();

            double percent1 = 0;
            double percent2 = 0;
            if (totalPower > 0) {
                // Example: app totals of 30 and 10 give 40; an app with total 30 and foreground 6
                // gets percent1 75.0 and percent2 15.0, and percent3 becomes 85.0.
                percent1 = (totalPower1 / totalPower) * 100;
                percent2 = (foreground / totalPower) * 100;
            }

            // Rounds to two decimals by scaling: 33.3333 becomes 3333.333, rounds to 3333, then
            // divides back to 33.33.
            double percent3 = Math.round((100 - percent2) * 100) / 100d;
            percent1 = Math.round(percent1 * 100) / 100d;
            percent2 = Math.round(percent2 * 100) / 100d;

            // The share of total power goes into lastPower, the remainder after the foreground
            // share into wakelockPower, and the foreground share into gpsPower;
            // groupSmallAppsAsOther later reads lastPower.
            item.setLastPower(Double.valueOf(df.format(percent1)));
            item.setWakelockPower(percent3);
            item.setGpsPower(percent2);
        }

        //assign ranks
        appPowerStatsList =  assignRanks(appPowerStatsList);

        //process non positive power apps
        List<AppPowerStats> positivePowerApps = null;
        // The background view keeps apps above the share threshold plus one aggregate entry, while
        // the foreground view keeps only apps with a positive getWakePower.
        if (!foreGround) {
            positivePowerApps = groupSmallAppsAsOther(appPowerStatsList,context);
        } else {
            positivePowerApps = filterPositivePowerApps(appPowerStatsList);
        }

        //sort by power descending
        sortByPower(positivePowerApps, foreGround);

        // This value is null when the grouping step had no apps; sortByPower, the marking step and
        // the log line all pass that null through.
        List<AppPowerStats> finalAppPowerStatsList = markSystemAndForegroundApps(positivePowerApps, context);
        Log.i("power","calculateAppRanking size:\t"+(finalAppPowerStatsList!=null ? finalAppPowerStatsList.size() : 0));
        return finalAppPowerStatsList;
    }

    /**
     * Sets the system-app flag from the package's flags and sets enabled when the package leads a
     * running process. Returns the same list, or null for null input.
     */
    private static List<AppPowerStats> markSystemAndForegroundApps(List<AppPowerStats> apps, Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Running processes are fetched once and scanned again for every app, so the cost grows
        // with the number of apps times the number of processes.
        List<ActivityManager.RunningAppProcessInfo> runningApps = getRunningProcesses(context);

        int size = apps != null ? apps.size() : 0;

        if (apps != null && size > 0) {
            for (int i = 0; i < size; i++) {
                AppPowerStats item = apps.get(i);
                String pkgName = item.getPackageName();

                try {

                    // The aggregate entry has no installed package, so it skips both the package
                    // lookup and the running check.
                    if (pkgName.equals("other")) {
                        continue;
                    }
                    ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    // An updated system app also counts as a system app.
                    boolean isSystem = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
                    item.setSystemApp(isSystem);
                } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }

                if (runningApps != null && runningApps.size() > 0) {
                    Iterator lter = runningApps.iterator();
                    if (lter != null) {
                        while (lter.hasNext()) {
                            ActivityManager.RunningAppProcessInfo p = (ActivityManager.RunningAppProcessInfo) lter.next();
                            // Only the first package of each process is compared, and a match only
                            // ever sets enabled to true, never clears it.
                            if (pkgName.equals(p.pkgList[0])) {
                                item.setEnabled(true);
                            }
                        }

                    }
                }

            }
        }

        return apps;
    }

    /**
     * Returns a new list that keeps the input order; it is empty for null or empty input.
     */
    private static List<AppPowerStats> filterPositivePowerApps(List<AppPowerStats> apps) {
        ArrayList<AppPowerStats> result = new ArrayList<AppPowerStats>();

        if (apps != null && apps.size() > 0) {
            for (int i = 0; i < apps.size(); i++) {
                AppPowerStats item = apps.get(i);
                if (item.getWakePower() > 0) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    /**
     * Sorts in place by total power, largest first, and numbers the apps 1..n in that order.
     * Collections.sort is stable, so ties keep their earlier order and get consecutive ranks.
     */
    private static List<AppPowerStats>  assignRanks(List<AppPowerStats> apps) {
        int size = apps != null ? apps.size() : 0;

        if (apps != null && size > 0) {
            //sort decending by power
            sortByPower(apps, false);

            for (int i = 0; i < size; i++) {
                AppPowerStats item = apps.get(i);
                item.setCount(i + 1);
            }
        }

        return apps;
    }

    /**
     * Splits apps by their percentage share in lastPower. Those above 0.05 are kept, and the rest
     * fold into one entry with package "other" and uid "-1". Returns null for null or empty input.
     */
    private static List<AppPowerStats> groupSmallAppsAsOther(List<AppPowerStats> source,Context context) {

        String strOther = context.getResources().getString(R.string.appmanager_battery_power_other);

        AppPowerStats aggregatedItem = new AppPowerStats(strOther, "other", "-1");

        ArrayList<AppPowerStats> result = new ArrayList<AppPowerStats>();

        if (source != null && source.size() > 0) {
            double averagePower = 0;

            for (int i = 0; i < source.size(); i++) {
                AppPowerStats item = source.get(i);
                double power = item.getLastPower();

                // An app at exactly 0.05 goes to the aggregate, and an app at 0 adds nothing and
                // drops out of the result.
                if (power > 0.05) {
                    result.add(item);
                } else {
                    averagePower += power;
                }
            }

            // Example: shares of 0.03 and 0.02 give an aggregate of 0.05; if every small share is
            // 0, no aggregate entry is added.
            if (averagePower > 0) {
                // A total power of 0 places the aggregate after every app with positive total
                // power when the list is later sorted by total power.
                aggregatedItem.setTotalPower(0);
                aggregatedItem.setLastPower(averagePower);
                result.add(aggregatedItem);
            }
        } else
            result = null;

        return result;
    }



    /**
     * Sorts in place, largest first, by foreground power or by total power; null or empty lists
     * are left as they are.
     */
    private static void sortByPower(List<AppPowerStats> list, final boolean byForeground) {
        if (list != null && list.size() > 0)
            Collections.sort(list, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareStats((AppPowerStats) o1, (AppPowerStats) o2);
                }

                public int compareStats(AppPowerStats o1, AppPowerStats o2) {
                    double power1, power2;
                    if (byForeground) {
                        power1 = o1.getForegroundPower();
                        power2 = o2.getForegroundPower();
                    } else {
                        power1 = o1.getTotalPower();
                        power2 = o2.getTotalPower();
                    }

                    // Returning 1 when the first value is smaller puts larger values earlier;
                    // equal values, and any comparison involving NaN, count as ties.
                    if (power1 < power2)
                        return 1;
                    else if (power1 > power2)
                        return -1;
                    else
                        return 0;
                }
            });
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private static double totalPower(List<AppPowerStats> list) {
        double power = 0;
        if (list != null && list.size() > 0) {
            for (AppPowerStats item : list) {
                power += item.getTotalPower();
            }
        }

        return power;
    }


    /**
     * Accumulates source into dest, keyed by trimmed package name; the returned list is dest
     * itself when given, or a new list when dest is null.
     */
    private static List<AppPowerStats> mergeAppPowerInfos(List<AppPowerStats> destAppPowerInfos, List<AppPowerStats> source) {
        List<AppPowerStats> result = null;
        if (destAppPowerInfos != null)
            result = destAppPowerInfos;
        else
            result = new ArrayList<AppPowerStats>();


        if (source != null && source.size() > 0) {
            for (AppPowerStats appPowerInfo : source) {
                String packageName = appPowerInfo.getPackageName();
                String key = appPowerInfo.getDescription();
                String label = appPowerInfo.getAppName();
                double turns = appPowerInfo.getTotalPower();
                double foregroundTime = appPowerInfo.getForegroundPower();
                long time = appPowerInfo.getTimestamp();
                int timeWindow = appPowerInfo.getIntervalMinutes();
                long bytesRecvPerSec = appPowerInfo.getReceivedBytes();
                long bytesSendPerSec = appPowerInfo.getSentBytes();
                // A null or empty package name never matches, so each such entry is appended
                // separately.
                AppPowerStats obj = findAppPowerInfoByPackage(result, packageName);
                if (obj == null) {
                    // New entries copy only the package, label, description, power, traffic,
                    // interval and timestamp fields.
                    obj = new AppPowerStats();
                    obj.setPackageName(packageName);
                    obj.setAppName(label);
                    obj.setDescription(key);
                    obj.setTotalPower(turns);
                    obj.setForegroundPower(foregroundTime);
                    obj.setSentBytes(bytesSendPerSec);
                    obj.setReceivedBytes(bytesRecvPerSec);
                    obj.setIntervalMinutes(timeWindow);
                    obj.setTimestamp(time);
                    result.add(obj);
                } else {
                    // Every numeric field is summed, including timestamp and interval minutes; for
                    // example, total powers of 2.5 and 1.5 merge into 4.0.
                    obj.setTotalPower(obj.getTotalPower() + turns);
                    obj.setTimestamp(obj.getTimestamp() + time);
                    obj.setIntervalMinutes(obj.getIntervalMinutes() + timeWindow);
                    obj.setReceivedBytes(obj.getReceivedBytes() + bytesRecvPerSec);
                    obj.setSentBytes(obj.getSentBytes() + bytesSendPerSec);
                    obj.setForegroundPower(obj.getForegroundPower() + foregroundTime);
                }
            }
        }

        return result;
    }

    /************************* Private functions **************************/
    private static List<AppPowerStats> collectAppPowerInfos(Context context, boolean val) {
        // Builds one entry per package that holds every process of that package, then initialises
        // the entries; returns null when the chosen process source yields nothing.
        List<AppPowerStats> finalAppPowerInfos = null;
        List<ActivityManager.RunningAppProcessInfo> runningApps = getRunningProcesses(context);

        // use the ActivityManager list only when it reports more than one process
        if (runningApps != null && runningApps.size() > 1) {
            PackageManager pm = context.getPackageManager();

            if (runningApps.size() > 0) {
                List<AppPowerStats> appPowerInfos = new ArrayList<AppPowerStats>();

                for (Object runningApp : runningApps) {
                    // Processes are keyed by their first package only; null entries and processes
                    // without a first package are skipped.
                    if (runningApp != null && ((ActivityManager.RunningAppProcessInfo) runningApp).pkgList[0] != null) {
                        ActivityManager.RunningAppProcessInfo appProcess = (ActivityManager.RunningAppProcessInfo) runningApp;
                        String packageName = appProcess.pkgList[0];
                        // The label is null when the package cannot be found.
                        String appLabel = getAppLabel(pm, packageName);
                        int uid = appProcess.uid;
                        PowerRunningAppProcessInfo appProcessInfo = new PowerRunningAppProcessInfo(appProcess);
                        AppPowerStats appPowerObj = findAppPowerInfoByPackage(appPowerInfos, packageName);
                        if (appPowerObj == null) {
                            appPowerObj = new AppPowerStats(appLabel, packageName, uid);
                            appPowerObj.addProcess(appProcessInfo);
                            appPowerInfos.add(appPowerObj);
                        } else {
                            appPowerObj.addProcess(appProcessInfo);
                        }
                    }
                }

                finalAppPowerInfos = initAppPowerInfos(appPowerInfos, val, context);
            }
        } else {

            // In this fallback source, the label is the package name itself rather than a
            // PackageManager label.
            List<AndroidAppProcess> appProcesses = RecentAppsManager.getNonSystemProcesses(context);
            PackageManager pm = context.getPackageManager();
            if (appProcesses != null && appProcesses.size() > 0) {
                List<AppPowerStats> appPowerInfos = new ArrayList();
                for (AndroidAppProcess appProcess : appProcesses) {
                    if (appProcess != null) {
                        String packageName = appProcess.getPackageName();
                        if (packageName != null) {
                            String appLabel = appProcess.getPackageName();
                            int uid = appProcess.uid;
                            PowerRunningAppProcessInfo appProcessInfo = new PowerRunningAppProcessInfo(appProcess);
                            AppPowerStats appPowerObj = findAppPowerInfoByPackage(appPowerInfos, packageName);
                            if (appPowerObj == null) {
                                appPowerObj = new AppPowerStats(appLabel, packageName, uid);
                                appPowerObj.addProcess(appProcessInfo);
                                appPowerInfos.add(appPowerObj);
                            } else {
                                appPowerObj.addProcess(appProcessInfo);
                            }
                        }
                    }
                }
                finalAppPowerInfos = initAppPowerInfos(appPowerInfos, val, context);
            }
        }
        return finalAppPowerInfos;
    }

    /**
     * Gives every entry the same current time and saves its snapshot. Only when initSnapshot is
     * true are deltas computed and total power calculated, in that order. Returns the same list,
     * which may be null.
     */
    private static List<AppPowerStats> initAppPowerInfos(List<AppPowerStats> appPowerInfos, boolean initSnapshot, Context context) {
        if (appPowerInfos != null && appPowerInfos.size() > 0) {
            long timeTag = Calendar.getInstance().getTimeInMillis();
            for (int i = 0; i < appPowerInfos.size(); i++) {
                AppPowerStats appPowerObj = appPowerInfos.get(i);
                appPowerObj.saveSnapshot();
                appPowerObj.setEnabled(true);
                appPowerObj.setStartTime(timeTag);
                if (initSnapshot) {
                    appPowerObj.computeDeltas();
                    appPowerObj.calculateTotalPower(context);
                }
            }
        }
        return appPowerInfos;
    }

    /**
     * Returns null when the ActivityManager gives no list or when the call fails with
     * OutOfMemoryError; other exceptions are not caught here.
     */
    private static List<ActivityManager.RunningAppProcessInfo> getRunningProcesses(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningApps = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            runningApps = activityManager.getRunningAppProcesses();
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
        }

        return runningApps;
    }

    /**
     * Returns null when the package is not installed.
     */
    private static String getAppLabel(PackageManager pm, String packageName) {
        String label = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = appInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        return label;
    }

    /**
     * Linear search that returns the first entry whose trimmed package name equals the trimmed
     * argument, so " com.a " matches "com.a". Returns null when either name is null or empty.
     */
    private static AppPowerStats findAppPowerInfoByPackage(List<AppPowerStats> appPowerInfos, String packageName) {
        if (appPowerInfos != null && appPowerInfos.size() > 0) {
            Iterator iter = appPowerInfos.iterator();
            while (iter.hasNext()) {
                AppPowerStats res = (AppPowerStats) iter.next();
                String tmpPackageName = res.getPackageName();
                if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(tmpPackageName)) {
                    if (packageName.trim().equals(tmpPackageName.trim())) {
                        return res;
                    }
                }
            }
        }

        return null;
    }


}
