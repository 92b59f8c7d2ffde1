/*
 * Creates a thread pool on first use and submits tasks to it, with subclasses supplying the pool
 * through createPool. The listener from createListener renames and reprioritizes a worker thread
 * before it runs a NamedRunnable.
 */
package com.nordelor.clean.thread;

/**
 * 延迟创建线程池并提交任务
 */
public abstract class ExecutorHolder {
    /**
     * Empty array used only as a monitor for pool creation.
     */
    private byte[] lock = new byte[0];
    protected volatile ManagedThreadPool pool;

    protected abstract ManagedThreadPool createPool();

    protected ManagedThreadPool.ExecutionListener createListener() {
        return new ManagedThreadPool.ExecutionListener() {

            @Override
            public void beforeExecute2(Thread t, Runnable r) {
                // Other runnables leave the thread's current name and priority as they are.
                if (r instanceof NamedRunnable) {
                    NamedRunnable pr = (NamedRunnable) r;
                    if (pr.threadName != null) {
                        t.setName(pr.threadName);
                    }
                    // priority must lie between Thread.MIN_PRIORITY and MAX_PRIORITY, or
                    // setPriority throws; it starts at NORM_PRIORITY. The name and priority stay
                    // on the pooled thread after the task ends.
                    t.setPriority(pr.priority);
                }
            }

            @Override
            public void afterExecute2(Runnable r, Throwable t) {
            }
        };
    }


    /**
     * Carries a thread name and priority for the worker; task must be set before it runs.
     */
    public static class NamedRunnable implements Runnable {
        public String threadName;
        public int priority = Thread.NORM_PRIORITY;
        public Runnable task;

        @Override
        public void run() {
            task.run();
        }
    }


    public void execute(Runnable r) {
        // Double-checked creation: the volatile field lets later calls skip the lock, and the
        // second check stops two threads from each creating a pool.
        if (pool == null) {
            synchronized (lock) {
                if (pool == null) {
                    pool = createPool();
                }
            }
        }
        pool.execute(r);
    }

}
