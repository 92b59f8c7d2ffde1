package com.obrivio.util.http;

/**
 * Stand-in for the obrivio SDK core (not in this tree): runs network tasks off the main thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
