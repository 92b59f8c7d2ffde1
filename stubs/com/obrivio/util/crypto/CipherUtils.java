package com.obrivio.util.crypto;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the reply's decryption, the inverse of CryptoUtils.encrypt.
 */
public final class CipherUtils {
    public static String decrypt(String text, String key) {
        return CryptoUtils.encrypt(text, key);
    }
}
