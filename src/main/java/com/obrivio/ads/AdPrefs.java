/*
 * Keeps ad counters, timestamps and named values in SharedPreferences through one lazily created
 * instance per process. Counters and the last time go to one preference file, the last name to a
 * separate string file, caller-named values to a default file and recorded times to a fourth, so
 * the same key in two groups never collides. Reads and writes go through PrefsUtils, except
 * recordTime and getAllValues, which use SharedPreferences directly. refresh hands a RefreshTask
 * to a background thread and returns at once.
 */
package com.obrivio.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrivio.util.PrefsUtils;
import com.obrivio.common.ThreadUtils;

import java.util.Map;

public class AdPrefs {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AdPrefs instance = null;
    private static final String prefsName = AdConstants.PREFS_NAME;
    private static final String defaultPrefsName = AdConstants.DEFAULT_PREFS_NAME;
    private static final String stringPrefsName = AdConstants.STRING_PREFS_NAME;
    private static final String timePrefsName = AdConstants.TIME_PREFS_NAME;
    private static final String pollCountKey = AdConstants.POLL_COUNT_KEY;
    private static final String showCountKey = AdConstants.SHOW_COUNT_KEY;
    private static final String clickCountKey = AdConstants.CLICK_COUNT_KEY;
    private static final String lastTimeKey = AdConstants.LAST_TIME_KEY;
    private static final String lastNameKey = AdConstants.LAST_NAME_KEY;
    Context appContext;

    private AdPrefs(Context context) {
        // Keeps the application context of the first getInstance call; contexts passed to later
        // calls are ignored.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static AdPrefs getInstance(Context context) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AdPrefs.class) {
                if (instance == null) {
                    instance = new AdPrefs(context);
                }
            }
        }
        return instance;
    }

    public void refresh() {
        // Returns before the task runs, so values read right after this call may not yet reflect
        // the refresh.
        ThreadUtils.runAsync(new RefreshTask(this));
    }

    public void setPollCount(int count) {
        PrefsUtils.put(appContext, pollCountKey, count, prefsName, false);
    }

    public void setLastTime(long time) {
        PrefsUtils.put(appContext, lastTimeKey, time, prefsName, false);
    }

    public void setLastName(String name) {
        PrefsUtils.put(appContext, lastNameKey, name, stringPrefsName, false);
    }

    public void putValue(String name, Object value) {
        // Unlike the typed setters, the key is chosen by the caller; PackageReceiver reads these
        // values back using a package name as the key.
        PrefsUtils.put(appContext, name, value, defaultPrefsName, false);
    }

    public int getPollCount() {
        // Returns 0 when no count has been stored yet.
        return PrefsUtils.get(appContext, pollCountKey, 0, prefsName);
    }

    public Object getValue(String name, Object defValue) {
        return PrefsUtils.get(appContext, name, defValue, defaultPrefsName);
    }

    public void removeValue(String name) {
        PrefsUtils.remove(appContext, name, defaultPrefsName, false);
    }

    public int getClickCount() {
        return PrefsUtils.get(appContext, clickCountKey, 0, prefsName);
    }

    public void setClickCount(int count) {
        PrefsUtils.put(appContext, clickCountKey, count, prefsName, false);
    }

    public void recordTime(String key) {
        // Null or empty keys are ignored, so nothing is ever written under an empty key.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = PrefsUtils.getPreferences(timePrefsName, appContext).edit();
        // The value is the current epoch milliseconds as text followed by a fixed suffix.
        String record = System.currentTimeMillis() + AdConstants.TIME_RECORD_SUFFIX;
        editor.putString(key, record);
        // commit writes synchronously and returns only after the write finishes.
        editor.commit();
    }

    public int getShowCount() {
        return PrefsUtils.get(appContext, showCountKey, 0, prefsName);
    }

    public void setShowCount(int count) {
        PrefsUtils.put(appContext, showCountKey, count, prefsName, false);
    }

    public long getLastTime() {
        return PrefsUtils.get(appContext, lastTimeKey, 0L, prefsName);
    }

    public String getLastName() {
        return PrefsUtils.get(appContext, lastNameKey, "", stringPrefsName);
    }

    public Map<String, ?> getAllValues() {
        // Opened in private mode, this is the same default file used by putValue, getValue and
        // removeValue.
        SharedPreferences pref = appContext.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE);
        return pref.getAll();
    }
}
