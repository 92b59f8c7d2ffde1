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

}
