/*
 * Runs actions on checked apps for the app manager and reports them to registered listeners. One
 * shared instance holds the listener list, the package last sent for uninstall and a backup
 * cursor. handleOperation copies the checked items, then either backs them up on a worker thread
 * or uninstalls the first one. A Handler relays the worker's progress back to the thread that
 * created the instance. The other methods edit AppGroup and list models in place: unchecking one
 * item and opening its folder, deleting checked APK files, recomputing totals and regrouping lists
 * by key.
 */
package com.nordelor.clean.function.appmanager.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.appmanager.config.ProtectedAppConfig;
import com.nordelor.clean.function.appmanager.model.AppGroup;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;
import com.nordelor.clean.function.appmanager.presenter.AppActionPresenter;
import com.nordelor.clean.function.appmanager.view.AppOperationListener;
import com.nordelor.clean.function.appmanager.view.AppListListener;
import com.nordelor.clean.utils.ApkInfoUtils;
import com.nordelor.clean.utils.ServiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppOperationManager {
    /**
     * Context from the first getInstance call, used to open folders; uninstall uses AppHolder's
     * context instead.
     */
    private Context context;
    private static AppOperationManager instance;
    /**
     * Package of the app last handed to the uninstaller; recalculateTotal drops items with this
     * name until setPendingPackage changes it.
     */
    private String pendingPackage;
    /**
     * Created by the first registerListener, so it is null until a listener registers.
     */
    private List<AppManagerListener> listeners;
    /**
     * Backup cursor shared with the worker: 0 at the start of a run or after it finishes, the
     * count of items reported during a run, and -1 after a cancel. At -1 the worker stops before
     * its next item and the handler ignores progress messages.
     */
    private int backupIndex = 0;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first calls getInstance, and the listener calls below run there. what 1 carries progress
     * (arg1 total, arg2 zero-based index, obj the item); what 2 carries the finish, with arg1
     * total.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && backupIndex != -1) {
                for (final AppManagerListener listener : listeners) {
                    if (listener != null && listener instanceof AppOperationListener) {
                        if(msg.obj instanceof AppManagerInfo){
                            // Stores the count done so far, e.g. arg2 0 of 3 gives 1, which
                            // CANCELBACKUP compares with the selection size; listeners get the
                            // same one-based value.
                            backupIndex = msg.arg2 + 1;
                            AppManagerInfo appManagerInfo = (AppManagerInfo) msg.obj;
                            ((AppOperationListener) listener).onBackupProgress(
                                    msg.arg1, msg.arg2 + 1,
                                    appManagerInfo.getAppInfo().getApkPath(),
                                    ProtectedAppConfig.BACKUP_DIR,
                                    appManagerInfo.getAppInfo().getTitle());
                        }
                    }
                }
            } else if (msg.what == 2) {
                backupIndex = 0;
                for (final AppManagerListener listener : listeners) {
                    if (listener != null && listener instanceof AppOperationListener) {
                        ((AppOperationListener) listener).onBackupFinished(msg.arg1, ProtectedAppConfig.BACKUP_DIR);
                    }
                }
            }
        }

        ;
    };

    private AppOperationManager(Context context) {
        this.context = context;
    }

    /**
     * The instance is created once; a context passed to a later call is ignored.
     */
    public static AppOperationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppOperationManager(context);
        }
        return instance;
    }

    /**
     * Accepts any object but keeps only AppManagerListener instances, and skips one already in the
     * list by equals.
     */
    public void registerListener(Object listener) {
        if (listener != null && listener instanceof AppManagerListener) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add((AppManagerListener) listener);
            }
        }
    }

    public void unregisterListener(Object listener) {
        if (listener != null && listener instanceof AppManagerListener) {
            if (listeners != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Reports to operation listeners only when isChecked is true: the group's apps and total size
     * if it has apps, otherwise onEmpty.
     */
    public void notifyDataChanged(AppGroup appGroup, int groupProperty, boolean isChecked) {
        if (listeners != null && isChecked) {
            for (AppManagerListener listener : listeners) {
                if (listener != null && listener instanceof AppOperationListener) {
                    if (appGroup != null && appGroup.getApps() != null && appGroup.getApps().size() > 0) {
                        ((AppOperationListener) listener).onItemsRemoved(
                                appGroup.getApps(),
                                appGroup.getTotalSize()
                        );
                    } else {
                        ((AppOperationListener) listener).onEmpty();
                    }
                }
            }
        }
    }

    /**
     * Returns the same map object it receives, so the caller and its source share one map.
     */
    public Map<Integer, List<AppManagerInfo>> passThroughMap(Map<Integer, List<AppManagerInfo>> originMap) {
        return originMap;
    }

    /**
     * Searches group key 1 and then key 2 for the first checked item, unchecks it, opens that
     * package's folder and returns. At most one item changes per call, and key 2 is searched only
     * when key 1 has no checked item.
     */
    public void uncheckFirstOfSecondaryLists(AppGroup appGroup) {
        if (appGroup != null && appGroup.getGroups() != null) {
            List<AppManagerInfo> items = appGroup.getGroups().get(1);
            if (items != null && items.size() > 0) {
                for (AppManagerInfo item : items) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        openPath(item.getAppInfo().getPkgName());
                        return;
                    }
                }
            }
            items = appGroup.getGroups().get(2);
            if (items != null && items.size() > 0) {
                for (AppManagerInfo item : items) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        openPath(item.getAppInfo().getPkgName());
                        return;
                    }
                }
            }
        }
    }

    public void uncheckFirstOfPrimaryList(AppGroup appGroup) {
        if (appGroup != null && appGroup.getGroups() != null) {
            List<AppManagerInfo> items = appGroup.getGroups().get(0);
            if (items != null && items.size() > 0) {
                for (AppManagerInfo item : items) {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        openPath(item.getAppInfo().getPkgName());
                        return;
                    }
                }
            }
        }
    }

    public void openPath(String packagename) {
        ServiceUtils.openFolder(context, packagename);
    }

    /**
     * Only the checked items are processed, collected into a new list, so later edits to the
     * caller's list do not change which items are handled.
     */
    public void handleOperation(AppActionPresenter.AppAction action, List<AppManagerInfo> items) {
        if (items != null && items.size() > 0) {
            final List<AppManagerInfo> selected = new ArrayList<>();
            for (AppManagerInfo item : items) {
                if (item.isChecked()) {
                    selected.add(item);
                }
            }
            if (action == AppActionPresenter.AppAction.BACKUP) {
                if (selected != null && selected.size() > 0 && listeners != null) {
                    for (final AppManagerListener listener : listeners) {
                        if (listener != null && listener instanceof AppOperationListener) {
                            ((AppOperationListener) listener).onBackupBegin();
                        }
                    }
                    // Reset before posting, so a cursor left at -1 by an earlier cancel does not
                    // stop this run at once.
                    backupIndex = 0;
                    ThreadUtils.postToWorker(new Runnable() {
                        @Override
                        public void run() {
                            int total = selected.size();
                            for (int i = 0; i < total; i++) {
                                // Checked before each item, so a cancel stops the run between
                                // files; a copy already in progress completes.
                                if(backupIndex == -1){
                                    break;
                                }
                                ApkInfoUtils.backupApk(selected.get(i).getAppInfo().getApkPath(),
                                        ProtectedAppConfig.BACKUP_DIR,
                                        selected.get(i).getAppInfo().getTitle()+".apk");
                                // Progress is sent after each copy finishes, e.g. with 3 items the
                                // listener sees current 1, 2 and 3.
                                Message message = Message.obtain();
                                message.what = 1;
                                message.arg1 = total;
                                message.arg2 = i;
                                message.obj = selected.get(i);
                                handler.sendMessage(message);

                                // With one item, the finish follows its progress after a
                                // one-second sleep; with more items, it follows the last item's
                                // progress at once.
                                if(total == 1){
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.arg1 = total;
                                    handler.sendMessage(msg);
                                }else if(i == total - 1){
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.arg1 = total;
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    });
                }
            } else if (action == AppActionPresenter.AppAction.UNINSTALL) {
                if (selected != null && selected.size() > 0 && listeners != null) {
                    for (final AppManagerListener listener : listeners) {
                        if (listener != null && listener instanceof AppOperationListener) {
                            ((AppOperationListener) listener).onUninstall();
                        }
                    }
                    // Only the first checked package is uninstalled per call; remembering it lets
                    // recalculateTotal remove it from the group.
                    pendingPackage = selected.get(0).getAppInfo().getPkgName();
                    ServiceUtils.uninstall(AppHolder.getContext(), pendingPackage);
                }
            }else if(action == AppActionPresenter.AppAction.CANCELBACKUP){
                // Cancel runs only while the cursor is not -1 and is below the selection size. For
                // example, with 1 of 3 items reported, 1 < 3 and it runs; after the third progress
                // the cursor is 3 and the cancel is refused. Removing what 1 and 2 drops progress
                // and finish messages already queued.
                if (selected != null && selected.size() > 0 && backupIndex != -1 && backupIndex < selected.size() && listeners != null) {
                    for (final AppManagerListener listener : listeners) {
                        if (listener != null && listener instanceof AppOperationListener) {
                            backupIndex = -1;
                            if(handler.hasMessages(1)) handler.removeMessages(1);
                            if(handler.hasMessages(2)) handler.removeMessages(2);
                            ((AppOperationListener)listener).onCancel();
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the APK file of each checked item, taking the path from its uninstall info, and
     * removes the item from the list in place. List listeners then get the remaining items, or
     * onEmpty if none remain; null or empty input also reports onEmpty.
     */
    public void deleteChecked(List<AppManagerInfo> items) {
        if (items != null && items.size() > 0) {
            int i = 0;
            while (i < items.size()) {
                if (items.get(i).isChecked()) {
                    ApkInfoUtils.deleteApk(items.get(i).getUninstallInfo().getApkPath());
                    // The i-- keeps the index on the element that shifted down, e.g. [A checked, B
                    // checked, C]: A is removed at 0, B moves to 0 and is checked next, then C.
                    items.remove(i);
                    i--;
                }
                i++;
            }
            if (listeners != null) {
                for (AppManagerListener listener : listeners) {
                    if (listener != null && listener instanceof AppListListener) {
                        if (items.size() > 0) {
                            ((AppListListener) listener).onItemsRemoved(items);
                        } else {
                            ((AppListListener) listener).onEmpty();
                        }
                    }
                }
            }
        } else {
            if (listeners != null) {
                for (AppManagerListener listener : listeners) {
                    if (listener != null && listener instanceof AppListListener) {
                        ((AppListListener) listener).onEmpty();
                    }
                }
            }
        }
    }

    /**
     * Resets the group's total and re-adds each app's package size, removing every app whose
     * package equals pendingPackage. A null or empty app list leaves the total unchanged. The same
     * group object is modified and returned.
     */
    public AppGroup recalculateTotal(AppGroup appGroup) {
        if (appGroup != null) {
            List<AppManagerInfo> items = appGroup.getApps();
            if (items != null && items.size() > 0) {
                appGroup.setTotalSize(0L);
                for (int i = 0; i < items.size(); i++) {
                    if(pendingPackage != null && pendingPackage.equals(items.get(i).getAppInfo().getPkgName())){
                        items.remove(i);
                        i--;
                        continue;
                    }
                    appGroup.setTotalSize(appGroup.getTotalSize()+items.get(i).getAppInfo().getPackageSize());
                }
            }
        }
        return appGroup;
    }

    public String getPendingPackage() {
        return pendingPackage;
    }

    public void setPendingPackage(String pendingPackage) {
        this.pendingPackage = pendingPackage;
    }

    /**
     * Builds a new map with group key 1 under 0 and key 2 under 1, sharing the same lists, and
     * sets the group's type to their combined size, e.g. 4 and 2 items give 6. Both keys must hold
     * non-null lists.
     */
    public Map<Integer, List<AppManagerInfo>> splitByGroup(AppGroup appGroup) {
        if (appGroup != null) {
            int index = 0;
            Map<Integer, List<AppManagerInfo>> divided = new HashMap<>();
            index += appGroup.getGroups().get(1).size();
            divided.put(0, appGroup.getGroups().get(1));
            index += appGroup.getGroups().get(2).size();
            divided.put(1, appGroup.getGroups().get(2));
            appGroup.setType(index);
            return divided;
        }
        return null;
    }
}
