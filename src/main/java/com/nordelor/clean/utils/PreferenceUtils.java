package com.nordelor.clean.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordelor.clean.AppHolder;

/**
 * The app's one preference store, reached through AppHolder.getContext(). Writes are applied at
 * once in memory (the file is written in the background), so a read right after a write sees it.
 * SpUtil and pref.PreferencesManager use the same file.
 */
public class PreferenceUtils {

    /** File name shared with pref.PreferencesManager and SpUtil. */
    private static final String PREF_FILE = "pref_file";

    /**
     * The store, or null before AppHolder.init (reads then give the defaults, writes are dropped).
     */
    private static SharedPreferences getPreferences() {
        Context context = AppHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor edit() {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? null : preferences.edit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    /**
     * The stored long, or 0 when absent.
     */
    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? defaultValue : preferences.getLong(key, defaultValue);
    }

    /**
     * Same as getLong(key, defaultValue).
     */
    public static long getLongWithDefault(String key, long defaultValue) {
        return getLong(key, defaultValue);
    }

    /**
     * Same as getLong(key): 0 when absent.
     */
    public static long readLong(String key) {
        return getLong(key, 0L);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    /**
     * Same as putLong.
     */
    public static void setLong(String key, long value) {
        putLong(key, value);
    }

    /**
     * The stored string, or null when absent.
     */
    public static String getString(String key) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? null : preferences.getString(key, null);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.remove(key).apply();
        }
    }
}
