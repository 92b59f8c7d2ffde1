package com.elephant.data;

import android.content.Context;

/**
 * Stand-in for the ElephantLib data SDK (not in this tree): init only keeps the application
 * context and key; the SDK does nothing else here.
 */
public final class ElephantLib {

    private static Context applicationContext;
    private static String appKey;

    private ElephantLib() {
    }

    public static synchronized void init(Context context, String key) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
        appKey = key;
    }
}
