package com.obrivio.base;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the SDK's version name.
 */
public final class SDKConfig {
    public static final String SDK_VERSION_NAME = "3.4.0";
}
