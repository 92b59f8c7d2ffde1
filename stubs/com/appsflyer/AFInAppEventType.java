package com.appsflyer;

/**
 * Stand-in for the AppsFlyer SDK's event names (not in this tree).
 */
public final class AFInAppEventType {

    public static final String CONTENT_VIEW = "af_content_view";

    private AFInAppEventType() {
    }
}
