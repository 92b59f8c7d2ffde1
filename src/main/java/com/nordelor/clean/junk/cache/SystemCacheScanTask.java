/*
 * Scans every installed app for its cache size in the background and reports the results to a
 * JunkScanCallback. scanCaches loads each app's label, icon and ApplicationInfo into maps keyed by
 * package name, then asks for its size. On Android O and later StorageStatsManager answers at once
 * and addPackageJunk handles it; older releases call getPackageSizeInfo by reflection and
 * StatsObserver handles the reply. Both handlers count the package, keep items with a known label
 * and a nonzero cache, and fold apps that AppLabels.isRecent accepts into one shared otherJunk
 * entry. When the count reaches the number of installed apps, they emit one JunkGroup through
 * onGroupFound.
 */
package com.nordelor.clean.junk.cache;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.storage.StorageManager;
import android.provider.Settings;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.junk.callback.JunkScanCallback;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.recent.process.AppLabels;
import com.nordelor.clean.utils.AppFlags;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemCacheScanTask extends AsyncTask<Void, Integer, Void> {

    /**
     * 扫描接口
     */
    private JunkScanCallback listener;

    /**
     * 缓存文件大小
     */
    private long totalSize = 0;

    /**
     * 所有安装app数量
     */
    private int totalCount;

    /**
     * 已经扫描的app数量
     */
    private int scannedCount;

    /**
     * 扫描结果列表
     */
    private ArrayList<JunkItem> items;
    /**
     * Items that go into the final group: every kept app not judged recent, with otherJunk
     * appended last when the scan completes.
     */
    private List<JunkItem> junkItems = new ArrayList<>();
    /**
     * Single synthetic entry whose size sums the caches of recent apps; it is set up in scanCaches
     * and added to junkItems even if its size stays 0.
     */
    private JunkItem otherJunk = new JunkItem();
    /**
     * Label and icon per package name, filled before that package's size is requested; a package
     * with no label entry gets a null title and is left out of the results.
     */
    private HashMap<String, String> labels;
    private HashMap<String, Drawable> icons;

    /**
     * 所有安装的app
     */
    private List<ApplicationInfo> apps;

    /**
     * Used only to reach StorageStatsManager; the other lookups go through AppHolder.getContext().
     */
    private Context context;

    /**
     * ApplicationInfo per package name, passed to AppLabels.isRecent when a size result arrives.
     */
    private HashMap<String, ApplicationInfo> appInfos;

    @Override
    protected Void doInBackground(Void... params) {
        // Runs the whole scan on the AsyncTask worker thread; the task's result is always null.
        return scanCaches(params);
    }

    public SystemCacheScanTask(Context context, JunkScanCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the usage-stats app op for this app's own uid. MODE_DEFAULT means no explicit choice,
     * so the answer falls back to whether PACKAGE_USAGE_STATS is granted; any other mode counts
     * only when it is MODE_ALLOWED, so MODE_IGNORED returns false even if the permission is held.
     */
    @TargetApi(23)
    public static boolean hasUsageAccess(Context context) {
        final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            return (mode == AppOpsManager.MODE_ALLOWED);
        }
    }

    public static void openUsageAccessSettings(final Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context that is not an
        // Activity, and CLEAR_TASK starts that task fresh.
        final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 扫描系统垃圾缓存
     */
    protected Void scanCaches(Void... params) {

        // Reported before taking the class lock, so this callback fires even while another scan
        // holds the lock.
        listener.onScanStarted();

        // Class-wide lock so scans from different instances do not interleave their setup and size
        // requests.
        synchronized (SystemCacheScanTask.class) {
            final PackageManager pm = AppHolder.getContext().getPackageManager();

            apps = pm.getInstalledApplications(256);

            StatsObserver statsObserver = new StatsObserver();

            // The scan is complete when scannedCount, raised once per answered package by either
            // handler, reaches totalCount; for example 120 installed apps give totalCount 120.
            scannedCount = 0;
            totalCount = apps.size();

            items = new ArrayList<>();
            labels = new HashMap<>();
            icons = new HashMap<>();
            appInfos = new HashMap<>();

            if (AppFlags.useContextDrawable) {
                otherJunk.setIcon(AppHolder.getContext().getDrawable(R.drawable.file_group_systemcache_child));
            } else {
                otherJunk.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_systemcache_child));
            }
            otherJunk.setType(JunkItem.JunkType.SYSCACHEJUNK);
            otherJunk.setTitle(AppHolder.getContext().getResources().getString(R.string.file_other_cache));
            // Fixed package name that marks the synthetic entry; it names no installed app.
            otherJunk.setPackageName("com.nordelor.clean.system.othercache");

            for (ApplicationInfo info : apps) {
                if (null != info) {
                    appInfos.put(info.packageName, info);
                    try {

                        // A failed label or icon load must not skip the size request, or the app
                        // would never be counted.
                        try {
                            labels.put(info.packageName, pm.getApplicationLabel(info).toString());
                            icons.put(info.packageName, info.loadIcon(pm));
                        } catch (OutOfMemoryError e) {

                        } catch (Exception e) {

                        }

                        requestPackageSize(info.packageName, statsObserver);
                    } catch (OutOfMemoryError e) {

                    } catch (Exception e) {

                    }

                }
            }
        }
        return null;
    }

    /**
     * 获取app缓存大小
     */
    private void requestPackageSize(String packageName, IPackageStatsObserver.Stub observer) {
        try {
            // From Android O the cache size comes back synchronously, so the item is built on this
            // thread inside the loop.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                long size = queryCacheBytes(packageName);
                addPackageJunk(packageName, size);
            } else {
                PackageManager pm = AppHolder.getContext().getPackageManager();

                Class<?> clazz = pm.getClass();
                // getPackageSizeInfo is not part of the public PackageManager API, so it is looked
                // up at runtime on the concrete class; the observer receives the answer later.
                Method method = clazz.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

                method.invoke(pm, packageName, observer);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取apk缓存大小
     */
    protected long queryCacheBytes(String packageName) {
        // Stays 0 when the query fails, so such an app reads as having no cache and is filtered
        // out by addPackageJunk.
        long result = 0l;
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        try {
            // Asks about the primary storage volume for the current user only.
            StorageStats stats = statsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, android.os.Process.myUserHandle());
            result = stats.getCacheBytes();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // e.g. SecurityException without usage access: counted as no cache
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 添加单个应用的缓存垃圾
     */
    private void addPackageJunk(String packageName, long size) {
        // Counted first and for every package, including ones filtered out below, so the
        // completion check can still reach totalCount.
        scannedCount += 1;
        JunkItem item = new JunkItem();
        item.setPackageName(packageName);
        item.setTitle(labels.get(item.getPackageName()));
        item.setIcon(icons.get(item.getPackageName()));
        item.setSize(size);
        item.setType(JunkItem.JunkType.SYSCACHEJUNK);
        // Keeps an item only when its label loaded, it has some cache and it is not this app
        // itself.
        if (item.getTitle() != null && item.getSize() > 0 &&
            !item.getPackageName().equals(AppHolder.getContext().getPackageName())) {
            items.add(item);
            totalSize += item.getSize();
            // Recent apps are not listed one by one; their size is merged into otherJunk, while
            // totalSize includes both kinds.
            if (!AppLabels.isRecent(appInfos.get(item.getPackageName()))) {
                junkItems.add(item);
            } else {
                otherJunk.setSize(otherJunk.getSize() + item.getSize());
            }
        }


        /**
         * 没个文件扫描结果
         */
        listener.onFileFound(item);

        // Builds the group once, on the last package. Example: caches of 10, 0 and 5 bytes where
        // the 5 belongs to a recent app give totalSize 15 and junkItems of the 10-byte item
        // followed by otherJunk sized 5; the 0-byte app is still reported through onFileFound but
        // not kept.
        if (scannedCount == totalCount) {
            JunkGroup group = new JunkGroup();
            group.setSize(totalSize);
            junkItems.add(otherJunk);
            group.setItems(junkItems);
            group.setType(JunkItem.JunkType.SYSCACHEJUNK);
            group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_system_cache));

            /**
             * 扫描组完成
             */
            listener.onGroupFound(group);
        }
    }

    /**
     * Pre-O size callback: counts the package whether or not the query succeeded, but builds and
     * reports an item only for a successful non-null answer.
     */
    private class StatsObserver extends IPackageStatsObserver.Stub {
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {

            scannedCount += 1;

            if (pStats != null && succeeded) {
                JunkItem item = new JunkItem();
                item.setPackageName(pStats.packageName);
                item.setTitle(labels.get(item.getPackageName()));
                item.setIcon(icons.get(item.getPackageName()));
                // Cache size is the sum of the internal and external cache reported for the
                // package.
                item.setSize(pStats.cacheSize + pStats.externalCacheSize);
                item.setType(JunkItem.JunkType.SYSCACHEJUNK);
                if (item.getTitle() != null && item.getSize() > 0 &&
                    !item.getPackageName().equals(AppHolder.getContext().getPackageName())) {

                    items.add(item);
                    totalSize += item.getSize();
                    if (!AppLabels.isRecent(appInfos.get(item.getPackageName()))) {
                        junkItems.add(item);
                    } else {
                        otherJunk.setSize(otherJunk.getSize() + item.getSize());
                    }
                }

                /**
                 * 没个文件扫描结果
                 */
                listener.onFileFound(item);
            }
            // Same completion step as in addPackageJunk, so a pre-O scan also emits its group on
            // the last answer.
            if (scannedCount == totalCount) {
                JunkGroup group = new JunkGroup();
                group.setSize(totalSize);
                junkItems.add(otherJunk);
                group.setItems(junkItems);
                group.setType(JunkItem.JunkType.SYSCACHEJUNK);
                group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_system_cache));
                /**
                 * 扫描组完成
                 */
                listener.onGroupFound(group);
            }
        }
    }

}
