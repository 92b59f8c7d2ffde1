package com.nordelor.clean.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * JSON and text helpers.
 */
public class JsonUtils {

    /**
     * fastjson serialisation of object; null gives "".
     */
    public static String toJsonString(Object object) {
        if (object == null) {
            return "";
        }
        return JSON.toJSONString(object);
    }

    /**
     * The string resource resId, or "" when context is null or the resource is missing.
     */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        try {
            return context.getResources().getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
