/*
 * Entry point for fetching strategy data: start() queues a FetchRequestTask on the pool, and the
 * result arrives later through the Listener given to setListener.
 */
package com.obridor.ads.request.task;

import android.content.Context;

import com.obridor.ads.request.http.ThreadManager;

public class StrategyRequest implements Loadable {
    private static String TAG = StrategyRequest.class.getSimpleName();

    /**
     * Package-visible: FetchRequestTask reads the context and ResponseHandler reads the listener.
     */
    Context context; Listener listener;

    public StrategyRequest(Context context) {
        this.context = context;
    }

    @Override
    public final void start(){
        ThreadManager.execute(new FetchRequestTask(this));
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onError();

        void onSuccess(String data);
    }
}
