package com.nordelor.clean.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.util.Locale;

/**
 * Device capability flags (decided by the API level at start), device identifiers, storage sizes
 * and display metrics.
 */
public class AppFlags {

    private static final int SDK = Build.VERSION.SDK_INT;

    /** Window.setStatusBarColor exists (API 21). */
    public static boolean supportsStatusBarColor = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /** Screens colour the status bar themselves (API 21). */
    public static boolean statusBarTintEnabled = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /** FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and setStatusBarColor can be used (API 21). */
    public static boolean useWindowFlags = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /** The status bar can take a colour, natively or over a translucent bar (API 19). */
    public static boolean statusBarTintSupported = SDK >= Build.VERSION_CODES.KITKAT;
    /** Status bar styling is impossible below API 19, so BaseActivity skips it. */
    public static boolean disableStatusBarTint = SDK < Build.VERSION_CODES.KITKAT;
    /** Content can be laid out behind a translucent status bar (API 19). */
    public static boolean isFullScreen = SDK >= Build.VERSION_CODES.KITKAT;
    /** Context.getDrawable(int) exists (API 21). */
    public static boolean useContextDrawable = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * "Show the float on the launcher only" needs the foreground task of other apps, which the
     * system no longer reports from API 21, so the option is disabled there.
     */
    public static boolean floatLauncherDisabled = SDK >= Build.VERSION_CODES.LOLLIPOP;
    /** App names are sorted by pinyin when the device language is Chinese. */
    public static boolean pinyinSort = "zh".equalsIgnoreCase(Locale.getDefault().getLanguage());

    /**
     * Settings.Secure.ANDROID_ID, or "" when it cannot be read.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Country of the locale the app's resources use (for example "US"), or the default locale's
     * when context is null.
     */
    public static String getLocal(Context context) {
        Locale locale = null;
        if (context != null) {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /**
     * Subscriber id (IMSI) of the SIM. Without READ_PHONE_STATE, without a SIM, or where the
     * system refuses it (API 29+), this is "".
     */
    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean isExtStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Total bytes of the internal data partition.
     */
    public static long getDataCacheSize() {
        return getTotalBytes(Environment.getDataDirectory());
    }

    /**
     * Available bytes of the internal data partition.
     */
    public static long getCacheSize() {
        return getAvailableBytes(Environment.getDataDirectory());
    }

    /**
     * Total bytes of external storage (0 when it cannot be read).
     */
    public static long getExtDataCacheSize() {
        return getTotalBytes(Environment.getExternalStorageDirectory());
    }

    /**
     * Available bytes of external storage (0 when it cannot be read).
     */
    public static long getExtCacheSize() {
        return getAvailableBytes(Environment.getExternalStorageDirectory());
    }

    private static long getTotalBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    private static long getAvailableBytes(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * Size of the system bars the app window does not cover: the real display size minus the
     * window's usable size. y is the navigation bar height when it sits at the bottom, x its width
     * when it sits at the side; (0, 0) without one or when it cannot be measured.
     */
    public static Point getDisplaySize(Activity activity) {
        Point result = new Point();
        if (activity == null) {
            return result;
        }
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point usable = new Point();
            Point real = new Point();
            display.getSize(usable);
            display.getRealSize(real);
            result.x = Math.max(0, real.x - usable.x);
            result.y = Math.max(0, real.y - usable.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
