package com.obrivio.sdkinit;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the name of the SDK initializer.
 */
public final class SdkNames {
    public static final String SDK_NAME = "obrivio_sdkinit";
}
