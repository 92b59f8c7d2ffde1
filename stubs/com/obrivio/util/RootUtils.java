package com.obrivio.util;

import java.io.File;

/**
 * Stand-in for the obrivio SDK core (not in this tree): whether the device is rooted: an su binary in one of the usual places.
 */
public final class RootUtils {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static boolean isRooted() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
