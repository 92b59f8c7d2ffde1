package com.obrivio.core.thread.pool;

import com.obrivio.util.http.Protocol;
import com.obrivio.util.http.TaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the executor of a protocol's network work.
 */
public final class ExecutorProvider {
    private static final ExecutorService HTTP = Executors.newFixedThreadPool(2);

    public static TaskExecutor get(Protocol protocol) {
        return new TaskExecutor() {
            @Override
            public void execute(Runnable task) {
                HTTP.execute(task);
            }
        };
    }
}
