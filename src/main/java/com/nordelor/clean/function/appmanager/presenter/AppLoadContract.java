package com.nordelor.clean.function.appmanager.presenter;

/**
 * Contract for view and presenter
 */
public interface AppLoadContract {

    void loadApps();
    /**
     * In AppLoadPresenter, reloadApps rescans while loadApps does not.
     */
    void reloadApps();

    void saveApps();
}
