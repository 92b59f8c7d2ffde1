/*
 * Wraps a ThreadPoolExecutor whose work queue holds at most 16 tasks, and keeps tasks it rejects
 * in a per-pool pending queue rather than dropping them. Pools made by create are registered by
 * name in a static map. One shared scheduler thread, started by the first pool built, runs
 * PoolCleaner every 1500 ms. Each run hands at most one pending task per registered pool back to
 * its executor.
 */
package com.nordelor.clean.thread;

import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool {
    public interface ExecutionListener {
        public abstract void beforeExecute2(Thread t, Runnable r);

        public abstract void afterExecute2(Runnable r, Throwable t);
    }

    private static class PoolCleaner implements Runnable {
        @Override
        public void run() {
            // Holds the map lock during the pass, so create waits until it ends; the scheduler
            // thread is also dropped to background priority on each run.
            synchronized (pools) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                Iterator<ManagedThreadPool> iter = pools.values().iterator();
                while(iter.hasNext()) {
                    ManagedThreadPool pool = iter.next();
                    // A task that is rejected again goes back to the tail of pending through the
                    // reject handler; that handler takes queueLock on the same thread that already
                    // holds it, and the reentrant lock does not block.
                    pool.drainPending();
                }
            }
        }
    }

    private static HashMap<String, ManagedThreadPool> pools = new HashMap<String, ManagedThreadPool>();

    private static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;

    private String name;
    private ThreadPoolExecutor executor = null;
    private Queue<Runnable> pending = null;

    private static ScheduledExecutorService scheduler = null;
    private static byte[] schedulerLock = new byte[0];

    private RejectedExecutionHandler rejectHandler = null;

    private static PoolCleaner cleaner = null;

    private static byte[] cleanerLock = new byte[0];

    private ManagedThreadPool() {
        this(4, 4, 0, DEFAULT_UNIT, false, null);
    }

    private ManagedThreadPool(int coreThreads, int maxThreads, long aliveTime, TimeUnit unit,
                              boolean priority, final ExecutionListener listener) {
        // Unbounded, so rejected tasks are kept however many arrive.
        pending = new ConcurrentLinkedQueue<Runnable>();
        synchronized (cleanerLock) {
            if (cleaner == null) {
                cleaner = new PoolCleaner();
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // Starts right away and repeats every 1500 ms; the scheduler and cleaner are
                // static and shared by all pools.
                scheduler.scheduleAtFixedRate(cleaner, 0, 1500, TimeUnit.MILLISECONDS);
            }
        }
        initRejectHandler();
        BlockingQueue<Runnable> workQueue;
        if (priority) {
            // A PriorityBlockingQueue is unbounded and 16 is only its starting capacity, so it
            // never fills: the pool stays at coreThreads and nothing is rejected. Its tasks must
            // be Comparable to be ordered.
            workQueue = new PriorityBlockingQueue<Runnable>(16);
        } else {
            // Bounded at 16: threads beyond coreThreads start only when 16 tasks are waiting, and
            // rejection begins once maxThreads are busy as well.
            workQueue = new LinkedBlockingQueue<Runnable>(16);
        }
        if (listener == null) {
            this.executor = new ThreadPoolExecutor(coreThreads, maxThreads, aliveTime, unit, workQueue, this.rejectHandler);
        } else {
            this.executor = new ThreadPoolExecutor(coreThreads, maxThreads, aliveTime, unit, workQueue, this.rejectHandler) {
                protected void beforeExecute(Thread t, Runnable r) {
                    listener.beforeExecute2(t, r);
                }
                protected void afterExecute(Runnable r, Throwable t){
                    listener.afterExecute2(r, t);
                }
            };

        }
    }

    public static ManagedThreadPool create(String name, int coreThreads, int maxThreads, long aliveTime, TimeUnit unit, boolean priority, ExecutionListener listener) {

        // Invalid settings, including a blank name, return null before any pool is built; for
        // example coreThreads 4 with maxThreads 2 fails, while 2 and 4 pass.
        if (name == null || "".equals(name.trim()) || coreThreads < 0 || maxThreads <= 0
                || maxThreads < coreThreads || aliveTime < 0) {
            return null;
        }

        ManagedThreadPool pool = new ManagedThreadPool(coreThreads, maxThreads, aliveTime, unit, priority, listener);
        pool.name = name;
        synchronized (pools) {
            // A second pool under the same name replaces the first in the map, and PoolCleaner no
            // longer drains the first one's pending tasks.
            pools.put(name, pool);
        }
        return pool;
    }

    /**
     * Fetch runnable from pending queue each time retry;
     * call in PoolCleaner thread run only.
     */
    private void drainPending() {
        // Locked together with the reject handler so a poll and an offer never run at the same
        // time.
        synchronized (queueLock) {
            if (hasPending()) {
                Runnable r = pending.poll();
                if (r != null) {
                    execute(r);
                }
            }
        }
    }

    // Lock for pending
    private Object queueLock = new Object();

    private void initRejectHandler() {
        rejectHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                //lock here for safe offer, avoid concurrency with PoolCleaner fetch
                synchronized (queueLock) {
                    pending.offer(r);
                }
            }
        };
    }

    /**
     * Get whether there are pending runnable to be execute,
     * after task queue is full.
     *
     * @return true if there are pending runnable,false otherwise.
     */
    public boolean hasPending() {
        return !pending.isEmpty();
    }

    public void execute(Runnable r) {
        if (r != null) {
            // Null tasks are ignored; when the executor is saturated the task is passed to the
            // reject handler and kept in pending.
            executor.execute(r);
        }
    }

    public void setAllowCoreTimeout(boolean value) {
        // allowCoreThreadTimeOut exists from API 9 on; ThreadPoolExecutor throws
        // IllegalArgumentException if it is enabled while the keep-alive time is 0.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            executor.allowCoreThreadTimeOut(value);
        }
    }
}
