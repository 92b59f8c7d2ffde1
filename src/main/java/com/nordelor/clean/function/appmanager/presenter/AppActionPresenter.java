/*
 * Declares what a package-list presenter offers: listener registration, loading and sorting by
 * type, running an AppAction on the list, and release.
 */
package com.nordelor.clean.function.appmanager.presenter;

/**
 * Contract for view and presenter
 */
public interface AppActionPresenter {

    enum AppAction{
        BACKUP,
        UNINSTALL,
        CANCELBACKUP
    }

    void register(Object view);
    void unregister(Object view);

    void loadApps(int type);
    void setPosition(int position);
    void handleAction(AppAction action, int position);

    void release();
}
