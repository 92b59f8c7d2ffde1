package com.nordelor.clean.utils;

/**
 * Short-named access to the same preference store as PreferenceUtils (one file), so a value
 * written through either class is read back through the other.
 */
public class SpUtil {

    /**
     * The stored int, or 0 when absent.
     */
    public static int getInt(String key) {
        return PreferenceUtils.getInt(key, 0);
    }

    /**
     * The stored long, or 0 when absent.
     */
    public static long getLong(String key) {
        return PreferenceUtils.getLong(key, 0L);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceUtils.getBoolean(key, defaultValue);
    }

    public static void put(String key, int value) {
        PreferenceUtils.putInt(key, value);
    }

    public static void put(String key, long value) {
        PreferenceUtils.putLong(key, value);
    }
}
