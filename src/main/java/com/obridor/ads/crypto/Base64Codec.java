package com.obridor.ads.crypto;

import android.util.Base64;

/**
 * Base64 on one line, as StringCipher's text form.
 */
public final class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
