/*
 * Listens for two package broadcast actions and reports a package's stored extra when its cache
 * entry is recent. The secondary action records the package and the time in static fields. A
 * primary action for that same package within ten seconds is then skipped; otherwise reportIfFresh
 * looks up the package's entry through AdPrefs and passes its extra to Reporter.
 */
package com.obrivio.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obrivio.ads.wrapper.CacheEntry;
import com.obrivio.util.Reporter;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * Static so the last secondary event is shared across receiver instances.
     */
    private static long lastEventTime;
    private static String lastPackageName;
    public static final String actionPrimary = AdConstants.RECEIVER_ACTION_PRIMARY;
    public static final String actionSecondary = AdConstants.RECEIVER_ACTION_SECONDARY;
    private static final String defaultAction = AdConstants.RECEIVER_DEFAULT_ACTION;

    /**
     * An absent or unparsable stored value yields an entry with timestamp 0, which always fails
     * the age check.
     */
    private void reportIfFresh(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Look up the entry stored for this package
        AdPrefs prefs = AdPrefs.getInstance(context);
        String extra = (String) prefs.getValue(packageName, "");
        CacheEntry entry = new CacheEntry(extra);

        // Only entries younger than 30 minutes are reported
        long now = System.currentTimeMillis();
        // For an entry saved at 1000 ms, the check passes at now = 1000 + MAX_AGE_MILLIS - 1 but
        // not one millisecond later; an empty extra is never reported, whatever its age.
        if (now - entry.getTimestamp() < RefreshTask.MAX_AGE_MILLIS && !TextUtils.isEmpty(entry.getExtra())) {
            // Report
            Reporter.report(entry.getExtra());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown while handling the broadcast is caught and dropped, so nothing
        // propagates out of onReceive.
        try {
            String action = intent.getAction();
            if (actionPrimary.equals(action) || actionSecondary.equals(action)) {
                Uri data = intent.getData();
                if (data != null) {
                    String packageName = data.getSchemeSpecificPart();
                    if (action.equals(actionSecondary)) {
                        // Remember which package got the secondary action and when
                        lastEventTime = System.currentTimeMillis();
                        lastPackageName = packageName;
                    } else if (action.equals(actionPrimary)) {
                        long now = System.currentTimeMillis();
                        // Skip a package that got the secondary action less than 10 seconds ago
                        if (!packageName.equals(lastPackageName) || now - lastEventTime >= 10000L) {
                            reportIfFresh(context, packageName);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
