package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK core (not in this tree): initialization only keeps the
 * application context; there is no Facebook app id and no network.
 */
public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context != null && applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }
}
