package com.obridor.ads.core.request2;

import com.obridor.ads.request.task.Loadable;

/**
 * Runs a request: starts its loadable, which goes on on its own threads.
 */
public final class TaskRunner implements Runnable {
    private final Loadable loadable;

    public TaskRunner(Loadable loadable) {
        this.loadable = loadable;
    }

    @Override
    public void run() {
        loadable.start();
    }
}
