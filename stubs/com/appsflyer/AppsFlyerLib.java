package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer attribution SDK 4.x (not in this tree). No dev key is configured
 * and there is no network: tracking is switched on by startTracking and events are only logged.
 */
public final class AppsFlyerLib {

    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String androidId;
    private boolean tracking;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    public void startTracking(Application application, String devKey) {
        tracking = application != null;
    }

    /**
     * Logs the event while tracking is on; ignored before startTracking.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!tracking || eventName == null) {
            return;
        }
        Log.d(TAG, "event " + eventName + " " + eventValues + " (device " + androidId + ")");
    }
}
