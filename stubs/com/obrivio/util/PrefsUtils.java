package com.obrivio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the SDK's preference files.
 */
public final class PrefsUtils {

    public static SharedPreferences getPreferences(String name, Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores an Integer, Long, Float, Boolean or String; commit writes at once, else apply. */
    public static void put(Context context, String key, Object value, String name, boolean commit) {
        SharedPreferences.Editor editor = getPreferences(name, context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** The stored value, of the default's type, or the default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue, String name) {
        SharedPreferences prefs = getPreferences(name, context);
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        Object value = prefs.getAll().get(key);
        return value != null && (defaultValue == null || defaultValue.getClass().isInstance(value))
                ? (T) value : defaultValue;
    }

    public static void remove(Context context, String key, String name, boolean commit) {
        SharedPreferences.Editor editor = getPreferences(name, context).edit().remove(key);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
