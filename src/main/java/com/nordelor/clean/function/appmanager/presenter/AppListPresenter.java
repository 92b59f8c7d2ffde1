/*
 * Loads the default app list and shows it through an AppListListener. loadApps reads
 * AppDataCache.getDefaultApps on a worker and posts the result to a main-thread Handler, which
 * picks onItemsLoaded or onEmpty. The list stays cached in this presenter's own AppDataCache until
 * release clears it, and saveApps reuses that cached list to delete the checked apps.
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
import com.nordelor.clean.function.appmanager.view.AppListListener;

/**
 * main implement of AppListContract
 */
public class AppListPresenter implements AppListContract {
    private static final int MSG_APPS_LAST_LOAD = 257;

    private AppListListener view;
    private AppDataSource dataSource;
    private AppOperationManager cacheHub;

    /**
     * Bound to the constructing thread's Looper by the no-argument constructor, so build this
     * presenter on the main thread.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_APPS_LAST_LOAD){
                if(view != null){
                    if(msg.obj != null && msg.obj instanceof AppGroup){
                        AppGroup appGroup = (AppGroup)msg.obj;
                        // An AppGroup with a null or empty app list counts as empty, the same as a
                        // missing result.
                        if(appGroup == null || appGroup.getApps() == null || appGroup.getApps().size() <= 0){
                            if(view != null)
                                view.onEmpty();
                        }else{
                            view.onItemsLoaded(appGroup.getApps());
                        }
                    }else{
                        if(view != null)
                            view.onEmpty();
                    }
                }
            }
        }
    };

    public AppListPresenter(Context context, AppListListener listener){
        view = listener;
        dataSource = new AppDataCache();
        cacheHub = AppOperationManager.getInstance(context);
    }

    @Override
    public void register(Object view) {
        if(cacheHub != null)
            cacheHub.registerListener(view);
    }

    @Override
    public void unregister(Object view) {
        if(cacheHub != null)
            cacheHub.unregisterListener(view);
    }

    /**
     * thread to load data, then pass through handler
     */
    @Override
    public void loadApps() {
        if(view != null)
            view.onLoadStart();
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                // The first call loads through AppListLoader.loadAppList; later calls return the
                // cached list while it is non-empty.
                final AppGroup appList = dataSource.getDefaultApps();
                Message msg = Message.obtain();
                msg.obj = appList;
                msg.what = MSG_APPS_LAST_LOAD;
                uiHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void saveApps() {
        // Runs on the caller's thread; if the cache was cleared or is empty, this loads the list
        // again before deleting.
        AppGroup appList = dataSource.getDefaultApps();
        if(appList != null)
            cacheHub.deleteChecked(appList.getApps());
    }

    @Override
    public void release() {
        // After this, the next loadApps or saveApps reloads the default list.
        if(dataSource != null)
            dataSource.clearDefault();
    }
}
