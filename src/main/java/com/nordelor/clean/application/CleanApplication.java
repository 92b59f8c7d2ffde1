/*
 * Adds to the base startup a one-time record of when the app was first used.
 */
package com.nordelor.clean.application;

import com.nordelor.clean.utils.PreferenceUtils;

public class CleanApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        // Zero means unset, so the timestamp is written only on the first run.
        if (PreferenceUtils.getLong("first_use_app_time", 0L) == 0L) {
            PreferenceUtils.setLong("first_use_app_time", System.currentTimeMillis());
        }
    }
}
