/*
 * Background scan for junk files of one JunkType: .apk files for OBSOLETEAPK, .log for
 * RESIDUALLOGS, and .tmp or .temp for SYSTEMPFILES. It walks external storage and the data
 * directory a few levels deep and reports each match through onFileFound. Matches are collected
 * per type and their sizes summed into one JunkGroup, which is sorted and delivered through
 * onGroupFound. All three callbacks are invoked from doInBackground, so they run on the worker
 * thread.
 */
package com.nordelor.clean.junk.cache;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.junk.callback.JunkScanCallback;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.model.junk.JunkItemDetails;
import com.nordelor.clean.utils.ApkInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class JunkScanTask extends AsyncTask<Void, Void, Void> {
    private JunkScanCallback callback;
    private JunkGroup group;
    /**
     * Names already used in this scan, so that a repeated file name gets a random suffix. Renamed
     * names are stored too, but the original stays listed, so every later copy is renamed again.
     */
    private List<String>seenNames;
    private List<JunkItem>apkItems;
    private List<JunkItem>logItems;
    private List<JunkItem>systemTempItems;
    /**
     * Deepest level that is listed: the root is level 0, and a directory at level 3 has its files
     * examined but its subfolders skipped.
     */
    private final int maxDepth = 3;
    private JunkItem.JunkType type;
    private Random random;
    public JunkScanTask(JunkScanCallback callback, JunkItem.JunkType junkType) {
        this.callback = callback;
        group = new JunkGroup();
        type = junkType;
        apkItems = new ArrayList<>();
        //System Temporary Files
        systemTempItems = new ArrayList<>();
        logItems = new ArrayList<>();
        seenNames = new ArrayList<>();
        random = new Random();
    }

    private void scanDirectory(File dir, int level) {
        // Null, missing or too-deep directories, and unreadable or empty listings, return without
        // touching the group.
        if (dir == null || !dir.exists() || level > maxDepth) return;
        File[] listFiles = dir.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return;
        }
        JunkItem item = null;
        String name;
        int index;
        for (File kid : listFiles) {
            if (kid.isFile()) {
                name = kid.getName();
                if (name.endsWith(".apk") &&
                        type == JunkItem.JunkType.OBSOLETEAPK) {
                    item = new JunkItem();
                    item.setSize(kid.length());
                    // 重名文件加随机后缀
                    if (seenNames.contains(name)) {
                        item.setSelected(true);
                        item.setPackageName(name);
                        name = name.substring(0, name.indexOf(".apk"));
                        name = name + random.nextInt(100);
                        name = name + ".apk";
                    }
                    seenNames.add(name);
                    item.setTitle(name);
                    item.setType(type);
                    item.setPath(kid.getAbsolutePath());

                    JunkItemDetails details = ApkInfoUtils.getDetails(item.getPath());
                    if (details == null) {
                        // APKs whose details cannot be read are skipped entirely, including the
                        // onFileFound call.
                        continue;
                    }
                    //Set apk icon
                    Drawable drawable = details.getIcon();
                    String title = details.getDescription();
                    String versionName = details.getSummary();
                    item.setChecked(details.isSelected());
                    item.setPackageName(details.getTitle());
                    if (title != null) {
                        item.setDescription(title);
                    }
                    // Only APKs with an icon are added to the list and counted in the group size,
                    // yet onFileFound still fires for those without one.
                    if (drawable != null) {
                        item.setIcon(drawable);
                        apkItems.add(item);
                        group.setSize(group.getSize() + item.getSize());
                    }
                    if (versionName != null) {
                        item.setSummary(versionName);
                    }
                    // The group icon is reassigned on every match with the same drawable.
                    group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_obsolete_apks));
                } else if (name.endsWith(".log") &&
                        type == JunkItem.JunkType.RESIDUALLOGS) {
                    item = new JunkItem();
                    if (seenNames.contains(name)) {
                        item.setSelected(true);
                        item.setPackageName(name);
                        name = name.substring(0, name.indexOf(".log"));
                        name = name + random.nextInt(100);
                        name = name + ".log";
                    }
                    seenNames.add(name);
                    item.setTitle(name);
                    item.setType(type);
                    item.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_residual_log_child));
                    item.setSize(kid.length());
                    item.setPath(kid.getAbsolutePath());
                    logItems.add(item);
                    group.setSize(group.getSize() + item.getSize());
                    group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_residual_log));
                } else if ((name.endsWith(".tmp") || name.endsWith(".temp")) &&
                        type == JunkItem.JunkType.SYSTEMPFILES) {
                    //System Temporary Files
                    item = new JunkItem();
                    if (seenNames.contains(name)) {
                        item.setSelected(true);
                        item.setPackageName(name);
                        // A ".temp" name has no ".tmp" to cut, so a repeated "a.temp" becomes e.g.
                        // "a.temp42.tmp".
                        index = name.indexOf(".tmp");
                        if (index != -1){
                            name = name.substring(0, index);
                        }
                        name = name + random.nextInt(100);
                        name = name + ".tmp";
                    }
                    seenNames.add(name);
                    seenNames.add(name);
                    item.setTitle(name);
                    item.setType(type);
                    item.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_residual_child));
                    item.setSize(kid.length());
                    item.setPath(kid.getAbsolutePath());
                    systemTempItems.add(item);
                    group.setSize(group.getSize() + item.getSize());
                    group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_system_temp_files));
                } else {
                    item = null;
                }
                if (item != null) {
                    callback.onFileFound(item);
                }
            } else if (level < maxDepth) {
                scanDirectory(kid, level + 1);
            }
        }
        // Set at the end of each directory pass that found entries; if no listing was ever
        // non-empty, type and title stay unset.
        group.setType(type);
        group.setTitle(type.getTitle());
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.onScanStarted();
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File dataDir = Environment.getDataDirectory();
        /*
        * 扫描内存卡
        * */
        if (externalStorageDirectory != null) {
            // The data directory is scanned only when external storage is available. Both scans
            // share the same name list and group.
            scanDirectory(externalStorageDirectory, 0);
            /*
            * 扫描data目录
            * */
            scanDirectory(dataDir,0);
        }
        // Items are attached only if something was counted; otherwise the group is delivered with
        // no item list. Sorting uses JunkItem's natural order, then reverses it.
        if (group.getSize() > 0) {
            if (type == JunkItem.JunkType.OBSOLETEAPK) {
                Collections.sort(apkItems);
                Collections.reverse(apkItems);
                group.setItems(apkItems);
            } else if (type == JunkItem.JunkType.SYSTEMPFILES) {
                Collections.sort(systemTempItems);
                Collections.reverse(systemTempItems);
                group.setItems(systemTempItems);
            } else if (type == JunkItem.JunkType.RESIDUALLOGS) {
                Collections.sort(logItems);
                Collections.reverse(logItems);
                group.setItems(logItems);
            }
        }
        callback.onGroupFound(group);
        return null;
    }
}
