/*
 * Shows a layout-only activity and keeps a static reference to the latest instance so it can be
 * finished from anywhere. onCreate registers the instance under its class, replacing any earlier
 * entry. finishAll removes and finishes that entry. onDestroy calls finishAll, so the map is also
 * cleared when the activity ends by other means.
 */
package com.nordelor.clean.function.ad.view;

import android.app.Activity;
import android.os.Bundle;

import com.nordelor.clean.R;

import java.util.HashMap;

public class AlphaAdMarkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alpha_mark);
        ActivityTracker.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.finishAll();
    }


    public static class ActivityTracker {

        /**
         * Keyed by runtime class, so at most one instance per class is held at a time.
         */
        static HashMap<Class, AlphaAdMarkActivity> activities = new HashMap<>();

        public static void register(AlphaAdMarkActivity activity) {
            activities.put(activity.getClass(), activity);
        }


        public static void finishAll() {
            AlphaAdMarkActivity alphaAdMarkActivity = activities.remove(AlphaAdMarkActivity.class);
            if (alphaAdMarkActivity != null) alphaAdMarkActivity.finish();
        }
    }
}
