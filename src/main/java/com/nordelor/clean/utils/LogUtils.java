package com.nordelor.clean.utils;

import android.util.Log;

/**
 * Log wrapper: nothing is written unless logEnabled is set (config.SettingsFile reads it from the
 * debug settings file, CLEAN_LOG_SWITCH).
 */
public class LogUtils {

    public static boolean logEnabled = false;

    public static void log(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }
}
