package com.obrivio.ads;

/**
 * Version of the rewarded-video part of the SDK; the request sends it next to the version code 340
 * that the modules report.
 */
public final class SdkInfo {

    public static final String VERSION_NAME = "3.4.0";

    private SdkInfo() {
    }
}
