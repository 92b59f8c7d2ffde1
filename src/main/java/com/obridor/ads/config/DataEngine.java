/*
 * Process-wide singleton that holds the current ResponseData config and tells registered listeners
 * when a strategy update succeeds or fails. StrategyManager drives it through the StrategyListener
 * callbacks. onStart marks an update as running. onSuccess stores the new config and may record
 * its request id. onFailure clears the running flag. Both end by notifying every listener and then
 * emptying the list. getConfig falls back to JSON cached in preferences when no parsed config is
 * in memory, and startPendingLoaders asks each registered loader whether to update and, if so,
 * starts it.
 */
package com.obridor.ads.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obridor.ads.strategy.StrategyManager;
import com.obridor.ads.strategy.UpdateChecker;
import com.obridor.ads.request2.RequestDataBuilder;

import java.util.ArrayList;
import java.util.List;

public class DataEngine implements StrategyManager.StrategyListener {
    private static DataEngine instance;
    private Context context;
    private ResponseData dataConfig;
    private List<DataEngineListener> listeners;
    /**
     * Loaders polled by startPendingLoaders; the constructor adds the StrategyManager instance at
     * most once.
     */
    private List<UpdateChecker> pendingLoaders;
    /**
     * True from onStart until onSuccess or onFailure; addListener reads it to decide whether to
     * answer at once or wait for the result.
     */
    private boolean updating;

    public interface DataEngineListener {
        void onDataFailed();

        void onDataReady(ResponseData responseData);

        boolean isDataWanted();
    }

    private DataEngine(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
        this.listeners = new ArrayList();
        StrategyManager instance = StrategyManager.getInstance(context);
        if (instance != null) {
            if (this.pendingLoaders == null) {
                this.pendingLoaders = new ArrayList();
            }
            if (!this.pendingLoaders.contains(instance)) {
                this.pendingLoaders.add(instance);
            }
        }
        // Routes the manager's callbacks to onStart, onSuccess and onFailure on this engine.
        StrategyManager.getInstance(context).setListener(this);
    }

    /**
     * The context is used only when the engine is first built; later calls return the existing
     * engine whatever context they pass.
     */
    public static DataEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (DataEngine.class) {
                if (instance == null) {
                    instance = new DataEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * Each listener hears about at most one result, because the list is cleared after the
     * callbacks run. A listener must be added again to hear about the next update. Null entries
     * are skipped.
     */
    private synchronized void notifyListeners(boolean success) {
        if (success) {
            for (DataEngineListener dataEngineListener : this.listeners) {
                if (dataEngineListener != null) {
                    dataEngineListener.onDataReady(this.dataConfig);
                }
            }
            clearListeners();
        } else {
            for (DataEngineListener dataEngineListener : this.listeners) {
                if (dataEngineListener != null) {
                    dataEngineListener.onDataFailed();
                }
            }
            clearListeners();
        }
    }

    private void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    /**
     * Returns the in-memory config if it parsed. Otherwise it reparses the "sdk_configinfo_key"
     * preference. A cached string that fails to parse still replaces dataConfig, but null is
     * returned. An empty cache returns null and leaves dataConfig as it was.
     */
    public final ResponseData getConfig() {
        ResponseData responseData = null;
        if (this.dataConfig == null || !this.dataConfig.isParsed()) {
            // Fall back to the config cached in preferences
            String configJson = RequestDataBuilder.createPreferenceStore(this.context).getString("sdk_configinfo_key", "");
            if (!TextUtils.isEmpty(configJson)) {
                responseData = new ResponseData();
                responseData.parseJson(configJson);
                this.dataConfig = responseData;
                if (!this.dataConfig.isParsed()) {
                    responseData = null;
                }
            }
        } else {
            responseData = this.dataConfig;
        }
        return responseData;
    }

    /**
     * A null listener is ignored. If isDataWanted returns true, the listener is removed again with
     * no callback. If an update is running and isDataWanted is false, the listener stays in the
     * list and gets the result through notifyListeners. Otherwise it is answered synchronously:
     * onDataReady if getConfig returns a config, onDataFailed if it returns null.
     */
    public final void addListener(DataEngineListener dataEngineListener) {
        if (dataEngineListener != null) {
            this.listeners.add(dataEngineListener);
            if (this.updating || dataEngineListener.isDataWanted()) {
                if (dataEngineListener.isDataWanted()) {
                    this.listeners.remove(dataEngineListener);
                }
            } else {
                // No update running: answer right away from the current config
                this.listeners.remove(dataEngineListener);
                ResponseData config = getConfig();
                if (config != null) {
                    dataEngineListener.onDataReady(config);
                } else {
                    dataEngineListener.onDataFailed();
                }
            }
        }
    }

    @Override
    public final void onSuccess(ResponseData responseData) {
        Log.i("DataEngine", "onDataUpdated: ");
        this.dataConfig = responseData;
        this.updating = false;
        // The request id is written to "sdk_tc_time" only while that preference is still empty, so
        // the first parsed config with a status sets it and later updates leave it alone.
        if (this.dataConfig != null && this.dataConfig.isParsed() && this.dataConfig.getStatus() != null && TextUtils.isEmpty(RequestDataBuilder.createPreferenceStore(this.context).getString("sdk_tc_time", ""))) {
            RequestDataBuilder.createPreferenceStore(this.context).putString("sdk_tc_time", this.dataConfig.getStatus().getRequestId());
        }
        notifyListeners(true);
    }

    @Override
    public final void onStart() {
        Log.i("DataEngine", "onDataStartLoad: ");
        this.updating = true;
    }

    @Override
    public final void onFailure() {
        Log.i("DataEngine", "onFailed: ");
        this.updating = false;
        notifyListeners(false);
    }

    /**
     * A Throwable from any loader is printed and ends the loop, so loaders after it are skipped on
     * that call.
     */
    public final void startPendingLoaders() {
        try {
            if (this.pendingLoaders != null) {
                for (UpdateChecker updateChecker : this.pendingLoaders) {
                    if (updateChecker.shouldUpdate()) {
                        updateChecker.requestUpdate();
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
