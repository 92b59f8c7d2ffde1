package com.nordelor.clean.database.helper;

/**
 * Told when DataManager has marked a write of third_apps_memory rows successful.
 */
public interface TransactionListener {
    void onTransactionFinished();
}
