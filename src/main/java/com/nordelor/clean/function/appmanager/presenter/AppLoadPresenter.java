/*
 * Loads the filtered app scan and shows its first group through an AppLoadListener. loadApps and
 * reloadApps call AppDataCache.getAppsByFilter on a worker, with reload false and true. They post
 * the result to a main-thread Handler whose two branches run the same checks. Only loadApps sends
 * onLoadStart, and only loadApps reports a null scan, as an empty message. saveApps hands a scan
 * to AppOperationManager.uncheckFirstOfPrimaryList.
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
import com.nordelor.clean.function.appmanager.view.AppLoadListener;

/**
 * main implement of AppLoadContract
 */
public class AppLoadPresenter implements AppLoadContract {
    /**
     * Codes for the load and reload results; the handler tells them apart only by value, so they
     * must stay distinct.
     */
    private static final int APPS_SMART_LOAD = 4097;
    private static final int APPS_SMART_RELOAD = 4098;

    private AppLoadListener view;
    private AppDataSource dataSource;
    private AppOperationManager cacheHub;

    /**
     * The no-argument Handler uses the Looper of the constructing thread, so construct the
     * presenter on the main thread.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == APPS_SMART_LOAD){
                if(view != null){
                    if(msg.obj != null && msg.obj instanceof AppGroup){
                        AppGroup appGroups = (AppGroup)msg.obj;
                        // Only group 0 is shown: an empty group collection or an empty group 0
                        // gives onEmpty even if later groups hold apps.
                        if(appGroups == null || appGroups.getGroups().size() <= 0 || appGroups.getGroups().get(0).size() <= 0){
                            if(view != null)
                                view.onEmpty();
                        }else{
                            view.onItemsLoaded(appGroups.getGroups().get(0));
                        }
                    }else{
                        if(view != null)
                            view.onEmpty();
                    }
                }
            }else if(msg.what == APPS_SMART_RELOAD){
                if(view != null){
                    if(msg.obj != null && msg.obj instanceof AppGroup){
                        AppGroup appGroups = (AppGroup)msg.obj;
                        if(appGroups == null || appGroups.getGroups().size() <= 0 || appGroups.getGroups().get(0).size() <= 0){
                            if(view != null)
                                view.onEmpty();
                        }else{
                            view.onItemsLoaded(appGroups.getGroups().get(0));
                        }
                    }else{
                        if(view != null)
                            view.onEmpty();
                    }
                }
            }
        }
    };

    public AppLoadPresenter(Context context, AppLoadListener listener){
        view = listener;
        cacheHub = AppOperationManager.getInstance(context);
        dataSource = new AppDataCache();
    }

    @Override
    public void loadApps() {
        if(view != null)
            view.onLoadStart();
        if(dataSource != null){
            ThreadUtils.postToWorker(new Runnable() {
                @Override
                public void run() {
                    AppGroup appList = dataSource.getAppsByFilter(false);
                    // A null result sends an empty message, so the view gets onEmpty.
                    if(appList != null){
                        Message msg = Message.obtain();
                        msg.obj = appList;
                        msg.what = APPS_SMART_LOAD;
                        uiHandler.sendMessage(msg);
                    }else{
                        uiHandler.sendEmptyMessage(APPS_SMART_LOAD);
                    }
                }
            });
        }
    }

    @Override
    public void reloadApps() {
        // No onLoadStart here, so the view keeps what it shows until a result arrives.
        if(dataSource != null){
            ThreadUtils.postToWorker(new Runnable() {
                @Override
                public void run() {
                    AppGroup appList = dataSource.getAppsByFilter(true);
                    // A null rescan sends no message at all, so the view gets no callback for this
                    // reload.
                    if(appList != null){
                        Message msg = Message.obtain();
                        msg.obj = appList;
                        msg.what = APPS_SMART_RELOAD;
                        uiHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    @Override
    public void saveApps() {
        // Runs on the caller's thread; AppDataCache keeps no filter result, so this is a separate
        // scanApps call with reload false.
        AppGroup appList = dataSource.getAppsByFilter(false);
        cacheHub.uncheckFirstOfPrimaryList(appList);
    }
}
