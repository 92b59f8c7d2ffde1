package com.nordelor.clean.function.appmanager.presenter;

/**
 * Contract for view and presenter
 */
public interface AppListContract {

    /**
     * Registration takes any Object; the view type is not checked.
     */
    void register(Object view);
    void unregister(Object view);
    void release();

    void loadApps();

    void saveApps();
}
