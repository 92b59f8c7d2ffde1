/*
 * Parses one app key entry from a JSON object string into a source number, a third-party app key
 * and a class name; toString prints all three for logging.
 */
package com.obridor.ads.config;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppKey {
    private int adSource;
    private String appKey;
    private String className;

    public final String getAppKey() {
        return appKey;
    }

    /**
     * Null or empty input leaves the fields as they were. Absent keys give 0 or an empty string.
     * Malformed JSON is printed and swallowed before any field is assigned.
     */
    public final void parseJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jSONObject = new JSONObject(json);
                adSource = jSONObject.optInt("ad_source");
                appKey = jSONObject.optString("third_appkey");
                className = jSONObject.optString("class_name");
            }
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }

    public final String getClassName() {
        return this.className;
    }

    @Override
    public final String toString() {
        return "ad_source = " + this.adSource + "; third_appkey = " + appKey + "; class_name = " + this.className;
    }
}
