/*
 * Loads the full app list sorted by a type, runs backup or uninstall actions on it, and updates
 * the view when a pending package is removed. Each public call records its type in position, which
 * the package receiver later uses to pick the cached list. Loading runs on a worker,
 * AppOperationManager is told of the data there, and the view is updated through
 * ThreadUtils.postToMain. The receiver registered in the constructor stays active until release
 * unregisters it.
 */
package com.nordelor.clean.function.appmanager.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.appmanager.applist.AppListLoader;
import com.nordelor.clean.function.appmanager.data.AppDataCache;
import com.nordelor.clean.function.appmanager.data.AppDataSource;
import com.nordelor.clean.function.appmanager.core.AppOperationManager;
import com.nordelor.clean.function.appmanager.model.AppGroup;
import com.nordelor.clean.function.appmanager.view.AppOperationListener;

/**
 * main implement of AppActionPresenter
 */
public class PackageEventPresenter implements AppActionPresenter{

    private AppOperationListener view;
    private AppDataSource dataSource;
    private AppOperationManager cacheHub;

    private Context context;
    /**
     * Last sort type passed to loadApps, setPosition or handleAction, read by the receiver to
     * choose which sorted list to refresh.
     */
    private int position;

    public PackageEventPresenter(Context context, AppOperationListener listener){
        this.context = context;
        position = 0;
        view = listener;
        dataSource = new AppDataCache();
        cacheHub = AppOperationManager.getInstance(context);
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        // packageReceiver is a field initializer, so it already exists here although it is
        // declared below the constructor.
        context.registerReceiver(packageReceiver, packageFilter);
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
     * thread to load or sort data, then pass to the main thread
     * @param type sort type
     */
    @Override
    public void loadApps(final int type) {
        if(view != null)
            view.onLoadingStart();
        this.position = type;
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                final AppGroup appList = dataSource.getAppsByType(type);
                // The manager is told of the new list on the worker, before the view callback is
                // posted to the main thread.
                cacheHub.notifyDataChanged(appList, type, false);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if(view != null){
                            if(appList == null || appList.getApps() == null || appList.getApps().size() <= 0){
                                view.onEmpty();
                            }else{
                                view.onItemsAdded(appList.getApps(), appList.getTotalSize());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * sort data for the given type
     * @param type sort type
     */
    @Override
    public void setPosition(int type) {
        // Runs on the caller's thread and passes true to notifyDataChanged, where loadApps passes
        // false; a type other than the cached one is answered by AppListLoader.sortApps.
        position = type;
        if(cacheHub != null)
            cacheHub.notifyDataChanged(dataSource.getAppsByType(type), type, true);
    }

    /**
     * pass to AppOperationManager.handleOperation
     * @param action operation to run
     * @param type sort type
     */
    @Override
    public void handleAction(AppAction action, int type) {
        this.position = type;
        if(cacheHub != null)
            cacheHub.handleOperation(action, dataSource.getAppsByType(type).getApps());
    }

    /**
     * release data, listeners
     */
    @Override
    public void release() {
        // clearAll empties this presenter's cached list and AppListLoader's caches, so a later
        // loadApps starts from a full load.
        dataSource.clearAll();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as on a second release; the exception is ignored.
        try {
            if(packageReceiver != null)
                context.unregisterReceiver(packageReceiver);
        } catch (Exception e) {}
    }

    /**
     * receive for package changes
     */
    public BroadcastReceiver packageReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, since the receiver is registered without a Handler; only
            // ACTION_PACKAGE_REMOVED is acted on.
            if(intent != null){
                String action = intent.getAction();
                if(action != null && Intent.ACTION_PACKAGE_REMOVED.equals(action)){
                    // The scheme-specific part of package:com.example.app is com.example.app, the
                    // bare name compared with the pending package.
                    String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                    // only react to the pending package
                    if(cacheHub.getPendingPackage() != null && packageName != null && packageName.equals(cacheHub.getPendingPackage()) && view != null) {
                        AppGroup apps = cacheHub.recalculateTotal(dataSource.getAppsByType(position));
                        if(apps.getApps().size() > 0){
                            view.onItemsChanged(apps.getApps(), apps.getTotalSize());
                        }else{
                            view.onEmpty();
                        }
                        // Clearing the pending package turns a repeated removal broadcast for the
                        // same name into a no-op.
                        cacheHub.setPendingPackage(null);
                        // refresh list
                        ThreadUtils.postToWorker(new Runnable() {
                            @Override
                            public void run() {
                                // position is read when the worker runs, so a type change in
                                // between reloads with the new type.
                                AppListLoader.loadApps(true, position);
                            }
                        });
                    }
                }
            }
        }
    };
}
