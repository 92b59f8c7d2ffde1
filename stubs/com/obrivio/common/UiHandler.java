package com.obrivio.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the obrivio SDK core (not in this tree): posts to the main thread.
 */
public final class UiHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }
}
