package com.nordelor.clean.database.helper;

/**
 * Told after DataManager runs a delete on the memory tables, whether or not a row matched.
 */
public interface DeleteListener {
    void onDeleted();
}
