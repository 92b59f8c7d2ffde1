/*
 * Runs its task once when the message queue goes idle, then removes itself by returning false.
 */
package com.nordelor.clean.thread;

import android.os.MessageQueue;

final class IdleTask implements MessageQueue.IdleHandler {

    Runnable task=null;


    public boolean queueIdle() {
        task.run();
        return false;
    }
}
