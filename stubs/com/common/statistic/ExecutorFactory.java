package com.common.statistic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the statistics library's executor factory (com.common.statistic), which can't be
 * had: one shared single-thread executor, so queued writes run in order.
 */
public class ExecutorFactory {

    private static ExecutorService executor;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
