/*
 * Shows the memory-clean screen: on create it plays a zoom-in transition, asks for a banner ad
 * that goes into the ad container once loaded, and binds the clean view. A touch starts at most
 * one clean at a time, because the cleaning flag blocks new cleans until the view reports it has
 * finished. The touch handler and the finish listener share a 20-second throttle stored in
 * preferences under check_clean_rate_time_key. That throttle decides whether the memory figure
 * moves and which result toast appears. The activity finishes itself on pause, broadcasts
 * clean_open_action on resume and broadcasts clean_finish_action on destroy.
 */
package com.nordelor.clean.function.magicball;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.activity.animation.ActivityTransitions;
import com.nordelor.clean.activity.animation.Interpolators;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.view.NativeABView;
import com.nordelor.clean.function.magicball.view.MagicballCleanView;
import com.nordelor.clean.function.memoryclean.ToastLayout;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.function.setting.CoolSettingActivity;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.toast.ToastHelper;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.StatusBarUtils;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

import java.util.Random;

public class MagicballCleanActivity extends Activity{
    /**
     * Source of the random jitter applied to the displayed memory figure on a throttled touch.
     */
    private Random random = new Random();
    /**
     * Set when a touch starts a clean and cleared only in onCleanFinished, so touches made during
     * a clean are ignored.
     */
    private boolean cleaning;
    @Bind(R.id.magicball_clean_viewcontent)
    protected MagicballCleanView mCleanView;
    @Bind(R.id.magicball_clean_setting)
    protected ImageView mJumpSetting;
    @Bind(R.id.magicball_clean_mainface)
    protected ImageView mJumpMainFace;
    @Bind(R.id.ad_native_magicball_container)
    protected FrameLayout mAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magicball_activity_clean);
        // initAds only starts the zoom transition; the banner request happens separately in
        // loadBannerAd.
        initAds();

        if (AppFlags.statusBarTintSupported) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        }

        // The banner's onAdLoaded callback uses mAdContainer, which is assigned only by
        // ButterKnife.bind inside setupCleanView.
        loadBannerAd();

        setupCleanView();
    }

    private void setupCleanView() {
        // Binding must run first, because mCleanView and mAdContainer stay null until ButterKnife
        // fills them.
        ButterKnife.bind(this);
            mCleanView.setMemorySize(MagicballManager.getInstance().getMemorySize());
            mCleanView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                   // This is recorded on every touch, including touches ignored while a clean
                   // runs, and the finish listener compares it against the stored timestamp.
                   lastTouchTime = System.currentTimeMillis();
                    if (!cleaning) {
                        cleaning = true;
                        // The memory figure only changes once every 20 seconds
                        if (lastTouchTime - PreferenceUtils.getLong("check_clean_rate_time_key") >= 20*1000L ) {
                            int curNum = MagicballManager.getInstance().getMemorySize();
                            // Jitter example: a figure of 8 gives max 4, so 0 to 3 is added (8 to
                            // 11). A figure of 60 gives max 30, so 0 to 29 is subtracted (31 to
                            // 60). Figures of 0 or 1 give max 0, which is bumped to 2 so nextInt
                            // does not get 0.
                            int max = curNum / 2;
                            if (max <= 0) {
                                max = 2;
                            }
                            if (curNum <= 10) {
                                int add = random.nextInt(max);
                                curNum = curNum + add;
                            } else {
                                int reduce = random.nextInt(max);
                                curNum = curNum - reduce;
                            }
                            MagicballManager.getInstance().setMemorySize(curNum);
                        }
                        // The finish listener is set again on each clean that starts, so it always
                        // sees the lastTouchTime of the newest touch.
                        mCleanView.setOnCleanFinishedListener(new MagicballCleanView.OnCleanFinishedListener() {
                            @Override
                            public void onCleanFinished() {
                                cleaning = false;
                                 // The stored timestamp is written only here, after a clean
                                 // finishes. A second clean within 20 seconds therefore leaves the
                                 // figure unchanged and shows the fixed message.
                                 if (lastTouchTime - PreferenceUtils.getLong("check_clean_rate_time_key") >= 20*1000L
                                         ) {
                                     // getInterval holds a used-memory figure in KB; multiplying
                                     // by 1024 gives bytes, which CacheCleaner turns into a
                                     // rounded number and a unit for the toast.
                                     float roundSize = CacheCleaner.roundSize((float) ((MagicballManager.getInstance().getInterval())*1024));
                                     String unit = CacheCleaner.sizeUnit((float) ((MagicballManager.getInstance().getInterval())*1024));
                                     showResultToast(roundSize + unit,false);
                                     PreferenceUtils.putLong("check_clean_rate_time_key",System.currentTimeMillis());
                                }else {
                                     // Passing true hides the freed-size row, so only this fixed
                                     // text appears.
                                     showResultToast("Your phone is at its best!",true);
                                }
                                // ClearService is started after every finished clean, whether or
                                // not the throttle allowed a new figure.
                                Intent intent = new Intent(MagicballCleanActivity.this, ClearService.class);
                                intent.putExtra("magicball", "magicball");
                                startService(intent);
                            }
                        });
                        StatisticsReporter.reportEvent(MagicballCleanActivity.this, "1001");
                }
                    // Returning false leaves the event unconsumed, so the clean view's own touch
                    // handling still runs.
                    return false;
                }
            });
    }

    public void loadBannerAd() {
        Log.i("clickm","loadPressMagicballAd");
        final AdView adView = new AdView(this);
        // The placement id here matches the one passed to setData in addNativeAd.
        AdLoader2.getInstance().loadBanner(adView, "11633_76860", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {

            }
            @Override
            public void onAdFailedToLoad(int i) {
                Log.i("mediation", " onAdFailedToLoad = " + i);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                Log.i("mediation", "onAdLoadSuccess");
                mAdContainer.setVisibility(View.VISIBLE);
                // The loaded AdView itself is handed over as the native ad object, with no banner
                // config.
                addNativeAd(mAdContainer, adView, null);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }
    /**
     * Wraps the given ad object in a new NativeABView and appends it to the container; any
     * exception is printed and the view is not added.
     */
    public void addNativeAd(ViewGroup adsContainer, Object nativeAd, AdBannerConfig config) {
        try {
            final NativeABView nativeABView = new NativeABView(getApplicationContext());
            ViewGroup vp = (ViewGroup) nativeABView.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }
            nativeABView.setData(nativeAd, config, "11633_76860" );
            adsContainer.addView(nativeABView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isFreeVisible is true the freed row is set to GONE; the toast sits at the bottom with a
     * 50 dp offset.
     */
    private void showResultToast(String size,boolean isFreeVisible) {
        ToastLayout toastLayout = new ToastLayout(this );
        toastLayout.setmSizeUnit(size);
        if (isFreeVisible) {
            toastLayout.setFreedVisible(View.GONE);
        }
        ToastHelper.showView(this , toastLayout, 0, Gravity.BOTTOM, 0, ScreenUtils.dp2px(this , 50.0F));
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {

                }
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Announces that the clean screen is open, every time it comes to the foreground.
        Intent intent = new Intent("clean_open_action");
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause means that leaving the screen destroys it, which sends the
        // finish broadcast in onDestroy.
        finish();
    }

    /**
     * Reports event 1002, then opens the settings screen; any exception from starting it is
     * printed.
     */
    public void openSetting(View view) {
        try{
            StatisticsReporter.reportEvent(this , "1002");
            Intent settingIntent = new Intent(MagicballCleanActivity.this, CoolSettingActivity.class);
            startActivity(settingIntent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reports event 1003, then opens the main screen; any exception is printed.
     */
    public void openMainFace(View view) {
        try{
            StatisticsReporter.reportEvent(this , "1003");
            Intent i = new Intent(MagicballCleanActivity.this, MainActivity.class);
            startActivity(i);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Ensures that repeated back presses play the exit transition only once.
     */
    private boolean exitHandled;
    public void initAds() {
        ActivityTransitions.startZoom(this,false,null);
    }
    private long lastTouchTime;
    /**
     * The first call plays the slide-down transition with a decelerate curve; later calls do
     * nothing.
     */
    public void showExitAd() {
        if (!exitHandled) {
            exitHandled = true;
            ActivityTransitions.startSlideDown(this,true, Interpolators.getDecelerate());
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press counts, since held-key repeats are skipped.
        // Returning true stops the default back handling, so leaving depends on what
        // startSlideDown does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitAd();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The broadcast carries click_magic set to 0 before the activity is torn down.
        Intent intent = new Intent("clean_finish_action");
        intent.putExtra("click_magic",0);
        sendBroadcast(intent);
        super.onDestroy();
    }
}
