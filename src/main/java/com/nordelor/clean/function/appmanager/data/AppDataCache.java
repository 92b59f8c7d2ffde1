package com.nordelor.clean.function.appmanager.data;

import com.nordelor.clean.function.appmanager.applist.AppListLoader;
import com.nordelor.clean.function.appmanager.model.AppGroup;

/**
 * In-memory implementation of AppDataSource
 */
public class AppDataCache implements AppDataSource{

    /**
     * Each presenter creates its own AppDataCache, so these caches are not shared between
     * presenters.
     */
    private AppGroup cachedApps;
    private AppGroup defaultApps;
    /**
     * Starts at 0, so a first request for type 0 on a filled cache returns it without calling
     * sortApps.
     */
    private int cachedType = 0;

    /**
     * cached app list, re-sorted when the type changes, loaded when empty
     * @param type type of sort
     * @return sorted app group
     */
    @Override
    public AppGroup getAppsByType(int type) {
        if(cachedApps == null){
            cachedApps = new AppGroup();
        }
        // Only a non-null, non-empty app list counts as cached; anything else triggers a full load
        // for the requested type.
        if(cachedApps.getApps() != null && cachedApps.getApps().size() > 0) {
            if (cachedType != type) {
                cachedType = type;
                return AppListLoader.sortApps(cachedApps, type);
            } else {
                return cachedApps;
            }
        }else{
            cachedType = type;
            cachedApps = AppListLoader.getAppsByType(type);
            return cachedApps;
        }
    }

    /**
     * grouped apps
     * @param isReload whether to scan again
     * @return group
     */
    @Override
    public AppGroup getAppsByFilter(boolean isReload) {
        return AppListLoader.scanApps(isReload);
    }

    /**
     * default app list, loaded when empty
     * @return default app list
     */
    @Override
    public AppGroup getDefaultApps() {
        if(defaultApps == null){
            defaultApps = new AppGroup();
        }
        // Same rule as above: a null or empty list reloads the whole default list.
        if(defaultApps.getApps() != null && defaultApps.getApps().size() > 0){
            return defaultApps;
        }else {
            defaultApps = AppListLoader.loadAppList();
            return defaultApps;
        }
    }

    /**
     * clear all data caches
     */
    @Override
    public void clearAll() {
        // The lists are emptied before the reference is dropped, so any holder of the same group
        // object also sees them empty.
        if(cachedApps != null){
            if(cachedApps.getApps() != null)
                cachedApps.getApps().clear();
            if(cachedApps.getGroups() != null)
                cachedApps.getGroups().clear();
            cachedApps = null;
        }
        // Loader caches are cleared even when nothing was cached here.
        AppListLoader.clearCaches();
    }

    /**
     * release the cached default list
     */
    @Override
    public void clearDefault() {
        // Unlike clearAll, this leaves the AppListLoader caches untouched.
        if(defaultApps != null){
            if(defaultApps.getApps() != null)
                defaultApps.getApps().clear();
            if(defaultApps.getGroups() != null)
                defaultApps.getGroups().clear();
            defaultApps = null;
        }
    }
}
