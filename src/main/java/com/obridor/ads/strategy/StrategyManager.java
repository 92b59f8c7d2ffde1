/*
 * Decides when the strategy configuration should be fetched again, and starts that fetch.
 * shouldUpdate compares the time stored in preferences with the cache interval from the current
 * config. requestUpdate marks the manager busy and runs a StrategyRequest whose ConfigCallback
 * notifies the listener and clears the flag. requestUpdate performs no check of its own, so
 * callers check shouldUpdate first.
 */
package com.obridor.ads.strategy;

import android.content.Context;

import com.obridor.ads.config.DataEngine;
import com.obridor.ads.config.ResponseData;
import com.obridor.ads.request.task.StrategyRequest;
import com.obridor.ads.core.request2.TaskRunner;
import com.obridor.ads.request2.RequestDataBuilder;

/**
 * 处理更新
 */
public class StrategyManager implements UpdateChecker {
    private static StrategyManager instance;
    Context context;
    StrategyListener listener;
    /**
     * Set by requestUpdate and cleared by ConfigCallback, which reads and writes it without the
     * manager's lock.
     */
    boolean updating = false;

    private StrategyManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context passed on the first call fixes the instance, and contexts passed later are
     * ignored.
     */
    public static StrategyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyManager.class) {
                if (instance == null) {
                    instance = new StrategyManager(context);
                }
            }
        }
        return instance;
    }

    public final void setListener(StrategyListener listener) {
        this.listener = listener;
    }

    @Override
    public final synchronized boolean shouldUpdate() {
        if (updating) {
            return false;
        }
        boolean update = false;
        long now = System.currentTimeMillis();
        long elapsed = now - RequestDataBuilder.createPreferenceStore(context).getLong("strategy_update_time");
        ResponseData config = DataEngine.getInstance(context.getApplicationContext()).getConfig();
        // falls back to one hour when the config gives no interval
        long interval = config != null && config.isParsed() && config.getConfig() != null
                ? config.getConfig().getCacheTime() : 3600000L;
        // For example, a stored time of 1000, a current time of 3601000 and the default interval
        // give an elapsed time of 3600000, so the fetch is due. The new time is saved at this
        // check, not on success, so a failed fetch still waits a full interval.
        if (elapsed >= interval) {
            RequestDataBuilder.createPreferenceStore(context)
                    .putLong("strategy_update_time", now);
            update = true;
        }
        return update;
    }

    @Override
    public final synchronized void requestUpdate() {
        updating = true;
        if (listener != null) {
            listener.onStart();
        }
        StrategyRequest request = new StrategyRequest(context);
        request.setListener(new ConfigCallback(this));
        new TaskRunner(request).run();
    }

    /**
     * Through ConfigCallback, onStart is followed by onFailure or onSuccess for that request.
     */
    public interface StrategyListener {
        /**
         * Called when the strategy request starts.
         */
        void onStart();

        /**
         * Called when the strategy request fails.
         */
        void onFailure();

        /**
         * Called with the parsed strategy.
         *
         * @param strategy
         */
        void onSuccess(ResponseData strategy);
    }
}
