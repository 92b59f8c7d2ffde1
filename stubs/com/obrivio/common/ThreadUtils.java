package com.obrivio.common;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the main thread and one background pool.
 */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void post(Runnable r) {
        UiHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        UiHandler.postDelayed(r, delayMillis);
    }

    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            UiHandler.post(r);
        }
    }

    public static void runAsync(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }
}
