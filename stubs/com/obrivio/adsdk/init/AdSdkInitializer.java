package com.obrivio.adsdk.init;

/**
 * Stand-in for the obrivio SDK core (not in this tree): starts the ad SDK. The stand-in's parts
 * need no setup, so there is nothing to start.
 */
public final class AdSdkInitializer {

    public static void init() {
    }
}
