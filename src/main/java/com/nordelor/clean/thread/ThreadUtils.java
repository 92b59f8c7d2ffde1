/*
 * Gives static access to three places to run work: a lazily created thread pool, one HandlerThread
 * worker and the main thread. The post methods call ensureInit first, but execute does not, so
 * init or a post call must have run before execute.
 */
package com.nordelor.clean.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.concurrent.TimeUnit;

/**
 * Worker Thread Including Main Thread
 */
public class ThreadUtils {
    private static Handler mainHandler;
    private static HandlerThread handlerThread;
    private static Handler workerHandler;
    private static MessageQueue queue;
    private static ExecutorHolder executor;
    private static int poolSize = 1;


    public static void init() {
        // One thread fewer than the cores, kept between 1 and 6: 8 cores give 6, 4 give 3 and 1
        // gives 1.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) {
            poolSize = 1;
        }

        if (poolSize > 6) {
            poolSize = 6;
        }

        // The pool is only built on the first execute, which reads poolSize at that time.
        executor = new SingleThreadExecutor();
        handlerThread = new HandlerThread("gostore-single-async-thread");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // myQueue reads the calling thread's looper, so queue is only set when that thread has one.
        if (Looper.myLooper() != null) {
            queue = Looper.myQueue();
        }
    }

    /**
     * Synchronized so two threads posting for the first time do not both run init.
     */
    public static synchronized void ensureInit() {
        if (executor == null || handlerThread == null ||
                workerHandler == null || mainHandler == null) {
            init();
        }
    }

    public static void execute(final Runnable task) {
        executor.execute(task);
    }

    public static void postToWorker(final Runnable task) {
        ensureInit();
        workerHandler.post(task);
    }

    public static void postToWorkerDelayed(final Runnable task, long delay) {
        ensureInit();
        workerHandler.postDelayed(task, delay);
    }

    public static void postToMain(Runnable task) {
        ensureInit();
        mainHandler.post(task);
    }

    public static void postToMainDelayed(final Runnable task, long delay) {
        ensureInit();
        mainHandler.postDelayed(task, delay);
    }

    private static class SingleThreadExecutor extends ExecutorHolder {

        @Override
        protected ManagedThreadPool createPool() {
            // Core size poolSize, up to 6 threads, idle threads kept 60 seconds, FIFO queue; since
            // poolSize never exceeds 6, the check in create passes.
            ManagedThreadPool mtPool = ManagedThreadPool.create("gostore_thread_pool",
                    poolSize,
                    6, 1 * 60, TimeUnit.SECONDS,
                    false,
                    createListener());
            // Core threads time out too, so an idle pool shrinks to no threads.
            mtPool.setAllowCoreTimeout(true);
            return mtPool;
        }
    }
}
