package com.obrivio.util;

import android.util.Base64;

import org.json.JSONObject;

/**
 * Stand-in for the obrivio SDK core (not in this tree): JSON and reply-body helpers.
 */
public final class CommonUtils {
    /** The key's string, or the default when the key is absent or JSON null. */
    public static String optString(JSONObject object, String key, String defaultValue) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }

    /** A reply body sent as Base64. */
    public static String decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
