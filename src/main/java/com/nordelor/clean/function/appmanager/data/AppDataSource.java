package com.nordelor.clean.function.appmanager.data;

import com.nordelor.clean.function.appmanager.model.AppGroup;

/**
 * All App list data source
 */
public interface AppDataSource {

    /**
     * get data from datasource, sorted by specific type
     * @param sortType type of sort
     * @return data group
     */
    AppGroup getAppsByType(int sortType);

    /**
     * grouped apps
     * @param reload whether to scan again
     * @return group
     */
    AppGroup getAppsByFilter(boolean reload);

    /**
     * default app list
     * if no default data, load it
     * @return data group
     */
    AppGroup getDefaultApps();

    /**
     * clear all data source
     */
    void clearAll();

    /**
     * clear default list
     */
    void clearDefault();
}
