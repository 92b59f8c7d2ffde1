package com.obrivio.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obrivio.LogUtil;

/**
 * Stand-in for the obrivio SDK core (not in this tree): opens links in the browser and keeps the SDK's click flags.
 */
public final class BrowserUtils {
    /** Prefix of a click flag's key: the clicked offer's package follows it. */
    public static final String CLICK_KEY_PREFIX = "click_";
    private static final String PREFS = "obrivio_browser";

    /** The package of the app that opens web links, or "" when there is none. */
    public static String getDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.out("BrowserUtils", "no app opens " + url);
        }
    }

    public static void putFlag(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
