/*
 * Static helpers that read device, app, network and battery facts from Android system services and
 * the SDK's private preferences, plus Base64, MD5 and date formatting for request text. Most
 * lookups fall back to "", 0, -1, "none" or false when a service, package entry or value is
 * missing, rather than returning null. Shared state is the static application context and the
 * mediation_sdk preferences file. init should run first: it stores that context, writes the app
 * key and creates the install id. Without it getDeviceId returns "", while the methods that take a
 * Context work at any time.
 */
package com.obridor.ads.core.request2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The device and app facts that the mediation layer sends with its config requests and stats.
 * Kept in the SDK's preferences (mediation_sdk): the app key from init, the channel from
 * MobileAds.Settings and this install's id.
 */
public final class DeviceInfo {
    /**
     * Preferences file holding app_key and btid, which are written here, and channel_key, which is
     * only read here. A new key must not reuse these names.
     */
    private static final String PREFS = "mediation_sdk";
    /**
     * Null until init. Holding the application context rather than the caller's Activity keeps a
     * finished screen from being retained by this static field.
     */
    private static Context appContext;

    public static void init(Context context, String appKey) {
        appContext = context.getApplicationContext();
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getAppKey call right after init already sees the key.
        prefs(appContext).edit().putString("app_key", appKey).apply();
        // Called only for its side effect: on first init the install id is created here, before
        // any request reads it.
        getBtid(appContext);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getAppKey(Context context) {
        return prefs(context).getString("app_key", "");
    }

    public static String getChannel(Context context) {
        return prefs(context).getString("channel_key", "");
    }

    /** This install's id: made once and kept. */
    public static String getBtid(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("btid", null);
        // On a fresh install the first call finds nothing, stores a random 36-character UUID and
        // returns it. Later calls read the stored value, so the id changes only when the app's
        // data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("btid", id).apply();
        }
        return id;
    }

    public static String getDeviceId() {
        // Uses the context saved by init, so it needs no argument, and it returns "" before init
        // rather than throwing.
        return appContext == null ? "" : getAndroidId(appContext);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id needs Google Play services, which this app doesn't carry: none. */
    public static String getAdvertisingId(Context context) {
        return "";
    }

    public static String getGaid(Context context) {
        return getAdvertisingId(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // The app's own package is expected to be found, but the checked exception must still
            // be caught. A null here becomes "" or 0 in the version getters.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getInstallerPackage(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // The package manager gives null when no installer is recorded, for example an APK
        // installed from a file; that case is mapped to "".
        return installer == null ? "" : installer;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
    }

    public static int getSimState(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
    }

    /** The SIM's country, else the locale's. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = telephony(context);
        String country = tm == null ? null : tm.getSimCountryIso();
        // An empty ISO code, as with no SIM, falls back to the default locale. For example, no SIM
        // and locale en_GB give "GB", while a locale without a country still gives "".
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the ASCII case mapping; under a Turkish default locale "i" would become
        // a dotted capital letter.
        return country.toUpperCase(Locale.US);
    }

    /** "wifi", "mobile", another connection's name, or "none". */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /** The phone number in use; reading it needs a permission this app doesn't ask for: none. */
    public static String getUsingMpid(Context context) {
        return "";
    }

    /** Width x height in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation: a 1080x2340 portrait screen reads "2340x1080" after
        // rotating to landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Total internal storage, in bytes. */
    public static long getStorageSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are long, so totals above 2 GB don't overflow. These StatFs getters need
        // API level 18 or above.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /** Battery level in percent, or -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        // ACTION_BATTERY_CHANGED is sticky, so registering a null receiver just returns the last
        // broadcast. Nothing stays registered, so nothing has to be unregistered.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The scale is checked before dividing, so a zero scale never divides by zero. Integer
        // division truncates: level 2 of scale 3 gives 66.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getCpuAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** The A/B group of this install, for the server's experiments: none is assigned here. */
    public static String getAbTestGroup() {
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // On newer Android versions package visibility rules apply: a package this app may not
            // see throws NameNotFoundException and reads as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    // The first process whose name equals the package name decides, so a secondary
                    // process such as "com.example.app:remote" doesn't match. With no match, or no
                    // process list, the result is false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** The request's data field: Base64 on one line. */
    public static String encodeData(byte[] data) {
        return encodeBase64(data);
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT adds every 76 characters, so the
        // value stays on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** The request's signature: MD5 of the text, in hex. */
    public static String sign(String text) {
        try {
            // Using UTF-8 bytes makes the digest independent of the platform charset. MD5 gives 16
            // bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into the range 0 to 255, so -1 prints as "ff".
                // %02x pads single digits, so 10 gives "0a".
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatTime(long millis) {
        // A new formatter is made on each call, since SimpleDateFormat instances aren't
        // thread-safe. It uses the default time zone and a 24-hour clock: 0 in UTC gives
        // "1970-01-01 00:00:00".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
