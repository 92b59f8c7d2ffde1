/*
 * Lists apps whose memory can be cleaned, lets the user pick which ones to clean, and hands the
 * picked list to CleanMemoryAnimActivity. onCreate binds views, registers a white-list broadcast
 * receiver, reads memory use on a worker thread and starts loading a rewarded video ad. onResume
 * then loads the app list, through a system cache scan on Android N and later or through
 * RecentLoader below that, and the result arrives in showRecentApps. The selectedItems and
 * allItems lists, kept current by the adapter callbacks, drive the clean button and the summary
 * header.
 */
package com.nordelor.clean.function.memoryclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.model.junk.JunkGroup;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.junk.callback.JunkScanCallback;
import com.nordelor.clean.junk.cache.SystemCacheScanTask;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.memoryclean.adapter.RunningAppAdapter;
import com.nordelor.clean.function.memoryclean.loader.Loader;
import com.nordelor.clean.function.memoryclean.loader.RecentLoader;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.function.memoryclean.recentcache.RecentCache;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.appdelete.RecentAppManager;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.function.memoryclean.util.SizeFormatter;
import com.nordelor.clean.function.memoryclean.view.RecentAppsView;
import com.nordelor.clean.function.memoryclean.whitelist.WhiteListMinusActivity;
import com.nordelor.clean.function.memoryclean2.MemoryCleanConfig;
import com.nordelor.clean.function.memoryclean2.MemoryCleanHelper;
import com.nordelor.clean.recent.info.RunningAppInfoBean;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.LogUtils;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.ViewAnimUtils;
import com.nordelor.clean.view.GradientEffectView;
import com.nordelor.clean.view.LoadingView;
import com.nordelor.clean.view.ScrollHeadView;
import com.nordelor.clean.view.ScrollableLayout;
import com.obridor.ads.MobileAds;
import com.obridor.ads.RewardedVideoAd;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.RewardedVideoAdListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as its own click, touch, adapter and RecentAppsView listener, so both the adapter and the
 * loader call back into this one instance.
 */
public class MemoryCleanActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, RunningAppAdapter.RunningAppListener,
        RecentAppsView {

    @Bind(R.id.memory_clean_content)
    protected FrameLayout mMemoryCleanContent;

    @Bind(R.id.recycler_running)
    protected RecyclerView mRecyclerRunning;

    @Bind(R.id.loading)
    protected LoadingView mLoading;

    @Bind(R.id.rl_loading)
    protected RelativeLayout mLoadingLayout;

    @Bind(R.id.toolbar)
    protected Toolbar mToolbar;

    @Bind(R.id.iv_add)
    protected Button mRightIcon;

    @Bind(R.id.iv_clean)
    protected Button mCleanIcon;

    @Bind(R.id.memory_gradientview)
    protected GradientEffectView mGradientEffectView;

    @Bind(R.id.memory_scrollableLayout)
    protected ScrollableLayout mScrollableLayout;

    @Bind(R.id.memory_scrollheadview)
    protected ScrollHeadView mScrollHeadView;

    @Bind(R.id.rl_empty)
    protected RelativeLayout mEmptyLayout;


    private RunningAppAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Only sets whitelistChanged; the list is reloaded on the next onResume through
     * tryLoadRunningApps.
     */
    private BroadcastReceiver whitelistReceiver;
    /**
     * True from onCreate until a load starts. While it stays true and a clean is not allowed, each
     * resume shows the empty state.
     */
    private boolean firstLoad;

    /**
     * Set on every onResume; together with whitelistChanged it lets a white-list edit trigger a
     * reload when the user comes back.
     */
    private boolean resumed;
    private boolean whitelistChanged;

    private Loader processLoader;
    /**
     * Apps the user has checked. Created lazily, rebuilt by showRecentApps and edited by
     * onAppChecked and onAppWhitelisted.
     */
    private ArrayList<RunningAppInfoBean> selectedItems;
    /**
     * Non-white-listed apps from the last load. When every one of them is selected, a clean stores
     * the clean time.
     */
    private ArrayList<RunningAppInfoBean> allItems = new ArrayList<RunningAppInfoBean>();

    /**
     * Time of the last ACTION_DOWN, used by onTouch to tell a tap of 200 ms or less from a longer
     * press.
     */
    private long touchDownTime;

    // 距离上次清理的时间
    private long lastCleanTime;

    /**
     * Percent of total memory in use, plus one. It is written on a worker thread and read on the
     * UI thread to draw the gradient.
     */
    private int freedPercent;

    public RewardedVideoAd rewardedVideoAd;
    /**
     * Set when the ad loads; onBackPressed clears it, so each loaded ad is shown at most once.
     */
    public boolean rewardReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory_clean);
        ButterKnife.bind(this);
        initViews();
        loadMemoryInfo();
        loadRewardAd(this);
        // Set last so that the first onResume call is treated as the first load.
        firstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        tryLoadRunningApps();
    }

    /**
     * On API 26 and later the list needs usage access; without it the settings screen opens and
     * nothing is launched. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity. Launch errors are only printed.
     */
    public static void launch(Context context) {
        if (Build.VERSION.SDK_INT >= 26 && !SystemCacheScanTask.hasUsageAccess(context)) {

            SystemCacheScanTask.openUsageAccessSettings(context);
            return;
        }
        try {
            if (context instanceof Activity) {
                context.startActivity(new Intent(context, MemoryCleanActivity.class));
            } else {
                Intent intent = new Intent(context, MemoryCleanActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void initToolbar() {

    }

    private void initViews() {
        try {
            // When the reported display height is positive and below a third of the screen height,
            // the content gets a bottom margin of that size. For example, 200 on a 1920-high
            // screen (200 < 640) gives a bottom margin of 200. Any error here finishes the
            // activity.
            int displayY = AppFlags.getDisplaySize(this).y;
            if (displayY > 0
                    && displayY < ScreenUtils.getScreenHeight(this) / 3) {
                FrameLayout.LayoutParams params = new
                        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, AppFlags.getDisplaySize(this).y);

                mMemoryCleanContent.setLayoutParams(params);

            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        layoutManager = new LinearLayoutManager(this);
        // The activity is passed as the RunningAppListener, so check and white-list events come
        // back to onAppChecked and onAppWhitelisted.
        adapter = new RunningAppAdapter(this, this);
        mRecyclerRunning.setAdapter(adapter);
        mRecyclerRunning.setLayoutManager(layoutManager);
        processLoader = new RecentLoader(this);
        whitelistReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only this action marks the list as stale; the filter below registers the same
                // action string.
                if (intent.getAction().equals("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION")) {
                    whitelistChanged = true;
                }
            }
        };
        // Starts the header at zero checked before any app list arrives.
        mScrollHeadView.setMemoryDesc(getString(R.string.memory_view_checked_size_single, 0));
        mScrollableLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Beyond a scroll of 30 the header shrinks, otherwise it expands, so it grows back
                // as the user scrolls to the top.
                if (currentY > 30) {
                    mScrollHeadView.shrink();
                } else {
                    mScrollHeadView.expand();
                }
            }
        });
        mRightIcon.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCleanIcon.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bmb.clean.MEMORY_WHITLIST_CHANGED_ACTION");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(whitelistReceiver, filter);

        // 计算上次清理时间
        lastCleanTime = System.currentTimeMillis() -
                PreferenceUtils.getLong("_sp_last_memory_clean_time");
    }

    /**
     * load memory info
     */
    private void loadMemoryInfo() {
        // Runs off the UI thread. Both sizes are divided by 1024, and the loop keeps asking until
        // the total is non-zero, which keeps the division below from dividing by zero.
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                long avilMemoryKB = 0;
                long total = 0;
                avilMemoryKB = MemoryCleaner.getInstance(MemoryCleanActivity.this).getAvailMemory() /
                        1024;
                while (total == 0) {
                    total = MemoryCleaner.getInstance(MemoryCleanActivity.this).getTotalMemory() /
                            1024;
                }
                // For example, a total of 4,000,000 and 1,000,000 available give 0.75 × 100 = 75,
                // plus one makes 76.
                freedPercent = (int) (1f * (total - avilMemoryKB) / total * 100) + 1;
                // The gradient view is updated only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGradientEffectView.applyGradient(freedPercent, true, GradientEffectView
                                .ScanType.MEMORY);
                    }
                });
            }
        });
    }

    /**
     * try load the running apps
     */
    private void tryLoadRunningApps() {
        // Loads on the first visit when MemoryCleanHelper allows a clean at the TIME15 interval,
        // or when the user returns after the white list changed. Both flags are cleared, so a
        // later resume does not reload unless the white list changes again.
        if ((firstLoad && MemoryCleanHelper.canClean(MemoryCleanConfig.MemoryCleanInterval
                .TIME15)) || (resumed && whitelistChanged)) {
            firstLoad = false;
            resumed = false;
            if (processLoader == null) {
                processLoader = new RecentLoader(this);
            }
            // API 24 (N) and later use the cache scan in loadProcessList, whose sizes are bytes;
            // older versions use the loader. updateSummary picks bytes or KB with the same version
            // split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                loadProcessList();
            } else {
                processLoader.load(this);
            }

        } else {
            // Loading was not allowed on the first visit, so the empty layout shows and the clean
            // button is disabled.
            if (firstLoad) {
                showEmptyState();
            }

        }
    }

    private void showEmptyState() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mCleanIcon.setEnabled(false);
    }

    @Override
    protected void initContent() {

    }

    @Override
    public void showLoading() {
        // Also hides the empty layout and disables clean. The button stays disabled until
        // showRecentApps receives a non-empty list.
        mLoadingLayout.setVisibility(View.VISIBLE);
        if (mLoading != null) {
            mLoading.start();
        }
        mEmptyLayout.setVisibility(View.GONE);
        mCleanIcon.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        if (mLoading != null) {
            mLoading.stop();
        }
        mLoadingLayout.setVisibility(View.GONE);
    }


    @Override
    public void showRecentApps(List<RunningAppInfoBean> apps) {
        // Keeps working if it is called before initViews has created the adapter.
        if (adapter == null) {
            adapter = new RunningAppAdapter(this, this);
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<RunningAppInfoBean>();
        }
        // Each load starts a fresh selection, so nothing checked in an earlier list carries over.
        selectedItems.clear();
        allItems.clear();
        // An empty list shows the empty layout and leaves the button state as loading left it.
        if (apps == null || apps.size() <= 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mCleanIcon.setEnabled(true);
            mCleanIcon.setText(R.string.memory_clean_btn_boost);
            adapter.setApps(apps);
            // The adapter shows every app, but only non-white-listed ones start selected and count
            // toward allItems.
            for (RunningAppInfoBean bean : apps) {
                if (!bean.isInWhite()) {
                    selectedItems.add(bean);
                    allItems.add(bean);
                }
            }
            // isLoad is true only here, marking the header update as coming from a fresh list.
            updateSummary(selectedItems, true);
        }
        // Clears the stale flag, so only a new white-list change triggers another reload.
        whitelistChanged = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(whitelistReceiver);
        if (rewardedVideoAd != null) {
            // Releases the rewarded ad loaded in onCreate.
            rewardedVideoAd.destroy(this);
        }
    }

    @Override
    public void onAppChecked(boolean isChecked, RunningAppInfoBean item) {
        if (selectedItems == null) {
            selectedItems = new ArrayList<RunningAppInfoBean>();
        }
        if (isChecked) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            mCleanIcon.setEnabled(true);
            mCleanIcon.setText(R.string.memory_clean_btn_boost);
        } else {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
            if (selectedItems.isEmpty()) {
                mCleanIcon.setEnabled(false);
            }
        }
        //重新计算已选择的item的内存使用量
        updateSummary(selectedItems, false);
    }

    /**
     * A white-listed app leaves the selection but stays in allItems. A later clean of all
     * remaining apps then no longer counts as a full clean, so no clean time is stored.
     */
    @Override
    public void onAppWhitelisted(RunningAppInfoBean item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        if (selectedItems.isEmpty()) {
            mCleanIcon.setEnabled(false);
        }
        updateSummary(selectedItems, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the white-list editor. A change made there arrives through the broadcast and
            // reloads the list on the next resume.
            case R.id.iv_add:

                try {
                    Intent intent =
                            new Intent(this, WhiteListMinusActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_clean:
                //保存全选时间点
                if (selectedItems.size() > 0) {
                    if (selectedItems.size() == allItems.size()) {
                        PreferenceUtils.putLong("_sp_last_memory_clean_time",
                                System.currentTimeMillis());
                    }
                    try {
                        // At most 15 apps are passed to RecentCache; for example, 20 selected
                        // gives the first 15 in list order. The header's formatted size and unit,
                        // and the raw totalSize, go with the intent.
                        if (selectedItems.size() > 15) {
                            RecentCache.getInstance().setRecentList(selectedItems.subList(0,
                                    15));
                        } else {
                            RecentCache.getInstance().setRecentList(selectedItems);
                        }
                        Intent intent = new Intent(this, CleanMemoryAnimActivity.class);
                        String[] sizeDetail = mScrollHeadView.getCleanSizeAndUnit();
                        intent.putExtra(CleanResult.Keys.sizeKey, sizeDetail[0]);
                        intent.putExtra(CleanResult.Keys.sizeBitKey, totalSize + "");
                        intent.putExtra(CleanResult.Keys.sizeUnitKey, sizeDetail[1]);
                        startActivity(intent);
                        StatisticsReporter.report(getApplicationContext(), "7001");
                        // This screen closes once the clean screen has started.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    /**
     * Sum of the selected sizes from the last updateSummary call with a non-empty list; sent as a
     * string with the clean intent.
     */
    private float totalSize;

    /**
     * Sums the sizes, splits the total into a number and a unit with SizeFormatter (index 0 and
     * 1), rounds the number to one decimal and passes it to the header. Any exception is printed
     * and the header is left unchanged.
     */
    private void updateSummary(List<RunningAppInfoBean> apps, boolean isLoad) {
        try {
            if (apps == null || apps.size() == 0) {
                return;
            }
            totalSize = 0;
            for (RunningAppInfoBean bean : apps) {
                totalSize = totalSize + bean.getSize();
            }
            String text[] = null;
            // Sizes are bytes on API 24 and later and KB below that, matching the two loading
            // paths.
            if (Build.VERSION.SDK_INT >= 24){
                text = SizeFormatter.formatSizeFromBytes(totalSize);
            }else {
                text = SizeFormatter.formatSizeFromKb(totalSize);
            }
            // A '.' separator is forced so that Float.valueOf can parse the text in any locale;
            // for example, 12.34 becomes "12.3" and then 12.3.
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            DecimalFormatSymbols decimalFormatSymbols = DecimalFormatSymbols.getInstance();
            decimalFormatSymbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
            float size = Float.valueOf(decimalFormat.format(Double.valueOf(text[0] + "")));
            mScrollHeadView.showSummary(this, size, apps.size(), text[1], isLoad);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                ViewAnimUtils.animateDown(view);
                break;
            case MotionEvent.ACTION_UP:
                ViewAnimUtils.animateUp(view);
                if (selectedItems.size() > 0) {
                    if (System.currentTimeMillis() - touchDownTime <= 200) {
                        ThreadUtils.postToWorker(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedItems.size() == allItems.size()) {
                                    PreferenceUtils.putLong("_sp_last_memory_clean_time",
                                            System.currentTimeMillis());
                                }
                            }
                        });
                        try {

                            if (selectedItems.size() > 15) {
                                RecentCache.getInstance().setRecentList(selectedItems.subList(0,
                                        15));
                            } else {
                                RecentCache.getInstance().setRecentList(selectedItems);
                            }
                            Intent intent = new Intent(this, CleanMemoryAnimActivity.class);
                            String[] sizeDetail = mScrollHeadView.getCleanSizeAndUnit();
                            intent.putExtra(CleanResult.Keys.sizeKey, sizeDetail[0]);
                            intent.putExtra(CleanResult.Keys.sizeBitKey, totalSize + "");
                            intent.putExtra(CleanResult.Keys.sizeUnitKey, sizeDetail[1]);
                            startActivity(intent);
                            StatisticsReporter.report(getApplicationContext(), "7001");
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Resets the press time after any release while a selection exists.
                    touchDownTime = System.currentTimeMillis();
                }
                break;
        }
        return true;
    }

    private void loadProcessList() {
        // Shows loading and collects the white-listed package names, then runs
        // SystemCacheScanTask. Its onGroupFound callback turns each scanned item into a
        // RunningAppInfoBean and posts the sorted list to the main thread.
        showLoading();
        // Scan items whose package is on the memory white list are dropped.
        final List<String> packageNames = new ArrayList<>();
        List<JunkCategory> whiteApps = RecentAppManager.getInstance().getWhitelistedApps();
        if (whiteApps != null) {
            for (JunkCategory whiteApp : whiteApps) {
                packageNames.add(whiteApp.getName());
            }
        }
        SystemCacheScanTask systemCacheScanTask = new SystemCacheScanTask(this, new
                JunkScanCallback() {
                    @Override
                    public void onScanStarted() {

                    }

                    @Override
                    public void onFileFound(JunkItem item) {

                    }

                    @Override
                    public void onGroupFound(JunkGroup group) {
                        if (group != null) {
                            List<JunkItem> items = group.getItems();
                            final List<RunningAppInfoBean> list = new ArrayList<>();
                            if (items != null && items.size() > 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    // A white-listed item is removed from the group's own list,
                                    // and the i-- keeps the index on the item that shifts into its
                                    // place.
                                    if (packageNames != null && packageNames.contains(items.get
                                            (i).getPackageName())) {
                                        items.remove(i--);
                                    } else {
                                        // This app itself is never listed, nor an entry with
                                        // nothing to clean (the scan's "other" entry can be empty).
                                        if (items.get(i).getPackageName().equals(AppHolder.getContext()
                                                .getPackageName()) || items.get(i).getSize() <= 0) {
                                            continue;
                                        }
                                        RunningAppInfoBean appInfoBean = new RunningAppInfoBean();
                                        appInfoBean.setInWhite(false);
                                        appInfoBean.setName(items.get(i).getName());
                                        appInfoBean.setSize((int) items.get(i).getSize());
                                        appInfoBean.setIcon(items.get(i).getIcon());

                                        appInfoBean.setPkgName(items.get(i).getPackageName());
                                        // Formats each item's size the same way as updateSummary,
                                        // always from bytes here. A formatting error leaves the
                                        // size text unset, but the app is still listed.
                                        try {
                                            String[] text = null;
                                            text = SizeFormatter.formatSizeFromBytes(items.get
                                                    (i).getSize());
                                            DecimalFormat decimalFormat = new DecimalFormat("#" +
                                                    ".0");
                                            DecimalFormatSymbols decimalFormatSymbols =
                                                    DecimalFormatSymbols.getInstance();
                                            decimalFormatSymbols.setDecimalSeparator('.');
                                            decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
                                            String size = decimalFormat.format(Double.valueOf
                                                    (text[0]));
                                            appInfoBean.setMemorySize(size);
                                            appInfoBean.setMemorySizeUnit(text[1]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        list.add(appInfoBean);
                                    }
                                }


                            }
                            // Sorting, trimming and all view updates run on the main thread.
                            ThreadUtils.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    List<RunningAppInfoBean> sortedList = new ArrayList<RunningAppInfoBean>();
                                    // 按内存大小降序排序
                                    Collections.sort(list, new Comparator
                                            () {
                                        @Override
                                        public int compare(Object o1, Object o2) {
                                            return compareBySize((RunningAppInfoBean) o1,
                                                    (RunningAppInfoBean) o2);
                                        }

                                        public int compareBySize(RunningAppInfoBean o1,
                                                                 RunningAppInfoBean o2) {
                                            // Returns 1 when o2 is larger, which puts larger sizes
                                            // first; for example, sizes 5, 9 and 2 sort to 9, 5,
                                            // 2.
                                            return o2.getSize() > o1.getSize() ? 1
                                                    : (o2.getSize() < o1.getSize() ? -1 : 0);
                                        }

                                    });
                                    // Only the 20 largest apps are kept and shown.
                                    if (list.size() > 20) {
                                        sortedList = list.subList(0, 20);
                                    } else {
                                        sortedList = list;
                                    }
                                    hideLoading();
                                    showRecentApps(sortedList);
                                }
                            });
                        }
                    }
                });
        systemCacheScanTask.execute();
    }

    public void loadRewardAd(Activity activity) {
        // Cleared first so that a back press cannot show an ad that has not loaded; only
        // onRewardedVideoAdLoaded sets it again.
        rewardReady = false;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity, "YOUR_REWARDED_VIDEO_AD_ID");
        AdLoader2.getInstance().loadRewardedVideo(rewardedVideoAd, new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // 奖励视频加载成功
                LogUtils.log("batad", "视频广告");
                rewardReady = true;
            }

            @Override
            public void onRewardedVideoAdOpened() {
                // 奖励视频播放页打开
            }

            @Override
            public void onRewardedVideoStarted() {
                // 奖励视频开始播放
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // 奖励视频播放页关闭
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // 奖励视频播放成功
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                // Leaving the app from the ad closes this screen, unless it is already finishing.
                if (!isFinishing()){
                    finish();
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // 奖励视频加载失败
                LogUtils.log("batad", "视频广告加载失败！");
            }

            @Override
            public void onRewardedVideoEnded() {
                // 奖励视频播放完毕
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press after the ad loads shows the ad instead of leaving. Clearing the
        // flag lets the next back press leave normally.
        if (rewardReady) {
            rewardReady = false;
            if (rewardedVideoAd != null) {
                rewardedVideoAd.show();
            }
        } else {
            super.onBackPressed();
        }

    }
}
