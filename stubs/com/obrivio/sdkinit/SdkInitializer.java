package com.obrivio.sdkinit;

import android.content.Context;

/**
 * Stand-in for the obrivio SDK core (not in this tree): starts the SDK with the app key, which it keeps.
 */
public final class SdkInitializer {
    private static SdkInitializer instance;
    private String appKey;

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public synchronized void init(String appKey) {
        this.appKey = appKey;
    }
}
