package com.nordelor.clean.statistic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * Statistics events (ids such as "1201" for opening the app manager). No collecting server is
 * known, so each event is written as a log line and counted in the preference store under
 * "stat_&lt;kind&gt;_&lt;id&gt;".
 */
public class StatisticsReporter {

    private static final String TAG = "Statistics";
    private static final String KEY_PREFIX = "stat_";
    /** The first referrer seen, kept once. */
    private static final String KEY_REFERRER = "stat_referrer";

    /**
     * Logs the event and adds one to its count; returns the new count.
     */
    private static int record(String kind, String id) {
        String key = KEY_PREFIX + kind + "_" + id;
        int count = PreferenceUtils.getInt(key, 0) + 1;
        PreferenceUtils.putInt(key, count);
        LogUtils.log(TAG, kind + " " + id + " (#" + count + ")");
        return count;
    }

    /**
     * A generic event.
     */
    public static void report(Context context, String id) {
        record("event", id);
    }

    /**
     * Same as report.
     */
    public static void reportEvent(Context context, String id) {
        record("event", id);
    }

    /**
     * A click on something (for example a notification button).
     */
    public static void reportClick(Context context, String id) {
        record("click", id);
    }

    /**
     * Something shown to the user (for example a notification).
     */
    public static void reportShow(Context context, String id) {
        record("show", id);
    }

    /**
     * One launch of the activity the intent started (counted per activity class).
     */
    public static void recordLaunch(Context context, Intent intent) {
        String name = "unknown";
        if (intent != null) {
            ComponentName component = intent.getComponent();
            if (component != null) {
                name = component.getShortClassName();
            }
        }
        record("launch", name);
    }

    /**
     * Keeps the first referrer an activity was started with: the "referrer" extra, else the
     * "referrer" query parameter of its data URI. Later referrers are only logged.
     */
    public static void recordReferrer(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String referrer = null;
        try {
            referrer = intent.getStringExtra("referrer");
            Uri data = intent.getData();
            if (TextUtils.isEmpty(referrer) && data != null && data.isHierarchical()) {
                referrer = data.getQueryParameter("referrer");
            }
        } catch (Exception e) {
            // unreadable extras from another app
            return;
        }
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        LogUtils.log(TAG, "referrer " + referrer);
        if (PreferenceUtils.getString(KEY_REFERRER) == null) {
            PreferenceUtils.putString(KEY_REFERRER, referrer);
        }
    }
}
