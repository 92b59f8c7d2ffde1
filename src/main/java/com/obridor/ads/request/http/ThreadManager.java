/*
 * Process-wide holder of a cached thread pool for background work and of a Handler bound to the
 * main looper. getInstance creates the single instance lazily under a class lock, and execute
 * hands runnables to the pool.
 */
package com.obridor.ads.request.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager {
    private static ThreadManager instance;
    private ExecutorService executor;
    public Handler mainHandler;

    private ThreadManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            synchronized (ThreadManager.class) {
                // Checked again inside the lock so that two threads passing the first check
                // together still create only one instance.
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }

            return instance;
        }
    }

    public static void execute(Runnable runnable) {
        getInstance().executor.execute(runnable);
    }
}
