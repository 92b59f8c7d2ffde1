package com.obrivio.core.config;

/**
 * Stand-in for the obrivio SDK core (not in this tree): when a shown ad counts as exposed: half of it on screen, partly shown views allowed.
 */
public class ExposureConfig {
    public int getMinVisiblePercent() {
        return 50;
    }

    public boolean isAllowPartial() {
        return true;
    }
}
