/*
 * Lazily created singleton that reads and edits the memory-clean whitelist kept by DataManager,
 * reporting success through an optional callback.
 */
package com.nordelor.clean.function.memoryclean.appdelete;

import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;

import java.util.List;

public class RecentAppManager {

    private static RecentAppManager instance;

    private RecentAppManager() {

    }

    public static synchronized RecentAppManager getInstance() {
        if (instance == null) {
            instance = new RecentAppManager();
        }
        return instance;
    }

    public List<JunkCategory> getWhitelistedApps() {
        return DataManager.getInstance().getWhiteMemoryApps();
    }


    /**
     * Uses type 1 and calls back only when the insert result is above zero; otherwise no callback
     * runs and the caller gets no signal.
     */
    public void addToWhitelist(JunkCategory junkItem, Callback callback) {
        if (DataManager.getInstance().insertWhiteItem(1, junkItem) > 0L) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /**
     * Deletes by package name under the same type 1; the callback runs only when at least one row
     * was removed.
     */
    public void removeFromWhitelist(String pkgName, Callback callback) {
        if (DataManager.getInstance().deleteWhiteItem(1, pkgName) > 0) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public interface Callback {
        void onComplete();
    }
}
