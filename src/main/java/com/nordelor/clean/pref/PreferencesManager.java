/*
 * Wraps the private SharedPreferences file pref_file with typed get and put methods that ignore
 * null or empty keys: getters return the given default and putters do nothing. All putters share
 * one Editor created in the constructor and call apply after each write. The in-memory values
 * therefore change at once while the disk write happens asynchronously. getInstance builds the
 * shared instance from the first context it receives and returns that instance afterwards.
 */
package com.nordelor.clean.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.statistic.ExecutorFactory;

import java.util.concurrent.ExecutorService;

public class PreferencesManager {

    private Context context;
    private SharedPreferences preferences;
    /**
     * Created once and reused by every put method, so writes from separate calls go through the
     * same Editor object.
     */
    private SharedPreferences.Editor editor;

    private ExecutorService executor;
    private static PreferencesManager instance;

    /**
     * The constructor is public, so instances made directly get their own Editor beside the one
     * held by getInstance.
     */
    public PreferencesManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("pref_file", Context.MODE_PRIVATE);
        editor = preferences.edit();
        executor = ExecutorFactory.getExecutor();
    }

    public static PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void putInt(final String key, final int value) {
        // TextUtils.isEmpty covers both null and zero-length keys, so such a put is silently
        // skipped.
        if (preferences != null && !TextUtils.isEmpty(key)) {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            return preferences.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    public void putLong(final String key, final long value) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Returns a boxed Long autoboxed from a primitive on both paths, so the result is never null.
     */
    public Long getLong(String key, long defaultValue) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            return preferences.getLong(key, defaultValue);
        }

        return defaultValue;
    }

    public void putBoolean(final String key, final boolean value) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            return preferences.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    public void putString(final String key, final String value) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public String getString(String key, String defaultValue) {
        if (preferences != null && !TextUtils.isEmpty(key)) {
            return preferences.getString(key, defaultValue);
        }

        return defaultValue;
    }
}
