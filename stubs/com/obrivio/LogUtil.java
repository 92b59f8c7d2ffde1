package com.obrivio;

import android.util.Log;

/**
 * Stand-in for the obrivio SDK core (not in this tree): its debug log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void out(String tag, String msg) {
        Log.d(tag, msg);
    }
}
