package com.obrivio.adsdk;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the ad SDK's name.
 */
public final class AdSdkInfo {
    public static final String SDK_NAME = "obrivio_adsdk";
}
