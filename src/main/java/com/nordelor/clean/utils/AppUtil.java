package com.nordelor.clean.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.TimeZone;

/**
 * Facts about this app and the device, for request headers and feedback mails.
 */
public class AppUtil {

    private static PackageInfo getOwnPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This app's versionName, or "" when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Version name of the client sending the request: this app's versionName.
     */
    public static String getSdkName(Context context) {
        return getVersionName(context);
    }

    /**
     * Version code of the client sending the request: this app's versionCode, or 0 when unknown.
     */
    public static int getSdkCode(Context context) {
        PackageInfo info = getOwnPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Build.BRAND, for example "samsung".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Android release and API level, for example "9 (API 28)".
     */
    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * Screen density in dpi, or 0 without a context.
     */
    public static int getScreenDensity(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * True for large and extra-large screen layouts.
     */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Total RAM in bytes, or 0 when unknown.
     */
    public static long getRam(Context context) {
        if (context == null) {
            return 0L;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Total bytes of the internal data partition, or 0 when unknown.
     */
    public static long getRom(Context context) {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Name of the mobile network operator (falling back to the SIM operator's), or "".
     */
    public static String getOperator(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String name = tm.getNetworkOperatorName();
            if (TextUtils.isEmpty(name)) {
                name = tm.getSimOperatorName();
            }
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The CPU's hardware name from /proc/cpuinfo ("Hardware" line), else Build.HARDWARE.
     */
    public static String getCpu() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        String value = line.substring(colon + 1).trim();
                        if (value.length() > 0) {
                            return value;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // no readable cpuinfo: fall back below
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return Build.HARDWARE;
    }

    /**
     * The default time zone's current offset from UTC in whole hours (for example 8, or -5).
     */
    public static int getTimeZone(Context context) {
        TimeZone zone = TimeZone.getDefault();
        return zone.getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
    }

    /**
     * The WebView's default user agent, or the http.agent system property when WebView is not
     * available.
     */
    public static String getUserAgent(Context context) {
        String ua = null;
        if (context != null) {
            try {
                ua = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                // WebView missing or failing to load
            }
        }
        if (TextUtils.isEmpty(ua)) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }
}
