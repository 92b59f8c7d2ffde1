package com.obrivio.adsdk.mraid;

/**
 * Stand-in for the obrivio SDK core (not in this tree): how an MRAID controller shows its ad.
 */
public enum ControllerMode {
    DEFAULT,
    SECONDARY
}
