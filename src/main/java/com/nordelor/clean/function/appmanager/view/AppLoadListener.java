/*
 * Callbacks for loading a flat app list: a start signal, then either the loaded items or an empty
 * result.
 */
package com.nordelor.clean.function.appmanager.view;

import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import java.util.List;

public interface AppLoadListener extends AppManagerListener {

    void onItemsLoaded(List<AppManagerInfo> items);
    void onLoadStart();
    void onEmpty();
}
