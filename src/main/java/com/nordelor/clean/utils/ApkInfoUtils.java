package com.nordelor.clean.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.appmanager.model.UninstallInfo;
import com.nordelor.clean.model.junk.JunkItemDetails;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * APK files on storage: what they contain, and backing them up or deleting them.
 */
public class ApkInfoUtils {

    /**
     * Reads the archive at apkPath and loads its resources (label and icon need sourceDir set).
     * Null when it cannot be parsed or before AppHolder.init.
     */
    private static PackageInfo readArchive(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String loadLabel(PackageManager pm, ApplicationInfo appInfo) {
        try {
            CharSequence label = pm.getApplicationLabel(appInfo);
            return label == null ? null : label.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * What an APK file holds: title = package name, description = app label, summary =
     * versionName, icon = app icon, selected = the same package is installed at this version or a
     * newer one (so the file is no longer needed). Null when the file is not a readable APK.
     */
    public static JunkItemDetails getDetails(String apkPath) {
        Context context = AppHolder.getContext();
        PackageInfo info = readArchive(context, apkPath);
        if (info == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        JunkItemDetails details = new JunkItemDetails();
        details.setTitle(info.packageName);
        details.setDescription(loadLabel(pm, info.applicationInfo));
        details.setSummary(info.versionName);
        try {
            details.setIcon(pm.getApplicationIcon(info.applicationInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageInfo installed = ServiceUtils.getPackageInfo(context, info.packageName);
        details.setSelected(installed != null && installed.versionCode >= info.versionCode);
        return details;
    }

    /**
     * Copies the APK at srcPath to destDir/fileName, creating destDir. False when the copy fails
     * (a partial file is removed).
     */
    public static boolean backupApk(String srcPath, String destDir, String fileName) {
        if (srcPath == null || destDir == null || fileName == null) {
            return false;
        }
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File dest = new File(dir, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            dest.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the file at apkPath; false when it is absent or cannot be deleted.
     */
    public static boolean deleteApk(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        File file = new File(apkPath);
        return file.isFile() && file.delete();
    }

    /**
     * One entry per *.apk file in dir (by file name): label, package, versionName, path and
     * whether that package is installed. A file that cannot be read is listed under its file name.
     * Empty when dir is missing.
     */
    public static List<UninstallInfo> loadUninstallInfos(String dir) {
        List<UninstallInfo> result = new ArrayList<UninstallInfo>();
        if (dir == null) {
            return result;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        Context context = AppHolder.getContext();
        for (File file : files) {
            if (!file.isFile() || !file.getName().toLowerCase().endsWith(".apk")) {
                continue;
            }
            UninstallInfo uninstallInfo = new UninstallInfo();
            uninstallInfo.setApkPath(file.getAbsolutePath());
            uninstallInfo.setTitle(file.getName());
            PackageInfo info = readArchive(context, file.getAbsolutePath());
            if (info != null) {
                String label = loadLabel(context.getPackageManager(), info.applicationInfo);
                if (label != null) {
                    uninstallInfo.setTitle(label);
                }
                uninstallInfo.setPackageName(info.packageName);
                uninstallInfo.setVersion(info.versionName);
                uninstallInfo.setInstalled(ServiceUtils.getPackageInfo(context, info.packageName) != null);
            }
            result.add(uninstallInfo);
        }
        return result;
    }
}
