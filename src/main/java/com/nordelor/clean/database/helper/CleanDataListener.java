package com.nordelor.clean.database.helper;

/**
 * Told when DataManager rewrites the magic ball settings row.
 */
public interface CleanDataListener {
    void onCleanDataChanged();
}
