/*
 * Callbacks for a flat app list; AppOperationManager.deleteChecked sends onItemsRemoved with the
 * remaining items, or onEmpty when none remain.
 */
package com.nordelor.clean.function.appmanager.view;

import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import java.util.List;

public interface AppListListener extends AppManagerListener{
    void onItemsLoaded(List<AppManagerInfo> items);
    void onItemsRemoved(List<AppManagerInfo> items);
    void onLoadStart();
    void onEmpty();

}
