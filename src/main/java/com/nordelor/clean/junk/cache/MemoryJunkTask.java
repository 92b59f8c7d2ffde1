/*
 * Builds a memory-junk JunkGroup from the recent-apps list. doInBackground signals the start and
 * fetches the list on the worker thread. onPostExecute, on the main thread, turns each entry with
 * an icon into a selected JunkItem and passes the group to onGroupFound.
 */
package com.nordelor.clean.junk.cache;

import android.os.AsyncTask;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.junk.callback.JunkScanCallback;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.recent.process.RecentAppsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemoryJunkTask extends AsyncTask<Void, Void, Void> {

    private List<RunningAppInfoBean> processes;
    private List<JunkItem> items;
    private JunkScanCallback callback;
    private JunkGroup group;
    private float totalSize;
    private Random random;
    public MemoryJunkTask(JunkScanCallback callback) {
        this.callback = callback;
        random = new Random();
    }

    @Override
    protected Void doInBackground(Void... params) {
        callback.onScanStarted();
        processes = RecentAppsManager.getRecentAppsCompat(AppHolder.getContext());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With a null or empty list no group is built, and onGroupFound receives null.
        if (processes != null && processes.size() > 0) {
            items = new ArrayList<>();
            group = new JunkGroup();
            group.setType(JunkItem.JunkType.MEMORYJUNK);
            group.setIcon(AppHolder.getContext().getResources().getDrawable(R.drawable.file_group_memory_junk));
            for (RunningAppInfoBean info : processes) {
                if (info == null) {
                    continue;
                }
                JunkItem item = new JunkItem();
                item.setType(JunkItem.JunkType.MEMORYJUNK);
                // Entries without an icon are skipped and add nothing to the total.
                if (info.getIcon() != null) {
                    String pkgName = info.getName();
                    item.setSelected(true);
                    item.setPackageName(pkgName);
                    // The title is the app name plus a random number from 0 to 99, e.g. "Notes"
                    // becomes "Notes57".
                    item.setTitle(pkgName + random.nextInt(100));
                    item.setIcon(info.getIcon());
                    // The bean's size is multiplied by 1024; e.g. 2048 becomes 2,097,152.
                    item.setSize(info.getSize() * 1024);
                    item.setSummary(info.getPkgName());
                    items.add(item);
                    totalSize = totalSize + item.getSize();
                }
            }
            float totalSize = 0;
            for (JunkItem item : items) {
                totalSize = totalSize + item.getSize();
            }
            // The group size is the field total summed in the first loop.
            group.setSize(this.totalSize);
            group.setItems(items);
        }
        callback.onGroupFound(group);
    }
}
