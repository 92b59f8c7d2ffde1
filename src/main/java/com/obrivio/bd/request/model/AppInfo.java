package com.obrivio.bd.request.model;

import com.obrivio.ads.AdConstants;
import com.obrivio.util.CommonUtils;

import org.json.JSONObject;

public class AppInfo {
    private String appName;
    private String packageName;

    /**
     * A null object leaves both names null, not empty strings. ResponseData.getAppInfo relies on
     * this for its fallback value.
     */
    public AppInfo(JSONObject jsonObject) {
        if (null != jsonObject) {
            appName = CommonUtils.optString(jsonObject, AdConstants.KEY_APP_NAME, "");
            packageName = CommonUtils.optString(jsonObject, AdConstants.KEY_PACKAGE_NAME, "");
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * The URL reported when an offer is received; the parser keeps it as the app name.
     */
    public String getImpressionUrl() {
        return appName;
    }

    /**
     * The URL reported when the end page shows; the parser keeps it as the package name.
     */
    public String getEndpageUrl() {
        return packageName;
    }

}
