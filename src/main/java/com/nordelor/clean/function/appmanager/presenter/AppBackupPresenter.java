/*
 * Loads the grouped app scan on a worker thread and hands it to an AppGroupListener through a
 * main-thread Handler. loadBackups and loadUninstalls both call AppDataCache.getAppsByFilter,
 * which passes their flag straight to AppListLoader.scanApps. Each then posts a message whose code
 * picks onGroupsLoaded or onGroupsRemoved. AppOperationManager.splitByGroup reshapes the groups
 * before the view sees them, and loadUninstalls also hands the rescanned groups to the manager.
 * register and unregister only forward listeners to the manager instance.
 */
package com.nordelor.clean.function.appmanager.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.appmanager.data.AppDataCache;
import com.nordelor.clean.function.appmanager.data.AppDataSource;
import com.nordelor.clean.function.appmanager.core.AppOperationManager;
import com.nordelor.clean.function.appmanager.model.AppGroup;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.view.AppGroupListener;

import java.util.List;
import java.util.Map;

/**
 * Loads grouped apps and passes them to the view
 */
public class AppBackupPresenter {
    /**
     * Message codes for the two result paths; the handler tells them apart only by these values,
     * so they must stay distinct.
     */
    private static final int APPS_GROUP_LOAD_BACKUP = 272;
    private static final int APPS_GROUP_LOAD_UNINSTALL = 273;

    private AppGroupListener view;
    private AppDataSource dataSource;
    private AppOperationManager cacheHub;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * construct it on the main thread for view callbacks to run there.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == APPS_GROUP_LOAD_BACKUP) {
                if (view != null) {
                    // instanceof also rejects a null obj, so a missing result reaches onEmpty.
                    if (msg.obj != null && msg.obj instanceof AppGroup) {
                        AppGroup appGroups = (AppGroup) msg.obj;
                        if (appGroups == null || appGroups.getGroups() == null) {
                            if (view != null)
                                view.onEmpty();
                        } else {
                            Map<Integer, List<AppManagerInfo>> backupGroups = cacheHub.splitByGroup(appGroups);
                            // The view gets onEmpty when splitByGroup returned null or groups 1
                            // and 2 are both missing or empty: group 1 with 0 items and no group 2
                            // gives onEmpty, while group 2 with 3 items gives onGroupsLoaded.
                            if(backupGroups == null || ((appGroups.getGroups().get(1) == null || appGroups.getGroups().get(1).size() <= 0)
                                    && (appGroups.getGroups().get(2) == null || appGroups.getGroups().get(2).size() <= 0))){
                                if (view != null)
                                    view.onEmpty();
                            }else {
                                view.onGroupsLoaded(backupGroups, appGroups.getTotalSize(), appGroups.getType());
                            }
                        }
                    } else {
                        if (view != null)
                            view.onEmpty();
                    }
                }
            }else if(msg.what == APPS_GROUP_LOAD_UNINSTALL){
                if (view != null) {
                    if (msg.obj != null && msg.obj instanceof AppGroup) {
                        AppGroup appGroups = (AppGroup) msg.obj;
                        if (appGroups == null || appGroups.getGroups() == null) {
                            if (view != null)
                                view.onEmpty();
                        } else {
                            Map<Integer, List<AppManagerInfo>> backupGroups = cacheHub.splitByGroup(appGroups);
                            if(backupGroups == null || ((appGroups.getGroups().get(1) == null || appGroups.getGroups().get(1).size() <= 0)
                                    && (appGroups.getGroups().get(2) == null || appGroups.getGroups().get(2).size() <= 0))){
                                if (view != null)
                                    view.onEmpty();
                            }else {
                                view.onGroupsRemoved(backupGroups, appGroups.getTotalSize(), appGroups.getType());
                            }
                        }
                    } else {
                        if (view != null)
                            view.onEmpty();
                    }
                }
            }
        }
    };

    public AppBackupPresenter(Context context, AppGroupListener listener){
        view = listener;
        dataSource = new AppDataCache();
        cacheHub = AppOperationManager.getInstance(context);
    }

    public void register(Object view) {
        if(cacheHub != null)
            cacheHub.registerListener(view);
    }

    public void unregister(Object view) {
        if(cacheHub != null)
            cacheHub.unregisterListener(view);
    }

    /**
     * Signals loading on the caller's thread, then scans with reload false off the main thread.
     */
    public void loadBackups() {
        if(view != null)
            view.onLoadingStart();
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                AppGroup appList = dataSource.getAppsByFilter(false);
                Message msg = Message.obtain();
                msg.what = APPS_GROUP_LOAD_BACKUP;
                msg.obj = appList;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Unlike loadBackups, this sends no onLoadingStart. It rescans and passes the groups to the manager
     * before the view hears of it.
     */
    public void loadUninstalls() {
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                AppGroup appList = dataSource.getAppsByFilter(true);
                // Runs on the worker before the message is sent, so the manager holds the new
                // groups by the time the view is told.
                cacheHub.passThroughMap(appList.getGroups());
                Message msg = Message.obtain();
                msg.what = APPS_GROUP_LOAD_UNINSTALL;
                msg.obj = appList;
                uiHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Unlike the load methods, this scans on the caller's thread, since AppDataCache keeps no
     * filter result and each call goes to AppListLoader.scanApps.
     */
    public void saveCache() {
        AppGroup appList = dataSource.getAppsByFilter(false);
        cacheHub.uncheckFirstOfSecondaryLists(appList);
    }

    public void stop() {

    }
}
