/*
 * Shows a junk-file scan screen. On creation it binds the views, estimates a storage percentage on
 * a worker thread for the header gradient, seeds five empty junk groups under keys 0 to 4, and
 * hands that map to the list adapter. It then either shows the empty view, when FileCleanHelper
 * reports that cleaning is not due, or starts five scans in parallel. Each scan's callback drops
 * white-listed items on the callback's thread, then posts a merge into groupMap on the main thread
 * and sets its done flag; the last flag switches the buttons to the finished state. After
 * returning from the clean screen, onResume prunes the cleaned items and refreshes the header
 * total.
 */
package com.nordelor.clean.function.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.function.fileclean.FileCleanConfig;
import com.nordelor.clean.function.fileclean.FileCleanHelper;
import com.nordelor.clean.function.filemanager.widget.FileCleanAdapter;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.junk.cache.JunkScanTask;
import com.nordelor.clean.junk.cache.MemoryJunkTask;
import com.nordelor.clean.junk.cache.SystemCacheScanTask;
import com.nordelor.clean.junk.callback.JunkScanCallback;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.view.GradientEffectView;
import com.nordelor.clean.view.PinnedHeaderExpandableListView;
import com.nordelor.clean.view.ScrollHeadView;
import com.nordelor.clean.view.ScrollableLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter reports selection changes back through onSelectionChanged, which keeps the clean
 * button and the header size in step with what is ticked.
 */
public class FileManagerActivity extends BaseActivity implements FileCleanAdapter.SelectionListener {
    @Bind(R.id.file_clean_main_content)
    protected LinearLayout mFileCleanContent;
    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;
    @Bind(R.id.file_gradientview)
    protected GradientEffectView mGradientEffectView;
    @Bind(R.id.file_scrollableLayout)
    protected ScrollableLayout mScrollableLayout;
    @Bind(R.id.file_scrollheadview)
    protected ScrollHeadView mScrollHeadView;
    @Bind(R.id.file_expandablelistview)
    protected PinnedHeaderExpandableListView mExpandableListView;
    @Bind(R.id.file_btnRight)
    protected Button mFileWhtieBtn;
    @Bind(R.id.file_clean_btn)
    protected Button mCleanbtn;
    @Bind(R.id.file_empty_content)
    protected LinearLayout mEmptyContent;
    /**
     * Created in setupViews with groupMap, and driven through updateSelection, removeEmptyGroup,
     * clearSelection and notifyDataSetChanged as scans finish or items are cleaned.
     */
    private FileCleanAdapter adapter;

    @Override
    protected void initContent() {

    }

    /**
     * Keys are fixed: 0 system cache, 1 temp files, 2 obsolete APKs, 3 residual logs, 4 memory
     * junk. The map is filled by initGroups, merged into by the scan callbacks, pruned by
     * removeCleanedItems, and cleared and nulled in onDestroy; the posted runnables test for null
     * so that a late scan result does nothing.
     */
    private HashMap<Integer, JunkGroup> groupMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initViews builds groupMap before setupViews hands it to the
        // adapter, and initData comes last because the scan callbacks use the views and the
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_clean);
        initViews();
        setupViews();
        initData();
    }

    private void initViews() {
        // Every @Bind field is null until this call, so it must come before any view access,
        // including the header work in setupViews.
        ButterKnife.bind(this);
        // Only starts a worker job here; the gradient is applied later, when the result is posted
        // back.
        updateStorageGradient();
        initGroups();
    }

    private void setupViews() {
        try {
            // Keep the content clear of a small bottom area reported by the display helper
            int height = AppFlags.getDisplaySize(FileManagerActivity.this).y;
            // The margin is applied only when the reported height is positive and below a third of
            // the screen. For example, on a 1920 pixel screen a value of 126 becomes a 126 pixel
            // bottom margin, while 700 is ignored because it is not below 640.
            if (height > 0 && height < ScreenUtils.getScreenHeight(FileManagerActivity.this) / 3) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.bottomMargin = AppFlags.getDisplaySize(FileManagerActivity.this).y;
                mFileCleanContent.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileManagerActivity.this.finish();
        }
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mScrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentVisibleHeight, int scrollHeight) {
                // Past a visible height of 30 the header collapses; at 30 or below it expands
                // again.
                if (currentVisibleHeight > 30) {
                    mScrollHeadView.shrink();
                } else {
                    mScrollHeadView.expand();
                }
            }
        });
        mFileWhtieBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileWhiteActivity.start(FileManagerActivity.this);
            }
        });
        // Hands off to the clean screen and stays below it, so onResume prunes the cleaned items
        // when this screen shows again.
        mCleanbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileCleanActivity.launch(FileManagerActivity.this);
                StatisticsReporter.report(getApplicationContext(), "8001");
            }
        });
        mScrollHeadView.setMemoryDesc(getResources().getString(R.string.file_main_head_des));
        // Inflating with attachToRoot false leaves placement of the header to the pinned-header
        // list.
        mExpandableListView.setHeaderView(getLayoutInflater().inflate(R.layout.file_storage_head, mExpandableListView, false));
        // The adapter gets groupMap after initGroups has put all five groups in it, so every group
        // row exists before any scan reports.
        adapter = new FileCleanAdapter(this, groupMap, mExpandableListView);
        adapter.setSelectionListener(this);
        mExpandableListView.setAdapter(adapter);
    }

    private void initData() {
        // When cleaning is not due, no scan starts, so the done flags stay false and
        // showScanFinished never runs. The white-list button keeps the state the layout gave it,
        // because showScanning was never called.
        if (!FileCleanHelper.canClean(FileCleanConfig.FileCleanInterval.TIME_20)) {
            showEmptyView();
            mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_boost));
            mCleanbtn.setEnabled(false);
        } else {
            startScanTasks();
        }
    }

    private void initGroups() {
        // The callbacks pass these keys as the second argument of adapter.updateSelection, so a
        // key must keep meaning the same group everywhere.
        groupMap = new HashMap<>();
        JunkGroup group0 = new JunkGroup();
        group0.setIcon(getResources().getDrawable(R.drawable.file_group_system_cache));
        group0.setTitle(JunkItem.JunkType.SYSCACHEJUNK.getTitle());
        groupMap.put(0, group0);

        JunkGroup group1 = new JunkGroup();
        group1.setIcon(getResources().getDrawable(R.drawable.file_group_residual_files));
        group1.setTitle(JunkItem.JunkType.SYSTEMPFILES.getTitle());
        groupMap.put(1, group1);

        JunkGroup group2 = new JunkGroup();
        group2.setIcon(getResources().getDrawable(R.drawable.file_group_obsolete_apks));
        group2.setTitle(JunkItem.JunkType.OBSOLETEAPK.getTitle());
        groupMap.put(2, group2);

        JunkGroup group3 = new JunkGroup();
        group3.setIcon(getResources().getDrawable(R.drawable.file_group_residual_log));
        group3.setTitle(JunkItem.JunkType.RESIDUALLOGS.getTitle());
        groupMap.put(3, group3);

        JunkGroup group4 = new JunkGroup();
        group4.setIcon(getResources().getDrawable(R.drawable.file_group_memory_junk));
        group4.setTitle(JunkItem.JunkType.MEMORYJUNK.getTitle());
        groupMap.put(4, group4);
    }

    private void updateStorageGradient() {
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                // Both sizes are whole megabytes after integer division, so anything under 1 MB
                // counts as 0.
                final long size = CacheCleaner.getSystemCacheSize() / (1024 * 1024);
                final long sdSize = CacheCleaner.getExternalCacheSize() / (1024 * 1024);
                // The percent is the share of the total that is not external cache, truncated,
                // plus one. For example, size 500 and sdSize 100 give 400 / 500 * 100 = 80, so the
                // percent is 81. If both sizes are 0, the float division yields NaN, which casts
                // to 0, so the percent is 1.
                final int percent = (int) (((size - sdSize) * 1.0F / (size) * 100)) + 1;
                // The computation runs on a worker thread, so the view is updated through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGradientEffectView.applyGradient(percent, true, GradientEffectView.ScanType.FILE);
                    }
                });

            }
        });
    }

    /**
     * One flag per scan task. checkAllScanned needs all five set. Inside the posted runnables they
     * are set on the main thread. A null group sets its flag from the callback's thread and posts
     * onEmptyScan's check.
     */
    private boolean sysCacheDone = false;
    /**
     * The flags are only ever set to true and are never reset, so a second scan in the same
     * activity would report that it had finished immediately.
     */
    private boolean tempFilesDone = false;
    private boolean residualLogDone = false;
    private boolean obsoleteApkDone = false;
    private boolean memoryJunkDone = false;

    /**
     * Each task runs on AsyncTask.THREAD_POOL_EXECUTOR, so the five scans run side by side instead
     * of one after another on the default serial executor. They may report in any order; each
     * callback writes only its own key and flag, and whichever one completes the set triggers the
     * finished state.
     */
    private void startScanTasks() {
        mScrollHeadView.showResult(true, false, 275);
        showScanning();
        mScrollHeadView.addScanBatch(null, 1000, 5, true, false);
        new SystemCacheScanTask(this, new JunkScanCallback() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onFileFound(JunkItem item) {

            }

            @Override
            public void onGroupFound(final JunkGroup group) {
                LogUtils.log("wss", "SysCacheScanTask");
                // White-list filtering runs on the callback's thread and edits the reported group
                // itself, before anything touches groupMap.
                if (group != null) {
                    List<JunkItem> items = group.getItems();
                    if (items != null && items.size() > 0) {
                        List<String> paths = getWhitePaths(group.getType());
                        if (paths != null && paths.size() > 0) {
                            // System-cache items are matched by package name; the three file scans
                            // match by path. After a removal, i steps back so the item that
                            // shifted into that slot is checked. For example, with items [A, B, C]
                            // and white list {A, B}: i = 0 removes A, B moves to slot 0 and is
                            // removed next, and C is kept. Each removal also subtracts that item's
                            // size from the group.
                            for (int i = 0; i < items.size(); i++) {
                                if (paths.contains(items.get(i).getPackageName())) {
                                    group.setSize(group.getSize() - items.get(i).getSize());
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            // onDestroy nulls both fields, so a result posted after the screen has
                            // closed is dropped.
                            if (mScrollHeadView == null || groupMap == null) {
                                return;
                            }
                            // Only the system-cache and memory-junk merges push their group size
                            // to the header this way.
                            mScrollHeadView.showResult(false, false, group.getSize());
                            // The slot can be missing once removeCleanedItems has dropped an empty
                            // group, so it is rebuilt with its default icon and title before the
                            // merge.
                            if (groupMap.get(0) == null) {
                                JunkGroup group = new JunkGroup();
                                group.setIcon(getResources().getDrawable(R.drawable.file_group_system_cache));
                                group.setTitle(JunkItem.JunkType.SYSCACHEJUNK.getTitle());
                                groupMap.put(0, group);
                            }
                            // The title set in initGroups is kept; items, size, type and icon come
                            // from the scan.
                            groupMap.get(0).setItems(group.getItems());
                            groupMap.get(0).setSize(group.getSize());
                            groupMap.get(0).setType(group.getType());
                            groupMap.get(0).setIcon(group.getIcon());
                            // The flag must be set before checkAllScanned runs, or the last scan
                            // to report would not see the set as complete.
                            sysCacheDone = true;
                            boolean scanResultDone = checkAllScanned();
                            // This task passes null as the batch, while the other four pass their
                            // merged items.
                            mScrollHeadView.addScanBatch(null, 1000, 5, false, scanResultDone);
                            if (scanResultDone) {
                                mScrollHeadView.hideProgress();
                            }
                            // The first argument is 0 here and in every merge; onEmptyScan passes
                            // -1 instead.
                            adapter.updateSelection(0, 0, scanResultDone);
                        }
                    });
                } else {
                    sysCacheDone = true;
                    onEmptyScan();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Memory junk is reported through the same callback shape, is filtered by package name,
        // and merges into key 4.
        new MemoryJunkTask(new JunkScanCallback() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onFileFound(JunkItem file) {

            }

            @Override
            public void onGroupFound(final JunkGroup group) {
                if (group != null) {
                    List<JunkItem> items = group.getItems();
                    if (items != null && items.size() > 0) {
                        List<String> paths = getWhitePaths(group.getType());
                        if (paths != null && paths.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                if (paths.contains(items.get(i).getPackageName())) {
                                    group.setSize(group.getSize() - items.get(i).getSize());
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mScrollHeadView == null || groupMap == null) {
                                return;
                            }
                            mScrollHeadView.showResult(false, false, group.getSize());
                            if (groupMap.get(4) == null) {
                                JunkGroup group1 = new JunkGroup();
                                group1.setIcon(getResources().getDrawable(R.drawable.file_group_memory_junk));
                                group1.setTitle(JunkItem.JunkType.MEMORYJUNK.getTitle());
                                groupMap.put(4, group1);
                            }
                            // The stored size is rebuilt by summing the remaining items, skipping
                            // nulls, rather than taken from the group. For example, items of 300
                            // and 200 store 500.
                            float size4 = 0;
                            if (group != null && group.getItems() != null) {
                                for (JunkItem item : group.getItems()) {
                                    if (item != null) {
                                        size4 += item.getSize();
                                    }
                                }
                            }
                            groupMap.get(4).setItems(group.getItems());
                            groupMap.get(4).setType(group.getType());
                            groupMap.get(4).setSize(size4);
                            // A missing icon is replaced by the default before copying, so the row
                            // always has an icon.
                            if (group.getIcon() == null) {
                                group.setIcon(getResources().getDrawable(R.drawable.file_group_memory_junk));
                            }
                            groupMap.get(4).setIcon(group.getIcon());
                            memoryJunkDone = true;
                            boolean scanResultDone = checkAllScanned();
                            mScrollHeadView.addScanBatch(groupMap.get(4).getItems(), 1000, 5, false, scanResultDone);
                            if (scanResultDone) {
                                mScrollHeadView.hideProgress();
                            }
                            adapter.updateSelection(0, 4, scanResultDone);
                        }
                    });
                } else {
                    memoryJunkDone = true;
                    onEmptyScan();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The temp-file scan merges into key 1 and does not push a size to the header.
        new JunkScanTask(new JunkScanCallback() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onFileFound(JunkItem item) {

            }

            @Override
            public void onGroupFound(final JunkGroup group) {
                LogUtils.log("wss", "AllSystemTempFileScanTask0");
                if (group != null) {
                    List<JunkItem> items = group.getItems();
                    if (items != null && items.size() > 0) {
                        List<String> paths = getWhitePaths(group.getType());
                        if (paths != null && paths.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                // Temp files, residual logs and obsolete APKs are white-listed by
                                // full path, not by package name.
                                if (paths.contains(items.get(i).getPath())) {
                                    group.setSize(group.getSize() - items.get(i).getSize());
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mScrollHeadView == null || groupMap == null) {
                                return;
                            }
                            // The slot is recreated with the temp-file icon if pruning removed it.
                            if (groupMap.get(1) == null) {
                                JunkGroup group1 = new JunkGroup();
                                group1.setIcon(getResources().getDrawable(R.drawable.file_group_system_temp_files));
                                group1.setTitle(JunkItem.JunkType.SYSTEMPFILES.getTitle());
                                groupMap.put(1, group1);
                            }
                            groupMap.get(1).setItems(group.getItems());
                            groupMap.get(1).setType(group.getType());
                            groupMap.get(1).setSize(group.getSize());
                            if (group.getIcon() == null) {
                                group.setIcon(getResources().getDrawable(R.drawable.file_group_system_temp_files));
                            }
                            groupMap.get(1).setIcon(group.getIcon());
                            tempFilesDone = true;
                            boolean scanResultDone = checkAllScanned();
                            mScrollHeadView.addScanBatch(groupMap.get(1).getItems(), 1000, 5, false, scanResultDone);
                            if (scanResultDone) {
                                mScrollHeadView.hideProgress();
                            }
                            adapter.updateSelection(0, 1, scanResultDone);
                        }
                    });
                } else {
                    tempFilesDone = true;
                    onEmptyScan();
                }
            }
        }, JunkItem.JunkType.SYSTEMPFILES).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The residual-log scan of JunkScanTask merges into key 3.
        new JunkScanTask(new JunkScanCallback() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onFileFound(JunkItem item) {

            }

            @Override
            public void onGroupFound(final JunkGroup group) {
                LogUtils.log("wss", "AllSystemTempFileScanTask1");
                if (group != null) {
                    List<JunkItem> items = group.getItems();
                    if (items != null && items.size() > 0) {
                        List<String> paths = getWhitePaths(group.getType());
                        if (paths != null && paths.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                if (paths.contains(items.get(i).getPath())) {
                                    group.setSize(group.getSize() - items.get(i).getSize());
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mScrollHeadView == null || groupMap == null) {
                                return;
                            }
                            if (groupMap.get(3) == null) {
                                JunkGroup group3 = new JunkGroup();
                                group3.setIcon(getResources().getDrawable(R.drawable.file_group_residual_log));
                                group3.setTitle(JunkItem.JunkType.RESIDUALLOGS.getTitle());
                                groupMap.put(3, group3);
                            }
                            groupMap.get(3).setItems(group.getItems());
                            groupMap.get(3).setType(group.getType());
                            groupMap.get(3).setSize(group.getSize());
                            if (group.getIcon() == null) {
                                group.setIcon(getResources().getDrawable(R.drawable.file_group_residual_log));
                            }
                            groupMap.get(3).setIcon(group.getIcon());
                            residualLogDone = true;
                            boolean scanResultDone = checkAllScanned();
                            mScrollHeadView.addScanBatch(groupMap.get(3).getItems(), 1000, 5, false, scanResultDone);
                            if (scanResultDone) {
                                mScrollHeadView.hideProgress();
                            }
                            adapter.updateSelection(0, 3, scanResultDone);
                        }
                    });
                } else {
                    residualLogDone = true;
                    onEmptyScan();
                }
            }
        }, JunkItem.JunkType.RESIDUALLOGS).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The obsolete-APK scan merges into key 2.
        new JunkScanTask(new JunkScanCallback() {
            @Override
            public void onScanStarted() {

            }

            @Override
            public void onFileFound(JunkItem item) {

            }

            @Override
            public void onGroupFound(final JunkGroup group) {
                if (group != null) {
                    List<JunkItem> items = group.getItems();
                    if (items != null && items.size() > 0) {
                        List<String> paths = getWhitePaths(group.getType());
                        if (paths != null && paths.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                if (paths.contains(items.get(i).getPath())) {
                                    group.setSize(group.getSize() - items.get(i).getSize());
                                    items.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (mScrollHeadView == null || groupMap == null) {
                                return;
                            }
                            if (groupMap.get(2) == null) {
                                JunkGroup group2 = new JunkGroup();
                                group2.setIcon(getResources().getDrawable(R.drawable.file_group_obsolete_apks));
                                group2.setTitle(JunkItem.JunkType.OBSOLETEAPK.getTitle());
                                groupMap.put(2, group2);
                            }
                            groupMap.get(2).setItems(group.getItems());
                            groupMap.get(2).setType(group.getType());
                            groupMap.get(2).setSize(group.getSize());
                            if (group.getIcon() == null) {
                                group.setIcon(getResources().getDrawable(R.drawable.file_group_obsolete_apks));
                            }
                            groupMap.get(2).setIcon(group.getIcon());
                            obsoleteApkDone = true;
                            boolean scanResultDone = checkAllScanned();
                            mScrollHeadView.addScanBatch(groupMap.get(2).getItems(), 1000, 5, false, scanResultDone);
                            if (scanResultDone) {
                                mScrollHeadView.hideProgress();
                            }
                            adapter.updateSelection(0, 2, scanResultDone);
                        }
                    });
                } else {
                    obsoleteApkDone = true;
                    onEmptyScan();
                }
            }
        }, JunkItem.JunkType.OBSOLETEAPK).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A scan that found nothing reports no group. If it is the last to report, the finished state
     * is shown here, as the posted merges do.
     */
    private void onEmptyScan() {
        // A scan with no group only sets its flag, so this posted check is what finishes the
        // screen when that scan happens to report last. If other scans are still running, it does
        // nothing and the last merge finishes instead.
        ThreadUtils.postToMain(new Runnable() {
            @Override
            public void run() {
                if (mScrollHeadView != null && groupMap != null && checkAllScanned()) {
                    mScrollHeadView.hideProgress();
                    adapter.updateSelection(-1, 0, true);
                }
            }
        });
    }

    private boolean checkAllScanned() {
        // Returns true only when all five flags are set. It also switches the screen to the
        // finished state, so every call that returns true enables the buttons again.
        if (sysCacheDone && tempFilesDone && residualLogDone && obsoleteApkDone && memoryJunkDone) {
            showScanFinished();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The clean button, the list and the white-list button stay disabled until showScanFinished.
     */
    private void showScanning() {
        mCleanbtn.setEnabled(false);
        mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_scan));
        mExpandableListView.setEnabled(false);
        mFileWhtieBtn.setEnabled(false);
    }

    private void showScanFinished() {
        mCleanbtn.setEnabled(true);
        mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_boost));
        mExpandableListView.setEnabled(true);
        mFileWhtieBtn.setEnabled(true);
    }

    /**
     * Sums the current group sizes. It is called only after groupMap has been checked for null,
     * and it reflects items removed by the white list or by cleaning only through those stored
     * sizes.
     */
    private long getTotalSize() {
        long totalSize = 0;
        for (JunkGroup group : groupMap.values()) {
            totalSize += group.getSize();
        }
        return totalSize;
    }

    // Paths (an app's package for an item without one) on the white list for the given junk type, or null when the white list is empty
    private List<String> getWhitePaths(JunkItem.JunkType type) {
        // Entries are kept when their category id equals the code for the given type. The result
        // is an empty list, not null, when the white list has entries but none of this type;
        // callers skip filtering in both cases because they test the size.
        List<JunkCategory> whiteList = FileManagerController.getInstance().getCachedItems();
        List<String> whitePaths = null;
        if (whiteList != null && whiteList.size() > 0) {
            whitePaths = new ArrayList<>();
            for (JunkCategory whiteItem : whiteList) {
                if (whiteItem.getCategoryId() == JunkCategory.categoryToCode(type)) {
                    whitePaths.add(whiteItem.getDescription());
                }
            }
        }
        return whitePaths;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preference is read and reset together, so pruning runs once per return from the
        // clean screen.
        if (PreferenceUtils.getBoolean("file_clean_enter", false)) {
            PreferenceUtils.putBoolean("file_clean_enter", false);
            // The button is left disabled with the scan label. If the selection turns out to be
            // empty, nothing is pruned and the button stays that way.
            mCleanbtn.setEnabled(false);
            mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_scan));
            removeCleanedItems();
        }
    }

    /**
     * Items in FileManagerController's getSelectedItems are treated as cleaned. They are taken out
     * of every group, group sizes are recomputed, and groups left empty are dropped from the map.
     * If nothing remains, the empty view is shown. The selection is then emptied, and the header
     * is refreshed with the new total.
     */
    private void removeCleanedItems() {
        List<JunkItem> cleanedItems = FileManagerController.getInstance().getSelectedItems();
        if (cleanedItems != null && cleanedItems.size() > 0 && groupMap != null && groupMap.size() > 0) {
            // The key array is rebuilt on every pass, because groups can leave the map during the
            // loop and a cached array would go stale.
            for (int i = 0; i < groupMap.size(); i++) {
                JunkGroup group0 = groupMap.get(groupMap.keySet().toArray()[i]);
                if (group0 != null && group0.getItems() != null && group0.getItems().size() > 0) {
                    // Each matched item is removed from both lists, so an item is matched against
                    // at most one group. j steps back because the next cleaned item has shifted
                    // into that slot.
                    for (int j = 0; j < cleanedItems.size(); j++) {
                        if (group0.getItems().contains(cleanedItems.get(j))) {
                            group0.getItems().remove(cleanedItems.get(j));
                            cleanedItems.remove(j);
                            j--;
                        }
                    }
                    // The size is recomputed only while items remain. For example, remaining items
                    // of 300 and 200 give 500. A group left empty keeps its old size but is
                    // dropped by the pass below.
                    if (group0.getItems() != null && group0.getItems().size() > 0) {
                        long newSize = 0;
                        for (JunkItem item : group0.getItems()) {
                            newSize += item.getSize();
                        }
                        group0.setSize(newSize);
                    }
                }
                // The count is taken before removeEmptyGroup, so a shrink caused by that call can
                // be detected.
                int groupCount = groupMap.size();
                adapter.removeEmptyGroup(i);
                // A removed group shifts the next one into position i, which must not be skipped.
                if (groupMap.size() < groupCount) {
                    i--;
                }
            }
            // The second pass drops any group that is still null or empty. For example, with keys
            // {0, 1, 2} and group 1 empty, i = 1 removes it and steps back, so key 2 is checked
            // next at index 1.
            if (groupMap != null && groupMap.size() > 0) {
                for (int i = 0; i < groupMap.size(); i++) {
                    JunkGroup group0 = groupMap.get(groupMap.keySet().toArray()[i]);
                    if (group0 == null || group0.getItems() == null || group0.getItems().size() == 0) {
                        groupMap.remove(groupMap.keySet().toArray()[i]);
                        i--;
                    }
                }
                // Once every group is gone, the pinned header and the list give way to the empty
                // view.
                if (groupMap.size() == 0) {
                    mExpandableListView.hideHeader();
                    showEmptyView();
                }
            } else {
                mExpandableListView.hideHeader();
                showEmptyView();
            }
            // The selection is emptied after pruning, and the header shows the total of what
            // remains rather than the amount just cleaned.
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            mScrollHeadView.showResult(false, true, getTotalSize());
        }
    }

    private void showEmptyView() {
        // Both checks make repeated calls harmless; the list is hidden and the empty content
        // shown.
        if (mEmptyContent.getVisibility() == View.GONE) {
            mEmptyContent.setVisibility(View.VISIBLE);
        }
        if (mExpandableListView.getVisibility() == View.VISIBLE) {
            mExpandableListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged(boolean result, List<JunkItem> selectedList) {
        // result enables cleaning. The header shows the sum of the selected item sizes, for
        // example 300 + 200 = 500, but only when that sum is above 0; a zero sum leaves the header
        // as it was.
        if (result) {
            mCleanbtn.setEnabled(true);
            mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_boost));
            long selectedSize = 0;
            if (selectedList != null && selectedList.size() > 0) {
                for (JunkItem item : selectedList) {
                    selectedSize += item.getSize();
                }
            }
            if (selectedSize > 0 && mScrollHeadView != null) {
                mScrollHeadView.setStorageSize(selectedSize);
                mScrollHeadView.setStorageUnit(selectedSize);
            }
        } else {
            // With nothing to clean, the button returns to the scan label and the header is reset
            // to zero.
            mCleanbtn.setEnabled(false);
            mCleanbtn.setText(getResources().getString(R.string.file_clean_btn_scan));
            if (mScrollHeadView != null) {
                mScrollHeadView.setStorageSize(0.0F);
                mScrollHeadView.setStorageUnit(0.0F);
            }
        }
    }

    @Override
    public void onGroupCleared(int type) {

    }


    public static void launch(Context context) {
        // On API 26 and above without usage access, the usage-access settings open instead of this
        // screen, and the caller has to call launch again after access is granted.
        if (Build.VERSION.SDK_INT >= 26 && !SystemCacheScanTask.hasUsageAccess(context)) {
            SystemCacheScanTask.openUsageAccessSettings(context);
        } else {
            try {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity. A failure to start is printed and otherwise
                // ignored.
                if (context instanceof Activity) {
                    Intent fileManagerIntent = new Intent(context, FileManagerActivity.class);
                    context.startActivity(fileManagerIntent);
                } else {
                    Intent fileManagerIntent = new Intent(context, FileManagerActivity.class);
                    fileManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(fileManagerIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling mScrollHeadView and groupMap is what makes the scan runnables posted afterwards
        // return early. The done flags are left as they are.
        super.onDestroy();
        if (mScrollHeadView != null) {
            mScrollHeadView.release();
            mScrollHeadView = null;
        }
        if (groupMap != null) {
            groupMap.clear();
            groupMap = null;
        }
    }
}
