package com.obrivio.adsdk.init;

/**
 * Stand-in for the obrivio SDK core (not in this tree): starts the ad SDK once.
 */
public final class AdSdkInitializer {
    private static boolean initialized;

    public static synchronized void init() {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
