package com.obrivio.util.crypto;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the request's encryption: each character XOR-ed with the key's characters in turn (a blank key leaves the text as it is).
 */
public final class CryptoUtils {
    public static String encrypt(String text, String key) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key.charAt(i % key.length());
        }
        return new String(chars);
    }
}
