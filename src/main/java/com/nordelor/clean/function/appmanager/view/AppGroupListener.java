/*
 * Callbacks for a view that shows apps as a map of group lists with a total size and lowCount;
 * extending the marker interface lets registerListener accept it.
 */
package com.nordelor.clean.function.appmanager.view;

import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import java.util.List;
import java.util.Map;

public interface AppGroupListener extends AppManagerListener{
    void onGroupsLoaded(Map<Integer, List<AppManagerInfo>> items,long totalSize,int lowCount);
    void onGroupsRemoved(Map<Integer, List<AppManagerInfo>> items, long totalSize, int lowCount);
    void onLoadingStart();
    void onEmpty();
}
