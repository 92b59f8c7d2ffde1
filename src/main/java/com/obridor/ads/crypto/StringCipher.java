/*
 * Turns text into a Base64Codec string by XORing its UTF-8 bytes with key bytes, and decrypt
 * reverses the steps. encrypt hands off to encodeWithKey, and both directions share xorWithKey,
 * which applies xorBytes once per key byte. Because XOR undoes itself, the same key restores the
 * text. Failures print a stack trace and yield null.
 */
package com.obridor.ads.crypto;

import java.io.UnsupportedEncodingException;

public final class StringCipher {
    static {
        byte[] key = {};
    }

    private static String encodeWithKey(byte[] data, String key) {
        String encoded = null;
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            byte[] xored = xorWithKey(data, keyBytes);
            encoded = Base64Codec.encode(xored);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return encoded;
    }

    private static byte[] xorBytes(byte[] bytes, byte d) {
        byte[] result = null;
        try {
            result = new byte[bytes.length];
            for (int i = 0; i < bytes.length; i++) {
                result[i] = (byte) (bytes[i] ^ d);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Applying each key byte in turn equals one XOR with all key bytes combined: key bytes 0x01
     * and 0x03 act as 0x02, so data byte 0x41 becomes 0x43.
     */
    private static byte[] xorWithKey(byte[] bytes, byte[] key) {
        for (byte b : key) {
            bytes = xorBytes(bytes, b);
        }

        return bytes;
    }

    public static String encrypt(String text, String key) {
        try {
            return encodeWithKey(text.getBytes("utf-8"), key);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * decrypt string
     */
    public static String decrypt(String base64Data, String key) {
        String decoded = null;
        try {
            byte[] keyBytes = key.getBytes("utf-8");
            byte[] bytes = xorWithKey(Base64Codec.decode(base64Data), keyBytes);
            decoded = new String(bytes, "utf-8");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return decoded;
    }
}
