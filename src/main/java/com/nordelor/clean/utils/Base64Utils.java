package com.nordelor.clean.utils;

import android.util.Base64;

/**
 * Base64 for request payloads.
 */
public class Base64Utils {

    /**
     * Standard Base64 on one line (no line breaks), as sent in request parameters. Null gives "".
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
