package com.nordelor.clean.database.helper;

/**
 * Told when DataManager inserts into or deletes from the file white list.
 */
public interface DatabaseListener {
    void onDatabaseChanged();
}
