/*
 * Callbacks AppOperationManager sends for backup, uninstall, cancel and group removal. A backup
 * arrives as onBackupBegin, then one onBackupProgress per app with a one-based current index, then
 * onBackupFinished with the total.
 */
package com.nordelor.clean.function.appmanager.view;

import com.nordelor.clean.function.appmanager.core.AppManagerListener;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import java.util.List;

public interface AppOperationListener extends AppManagerListener {
    void onItemsAdded(List<AppManagerInfo> items, long totalSize);
    void onBackupFinished(int total,String backupPath);
    void onBackupProgress(int total, int current, String srcFilePath, String destDir, String destFileName);
    void onItemsRemoved(List<AppManagerInfo> items, long totalSize);
    void onItemsChanged(List<AppManagerInfo> items, long totalSize);
    void onLoadingStart();
    void onEmpty();
    void onBackupBegin();
    void onUninstall();
    void onCancel();
}
