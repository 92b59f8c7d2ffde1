/*
 * Static utilities for measuring and clearing cache and junk files and for formatting byte counts.
 * clearAppCache measures and deletes other apps' external cache folders, then asks the package
 * manager through reflection to free storage. Its callback posts the measured total to the
 * caller's Handler. deleteJunkFiles deletes listed paths and posts a completion message. sizeUnit
 * and roundSize split one byte value into a unit label and a number, so they must get the same
 * input.
 */
package com.nordelor.clean.junk.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.config.ClassNames;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.LogUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CacheCleaner {
    /**
     * Keeps one decimal place. The static block forces '.' as the separator in every locale, so
     * Float.parseFloat in roundSize can read the output.
     */
    private static DecimalFormat formatter = new DecimalFormat("###.0");

    static {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setDecimalSeparator('.');
        formatter.setDecimalFormatSymbols(symbols);
    }

    /**
     * Internal figure plus the external one, which is added only when external storage is ready;
     * getExternalCacheSize follows the same pattern.
     */
    public static long getSystemCacheSize() {
        long cacheSize = AppFlags.getDataCacheSize();
        if (AppFlags.isExtStorageReady()) {
            cacheSize += AppFlags.getExtDataCacheSize();
        }
        return cacheSize;
    }
    public static long getExternalCacheSize() {
        long cacheSize = AppFlags.getCacheSize();
        if (AppFlags.isExtStorageReady()) {
            cacheSize += AppFlags.getExtCacheSize();
        }
        return cacheSize;
    }

    /**
     * Running total shared by the scan loop and the asynchronous observer, which reads it when
     * reporting. Each clearAppCache call resets it first.
     */
    static long appCacheSize = 0L;

    public static void clearAppCache(final Handler handler) {
        Context context = AppHolder.getContext();
        if (context == null) return;
        File cacheDir = context.getExternalCacheDir();
        if (null == cacheDir) {
            return;
        }
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> applicationInfos = packageManager.getInstalledApplications
                    (256);

            String cacheDirPath = cacheDir.getAbsolutePath();
            String appPackage = context.getPackageName();
            appCacheSize = 0L;
            for (ApplicationInfo info : applicationInfos) {
                // 由本应用的外部缓存路径推出其他应用的缓存路径
                String newCacheDir = cacheDirPath.replace(appPackage,info.packageName);
                File file = new File(newCacheDir);
                if (file.exists() && file.isDirectory()) {
                    // Size is measured before deletion, so the total counts what was there even if
                    // some deletes fail.
                    appCacheSize += sizeOf(file);
                    deleteRecursively(file);
                }
            }
            Method freeStorageAndNotify = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
                    IPackageDataObserver.class);
            // Long.MAX_VALUE requests as much free space as possible. The observer then sends
            // message 4352 with the counted total under "system_appcache_size". If reflection or
            // the call throws, the exception is only printed and no message is sent.
            freeStorageAndNotify.invoke(packageManager, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                @Override
                public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
                    LogUtils.debug(ClassNames.fileCleanAreaName,"totalCacheSize_Success = " + CacheCleaner.appCacheSize);
                    Message message = handler.obtainMessage(4352);
                    Bundle bundle = new Bundle();
                    bundle.putLong("system_appcache_size", CacheCleaner.appCacheSize);
                    message.setData(bundle);
                    message.sendToTarget();
                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A null listing, as for a regular file, yields the file's own length. E.g. a folder with
     * files of 100 and 200 bytes plus a subfolder holding 50 bytes gives 350.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes depth first and stops at the first failure, returning false and leaving the
     * remaining entries and the parent in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children == null || children.length == 0) {
                return file.delete();
            }
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
        }
        return file.delete();
    }


    /**
     * A null or empty list or a null handler returns without a message. Otherwise each existing
     * path is attempted, results are ignored, and 4354 is sent once.
     */
    public static void deleteJunkFiles(List<JunkItem> itemList,Handler handler) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        if (handler == null) {
            return;
        }
        for (JunkItem item : itemList) {
            if (item != null) {
                String path = item.getPath();
                if (path != null) {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
        handler.obtainMessage(4354).sendToTarget();
    }
    /**
     * Divides by 1024 at most twice, so values from 1024 MiB up are labelled GB; e.g. 5,000,000
     * bytes gives 4882.8, then 4.77, so "MB".
     */
    public static String sizeUnit(float size) {
        String sizeString = "";
        try {
            if (size >= 1024) { // KiB
                size = size / 1024.0f;
                if (size >= 1024) { // MiB
                    size = size / 1024.0f;
                    if (size >= 1024) {
                        sizeString = "GB";
                    } else {
                        sizeString = "MB";
                    }
                } else {
                    sizeString = "KB";
                }
            } else {
                sizeString = "B";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeString;
    }

    /**
     * Uses sizeUnit's thresholds to give the matching number: 5,000,000 bytes becomes 4.77,
     * formats as "4.8" and returns 4.8. The GB branch divides once more here. Any parse failure
     * returns 0.
     */
    public static float roundSize(float size) {
        float sizeString = 0.00f;
        try {
            if (size >= 1024) { // KiB
                size = size / 1024.0f;
                if (size >= 1024) { // MiB
                    size = size / 1024.0f;
                    if (size >= 1024) {
                        sizeString = Float.parseFloat(String.format(Locale.ENGLISH,"%.1f",size / 1024.0D));
                    } else {
                        sizeString = Float.parseFloat(formatter.format(size));
                    }
                } else {
                    sizeString = Float.parseFloat(formatter.format(size));
                }
            } else {
                sizeString = Float.parseFloat(formatter.format(size));
            }
        } catch (Exception e) {
        }
        return sizeString;
    }


}
