/*
 * Receives the outcome of a StrategyRequest for StrategyManager. It forwards the outcome to the
 * manager's listener, saves a non-empty raw JSON reply in preferences, and clears the manager's
 * updating flag.
 */
package com.obridor.ads.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.obridor.ads.config.ResponseData;
import com.obridor.ads.request.task.StrategyRequest;
import com.obridor.ads.request2.RequestDataBuilder;

final class ConfigCallback implements StrategyRequest.Listener {
    private StrategyManager manager;

    ConfigCallback(StrategyManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onError() {
        if (manager.listener != null) {
            manager.listener.onFailure();
        }
        // The flag is cleared after the listener runs, so shouldUpdate keeps returning false
        // during the callback.
        manager.updating = false;
    }

    @Override
    public final void onSuccess(String result) {
        ResponseData strategy = new ResponseData();
        strategy.parseJson(result);
        if (manager.listener != null) {
            manager.listener.onSuccess(strategy);
        }
        Context context = manager.context;
        if(!TextUtils.isEmpty(result)){
            // Stores the unparsed text, and only after the listener has already received the
            // parsed strategy.
            RequestDataBuilder.createPreferenceStore(context).putString("sdk_configinfo_key", result);
        }
        manager.updating = false;
    }

}
