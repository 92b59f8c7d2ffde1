/*
 * Builds the main home screen as a FrameLayout: it inflates the layout into itself and wires the
 * drawer, the sidebar items, the feature cards, the two arc gauges and an animated ad icon.
 * HomeActivityDelegate creates it in onCreate, calls setDrawerLayoutState after creation and calls
 * onResume on every resume. onResume fetches memory and storage figures through HomeActions
 * callbacks and schedules the icon rotation. Each callback formats its text into a reused
 * StringBuilder field, maps the usage percent through the clean configs, sets the gauge, then
 * posts the text update to the main thread. Back presses arrive through closeDrawerOrFinish.
 */
package com.nordelor.clean.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.fileclean.FileCleanConfig;
import com.nordelor.clean.function.fileclean.FileCleanHelper;
import com.nordelor.clean.function.memoryclean2.MemoryCleanConfig;
import com.nordelor.clean.function.memoryclean2.MemoryCleanHelper;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.AppUtil;
import com.nordelor.clean.utils.ClickListeners;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.RandomUtil;
import com.nordelor.clean.view.ArcProgress;
import com.nordelor.clean.view.CommonCardView;
import com.nordelor.clean.view.ItemClickView;
import com.nordelor.clean.view.ViewTouchListener;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.derivative.DerivativeManager;
import com.facebook.share.widget.ShareDialog;

import java.util.Locale;

/**
 * @desc 主界面View
 */
public class CoolHomeView extends FrameLayout {

    /**
     * Host activity, kept for the view's lifetime; it serves as the context for the listeners, the
     * drawer toggle and the share dialog.
     */
    private Activity activity;

    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected FrameLayout adContainer;
    protected ImageView adImageOne;
    protected ImageView adImageTwo;
    protected ItemClickView shareFacebookItem;
    protected ItemClickView rateItem;
    protected ItemClickView settingsItem;
    protected ItemClickView privacyItem;
    protected ItemClickView feedbackItem;
    protected ImageView adRedDot;
    protected TextView versionText;
    protected ArcProgress storageInfoFace;
    protected ArcProgress memoryInfoFace;
    protected TextView memoryContent;
    protected TextView storageContent;
    protected CommonCardView memoryCard;
    protected CommonCardView junkFileCard;
    protected CommonCardView appManagerCard;
    protected CommonCardView cpuCoolerCard;
    private View memoryBoostLayout;
    private View junkFilesLayout;
    private View appManagerLayout;

    private ActionBarDrawerToggle drawerToggle;
    private ShareDialog shareDialog;
    private ObjectAnimator rotateAnimator;

    /**
     * Reused buffers: formatMemoryInfo and formatStorageInfo clear and refill them, and the
     * runnables posted from the usage callbacks read them only when they run. If a newer refresh
     * refills a buffer before the runnable runs, the newer text is the one shown.
     */
    private StringBuilder memoryInfoBuilder = new StringBuilder();
    private StringBuilder storageInfoBuilder = new StringBuilder();

    /**
     * Gauge values from the last refresh, after any replacement by a clean config score.
     * memoryPercent is also read by the posted runnable that feeds the floating ball.
     */
    private int storagePercent;
    private int memoryPercent;

    /**
     * init must run here because every view field below is looked up in the layout that it
     * inflates.
     */
    public CoolHomeView(Activity activity) {
        super(activity);
        this.activity = activity;
        init();
    }

    private void init() {
        // The share dialog is created before initViews because initViews hands it to the share
        // item's listener. With the order swapped, that listener would hold null, and share clicks
        // would be accepted but show nothing.
        initShareDialog();
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to this FrameLayout and returns
        // this view, so every later lookup searches the whole inflated layout.
        View rootView = inflater.inflate(R.layout.activity_bmb_clean, this);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawerLayout);
        if (AppFlags.isFullScreen) {
            // lay the content out behind the status bar
            drawerLayout.setSystemUiVisibility(1024);
        }
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        navigationView = (NavigationView) rootView.findViewById(R.id.menu_nav);
        memoryBoostLayout = rootView.findViewById(R.id.memory_boost_layout);
        junkFilesLayout = rootView.findViewById(R.id.junk_files_layout);
        appManagerLayout = rootView.findViewById(R.id.app_manager_layout);
        memoryContent = (TextView) rootView.findViewById(R.id.main_memory_content);
        storageContent = (TextView) rootView.findViewById(R.id.main_storage_content);
        adContainer = (FrameLayout) rootView.findViewById(R.id.main_ad_location);
        adImageOne = (ImageView) rootView.findViewById(R.id.main_ad_location_one);
        adImageTwo = (ImageView) rootView.findViewById(R.id.main_ad_location_two);
        shareFacebookItem = (ItemClickView) rootView.findViewById(R.id.ll_share_to_facebook);
        // Each sidebar item gets normal and pressed icons, secondary and primary text colors and
        // its label. Its click behaviour is replaced further down by a DebouncedClickListener.
        shareFacebookItem.setup(
                R.drawable.slide_share_normal,
                R.drawable.slide_share_press,
                R.color.slide_text_color_secondary,
                R.color.slide_text_color_primary,
                R.string.share_to_facebook,
                ClickListeners.create(),
                ClickListeners.create()
        );
        rateItem = (ItemClickView) rootView.findViewById(R.id.ll_rate);
        rateItem.setup(
                R.drawable.rate,
                R.drawable.rate_press,
                R.color.slide_text_color_secondary,
                R.color.slide_text_color_primary,
                R.string.sidebar_rate,
                ClickListeners.create(),
                ClickListeners.create()
        );
        settingsItem = (ItemClickView) rootView.findViewById(R.id.ll_settingface);
        settingsItem.setup(
                R.drawable.slide_item_setting_face,
                R.drawable.slide_item_setting_face_press,
                R.color.slide_text_color_secondary,
                R.color.slide_text_color_primary,
                R.string.sidebar_settings,
                ClickListeners.create(),
                ClickListeners.create()
        );
        feedbackItem = (ItemClickView) rootView.findViewById(R.id.ll_feedback);
        feedbackItem.setup(
                R.drawable.feedback,
                R.drawable.feedback_press,
                R.color.slide_text_color_secondary,
                R.color.slide_text_color_primary,
                R.string.sidebar_feedback,
                ClickListeners.create(),
                ClickListeners.create()
        );
        privacyItem = (ItemClickView) rootView.findViewById(R.id.ll_privacy_policy);
        privacyItem.setup(
                R.drawable.privacy,
                R.drawable.privacy_press,
                R.color.slide_text_color_secondary,
                R.color.slide_text_color_primary,
                R.string.sidebar_privacy,
                ClickListeners.create(),
                ClickListeners.create()
        );
        adRedDot = (ImageView) rootView.findViewById(R.id.main_ad_red_dot);
        versionText = (TextView) rootView.findViewById(R.id.version_tv);
        memoryInfoFace = (ArcProgress) rootView.findViewById(R.id.main_memory_info_face);
        storageInfoFace = (ArcProgress) rootView.findViewById(R.id.main_storage_info_face);
        memoryCard = (CommonCardView) rootView.findViewById(R.id.cool_home_memory);
        junkFileCard = (CommonCardView) rootView.findViewById(R.id.cool_home_junkfile);
        appManagerCard = (CommonCardView) rootView.findViewById(R.id.cool_home_appmanager);
        cpuCoolerCard = (CommonCardView) rootView.findViewById(R.id.cool_home_cpucooler);

        // Shows the app's version name prefixed with V.
        versionText.setText("V" + AppUtil.getVersionName(activity.getApplicationContext()));

        // The red dot follows HomeActions' ad-click flag. onResume repeats this same check, so the
        // dot also follows changes made while the screen was away.
        if (HomeActions.getInstance().isClickRightAdEnabled()) {
            adRedDot.setVisibility(View.VISIBLE);
        } else {
            adRedDot.setVisibility(View.GONE);
        }

        // When HomeActions allows a lucky try, the ad image is spun once right away. This is
        // separate from the delayed endless rotation that refreshData schedules.
        if (HomeActions.getInstance().toggleLuckyTry()) {
            HomeActions.getInstance().spinLuckyOnce(adImageOne);
        }

        // Each gauge gets its own ViewTouchListener that receives the gauge view and a type
        // number.
        memoryInfoFace.setOnTouchListener(new ViewTouchListener(activity, memoryInfoFace, 1));
        storageInfoFace.setOnTouchListener(new ViewTouchListener(activity, storageInfoFace, 2));

        View[] items;

        // findViewById returns the same card already held in the field, so each card's listener
        // receives just that card in a one-element array.
        items = new View[1];
        items[0] = rootView.findViewById(R.id.cool_home_memory);
        memoryCard.setOnTouchListener(new ViewTouchListener(activity, items, 1));

        items = new View[1];
        items[0] = rootView.findViewById(R.id.cool_home_junkfile);
        junkFileCard.setOnTouchListener(new ViewTouchListener(activity, items, 2));

        items = new View[1];
        items[0] = rootView.findViewById(R.id.cool_home_appmanager);
        appManagerCard.setOnTouchListener(new ViewTouchListener(activity, items, 4));

        items = new View[1];
        items[0] = rootView.findViewById(R.id.cool_home_cpucooler);
        // Only the CPU cooler card has a callback. When it fires, the callback stores
        // show_new_mark as true and hides the card's new mark at once.
        cpuCoolerCard.setOnTouchListener(new ViewTouchListener(activity, items, 5).setCallback(new ViewTouchListener.TouchCallback() {
            @Override
            public void onAction() {
                PreferenceUtils.putBoolean("show_new_mark", true);
                cpuCoolerCard.setNewMark(GONE);
            }
        }));

        // Tapping the ad image stops the rotation before the type 0 action runs, because
        // DebouncedClickListener calls the callback ahead of its action. cancel keeps the animator
        // object, so the next refresh can start the spin again.
        adImageOne.setOnClickListener(new DebouncedClickListener(activity, 0).setCallback(new DebouncedClickListener.ClickCallback() {
            @Override
            public void onAction() {
                if (rotateAnimator != null) {
                    rotateAnimator.cancel();
                    adImageOne.clearAnimation();
                    adImageOne.invalidate();
                }
            }
        }));
        // The type number selects the action in DebouncedClickListener: 1 share, 2 rate, 3
        // settings, 4 feedback, 5 privacy policy. Only the share listener needs the dialog.
        DebouncedClickListener shareListener = new DebouncedClickListener(activity, 1);
        shareListener.setShareDialog(shareDialog);
        shareFacebookItem.setOnClickListener(shareListener);
        rateItem.setOnClickListener(new DebouncedClickListener(activity, 2));
        settingsItem.setOnClickListener(new DebouncedClickListener(activity, 3));
        feedbackItem.setOnClickListener(new DebouncedClickListener(activity, 4));
        privacyItem.setOnClickListener(new DebouncedClickListener(activity, 5));

        // The drawer is wired only after all cards and gauges are found, because its listener
        // enables and disables those views.
        initDrawer();
        setToolbarTransparent();

        DerivativeManager.getInstance().checkReferrerInstalled(activity);
    }

    /**
     * Replaces the standard drawer indicator with a custom drawable: it turns the indicator off,
     * sets a home-as-up icon and then syncs the toggle's state. The second listener disables the
     * four cards and both gauges while the drawer is being dragged or is settling, and re-enables
     * them once it comes to rest. This stops a swipe that moves the drawer from also triggering a
     * card.
     */
    private void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name) {
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.main_sidebar_img));
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {
                switch (i) {
                    case DrawerLayout.STATE_DRAGGING:
                    case DrawerLayout.STATE_SETTLING:
                        memoryCard.setEnabled(false);
                        appManagerCard.setEnabled(false);
                        junkFileCard.setEnabled(false);
                        cpuCoolerCard.setEnabled(false);
                        memoryInfoFace.setEnabled(false);
                        storageInfoFace.setEnabled(false);
                        break;
                    case DrawerLayout.STATE_IDLE:
                        memoryCard.setEnabled(true);
                        appManagerCard.setEnabled(true);
                        junkFileCard.setEnabled(true);
                        cpuCoolerCard.setEnabled(true);
                        memoryInfoFace.setEnabled(true);
                        storageInfoFace.setEnabled(true);
                        break;
                }
            }
        });
    }

    /**
     * 更新数据，刷新面板
     */
    private void refreshData() {
        updateMemoryInfo();
        updateStorageInfo();
        startIconAnimation();
    }

    /**
     * For memory only onUsage reacts and onTotal is left empty; the storage path does the reverse.
     */
    private void updateMemoryInfo() {
        HomeActions.getInstance().loadMemoryUsage(activity, new HomeActions.UsageCallback() {
            @Override
            public void onUsage(long total, long load) {
                MemoryCleanConfig memoryCleanConfig;
                FileCleanConfig fileCleanConfig;

                // When the RUNNING_MEMEORY_CLEAN_FINISH pref is set, a random share of total is
                // added to load before anything else is computed. Example: total 4000 with a
                // random value of 10 adds 10 * 4000 / 100 = 400. Multiplying before dividing keeps
                // the long arithmetic from truncating the percentage to zero.
                if (PreferenceUtils.getBoolean("RUNNING_MEMEORY_CLEAN_FINISH", false)) {
                    load += RandomUtil.randomInt(5, 20) * total / 100L;
                }
                // The text and the gauge both use total - load, so any increase of load lowers
                // both shown figures.
                formatMemoryInfo(total - load, total);
                // Percent of memory used, truncated, plus 1. Example: total 4096, load 1024 → 3072
                // / 4096 = 0.75 → 75 + 1 = 76.
                memoryPercent = (int) ((1f * (total - load) / total) * 100) + 1;
                // The computed percent can be swapped for a score. If the memory clean config
                // built from it is not enabled, its clean score is used. Otherwise a file clean
                // config built from the same percent decides, and its suggested score is used when
                // that config is not enabled. When both configs are enabled, the computed percent
                // stays.
                memoryCleanConfig = MemoryCleanHelper.buildConfig(memoryPercent, MemoryCleanConfig.MemoryCleanInterval.TIME15);
                if (!memoryCleanConfig.isEnabled()) {
                    memoryPercent = memoryCleanConfig.getCleanScore();
                } else {
                    fileCleanConfig = FileCleanHelper.buildConfig(memoryPercent, FileCleanConfig.FileCleanInterval.TIME_20,
                            FileCleanConfig.FileCleanInterval.TIME_5_MINUTE);
                    if (!fileCleanConfig.isEnabled()) {
                        memoryPercent = fileCleanConfig.getSuggestedScore();
                    }
                }
                // The gauge is set directly inside the callback, while the text and the floating
                // ball update go through ThreadUtils.postToMain.
                memoryInfoFace.setPercent(memoryPercent);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        memoryContent.setText(memoryInfoBuilder.toString());
                        // The floating ball gets the new value only while float_switch is true; a
                        // missing pref counts as true.
                        if (PreferenceUtils.getBoolean("float_switch", true)) {
                            MagicballManager.getInstance().setMemorySize(memoryPercent);
                            MagicballManager.getInstance().refreshWindow();
                        }
                    }
                });
            }

            @Override
            public void onTotal(long total, long load) {

            }
        });
    }

    /**
     * Mirrors the memory path with two differences: load gets no random increase, and only the
     * file clean config can replace the percent. Example: total 64000 and load 16000 give 48000 /
     * 64000 = 0.75, so storagePercent is 76 unless the config substitutes its suggested score.
     */
    private void updateStorageInfo() {
        HomeActions.getInstance().loadStorageUsage(new HomeActions.UsageCallback() {
            @Override
            public void onUsage(long total, long load) {
            }


            @Override
            public void onTotal(long total, long load) {
                FileCleanConfig fileCleanConfig;
                formatStorageInfo(total - load, total);
                storagePercent = (int) ((1f * (total - load) / total) * 100) + 1;
                fileCleanConfig = FileCleanHelper.buildConfig(storagePercent, FileCleanConfig.FileCleanInterval.TIME_20,
                        FileCleanConfig.FileCleanInterval.TIME_5_MINUTE);
                if (!fileCleanConfig.isEnabled()) {
                    storagePercent = fileCleanConfig.getSuggestedScore();
                }
                storageInfoFace.setPercent(storagePercent);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        storageContent.setText(storageInfoBuilder.toString());
                    }
                });
            }
        });
    }

    private void initShareDialog() {
        // One dialog bound to the activity, reused for every share click.
        shareDialog = new ShareDialog(activity);
    }

    /**
     * 格式化内存容量
     */
    private String formatMemoryInfo(long load, long total) {
        // Produces text like 512M / 3.00G. Values of 1024 or more are divided by 1024 and printed
        // with two decimals and G; smaller ones are printed whole with M, so 512 and 3072 give
        // that example. Locale.ENGLISH keeps the decimal separator a dot whatever the device
        // language. The builder is cleared first so it can be reused on every refresh.
        memoryInfoBuilder.delete(0, memoryInfoBuilder.length());
        if (load >= 1024) {
            double tLoad = load * 1.0 / 1024;
            memoryInfoBuilder.append(String.format(Locale.ENGLISH, "%.2f", tLoad)).append("G");
        } else {
            memoryInfoBuilder.append(load).append("M");
        }
        memoryInfoBuilder.append(" / ");
        if (total >= 1024) {
            double tTotal = total * 1.0 / 1024;
            memoryInfoBuilder.append(String.format(Locale.ENGLISH, "%.2f", tTotal)).append("G");
        } else {
            memoryInfoBuilder.append(total).append("M");
        }
        return memoryInfoBuilder.toString();
    }

    private String formatStorageInfo(long load, long total) {
        // Same format as formatMemoryInfo, written into its own buffer so the memory and storage
        // texts never overwrite each other.
        storageInfoBuilder.delete(0, storageInfoBuilder.length());
        if (load >= 1024) {
            double tLoad = load * 1.0 / 1024;
            storageInfoBuilder.append(String.format(Locale.ENGLISH, "%.2f", tLoad)).append("G");
        } else {
            storageInfoBuilder.append(load).append("M");
        }
        storageInfoBuilder.append(" / ");
        if (total >= 1024) {
            double tTotal = total * 1.0 / 1024;
            storageInfoBuilder.append(String.format(Locale.ENGLISH, "%.2f", tTotal)).append("G");
        } else {
            storageInfoBuilder.append(total).append("M");
        }
        return storageInfoBuilder.toString();
    }

    private void startIconAnimation() {
        startRotateAnimation();
    }

    /**
     * Once the view leaves the window, the endless rotation is cancelled. The animator object is
     * kept, so it can be restarted later.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }


    /**
     * 旋转动画
     */
    private void startRotateAnimation() {
        // The rotation starts six seconds after each refresh. The animator is built once and then
        // reused: one full turn every 2000 ms at constant speed, repeating forever from 0 degrees.
        // The isRunning check makes repeated onResume calls leave a running spin alone instead of
        // restarting it.
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                // A view that left its window before the delay ran starts nothing.
                if (getWindowToken() == null) {
                    return;
                }
                if (rotateAnimator == null) {
                    rotateAnimator = ObjectAnimator.ofFloat(adImageOne, "rotation", 0, 360);
                    rotateAnimator.setDuration(2000);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
                }
                if (!rotateAnimator.isRunning()) {
                    rotateAnimator.start();
                }
            }
        }, 6000);
    }

    /**
     * Toolbar背景透明
     */
    private void setToolbarTransparent() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    /**
     * Syncs the toggle and makes the toolbar's navigation button open the start drawer when it is
     * closed and close it when it is open. The toolbar holds a single navigation listener, so this
     * one replaces any earlier listener.
     */
    public void setDrawerLayoutState() {
        drawerToggle.syncState();
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    closeDrawerIfOpen();
                } else {
                    openDrawer();
                }
            }
        });
    }

    /**
     * On back, an open start drawer is closed and the activity stays. Otherwise the given activity
     * is finished, unless it is null or already finishing.
     */
    public void closeDrawerOrFinish(Activity activity) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * If the navigation drawer is open, close it and return true.
     *
     * @return Whether the navigation drawer was open.
     */
    private boolean closeDrawerIfOpen() {
        boolean open = false;
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // closeDrawers closes every drawer, not only the start one that was checked.
            drawerLayout.closeDrawers();
            open = true;
        }
        return open;
    }

    /**
     * Returns true whenever drawerLayout exists, even if the drawer was already open.
     */
    private boolean openDrawer() {
        boolean open = false;
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            open = true;
        }
        return open;
    }

    /**
     * Runs on every activity resume: refreshes both gauges, schedules the rotation and
     * re-evaluates the red dot.
     */
    public void onResume() {
        refreshData();

        if (HomeActions.getInstance().isClickRightAdEnabled()) {
            adRedDot.setVisibility(View.VISIBLE);
        } else {
            adRedDot.setVisibility(View.GONE);
        }
    }
}
