package com.obrivio.util;

import android.content.Context;
import android.util.Base64;

import com.obrivio.core.DeviceIdentity;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the request's encodings: Base64, an MD5 signature, and a hash of the device's ids.
 */
public final class EncodeUtils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceToken(Context context) {
        DeviceIdentity identity = DeviceIdentity.getInstance(context);
        return sign(identity.getPrimaryId() + identity.getSecondaryId());
    }
}
