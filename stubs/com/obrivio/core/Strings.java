package com.obrivio.core;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the core's texts. The core keeps them hidden; the stand-in names the two permissions the SDK checks (network access) and plain messages.
 */
public final class Strings {
    public static final String EXPOSURE_TAG = "exposure";
    public static final String PERMISSION_ONE = "android.permission.INTERNET";
    public static final String PERMISSION_TWO = "android.permission.ACCESS_NETWORK_STATE";
    public static final String PERMISSION_ONE_MISSING = "permission missing: " + PERMISSION_ONE;
    public static final String PERMISSION_TWO_MISSING = "permission missing: " + PERMISSION_TWO;
    public static final String RECEIVER_MISSING_FORMAT = "receiver not declared in the manifest: %s";
}
