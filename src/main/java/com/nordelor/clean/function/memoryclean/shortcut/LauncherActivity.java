/*
 * Plays a rocket-and-stars animation over the tapped shortcut while ClearService cleans, then
 * shows the result in a CleanResultDialog. onCreate registers resultReceiver and starts the
 * service. Only for the shortcut action does it place the animated layout over the shortcut's
 * bounds and start both animator sets; any other action finishes at once. The rocket set runs
 * three times, then hides the layout and shows the dialog with the last text the receiver stored.
 * Dismissing the dialog finishes the activity, and finish and onDestroy cancel the animators so
 * their end listeners do not restart them.
 */
package com.nordelor.clean.function.memoryclean.shortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.dailog.action.FadeSlideAnimator;
import com.nordelor.clean.dailog.animation.SlideFadeAnimation;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.ad.stats.AdManager;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.function.memoryclean.view.CleanResultDialog;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;

public class LauncherActivity extends Activity {

    private final static String TAG = LauncherActivity.class.getSimpleName();

    /**
     * Static, so once any run finishes its three rocket passes it stays true across instances;
     * nothing in this class resets it.
     */
    public static boolean animationsDone = false;
    private AnimatorSet rocketAnimator;
    private AnimatorSet starAnimator;

    /**
     * Defaults to true when the launching intent has no "is_shortcut_key" extra, and is passed to
     * the dialog unchanged.
     */
    private boolean isShortcutLaunch = true;
    /**
     * Last result text from the service's broadcast; it is still null if none has arrived by the
     * time the dialog is shown.
     */
    private String resultText;
    private CleanResultDialog resultDialog;

    private AdBannerConfig adBanner;
    private AdView adView;

    /**
     * With source bounds, the widget is shrunk to 4/5 of the shortcut width and shifted right by
     * 1/7 of it: bounds 100..240 give a width of 140, leftMargin 120, and width and height 112.
     * Without bounds the widget_* extras are used as they are, and missing extras default to -1,
     * giving a width of 0.
     */
    private RelativeLayout.LayoutParams layoutWidgetAt(View widgetView, Rect bound, Intent intent) {
        RelativeLayout.LayoutParams params;
        if (bound != null) {
            params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
            // Source bounds are in screen coordinates, so the status bar height is subtracted to
            // get a margin inside the window.
            params.topMargin = bound.top - getStatusBarHeight();
            params.leftMargin = bound.left + (bound.right - bound.left) / 7;
            params.width = (bound.right - bound.left) * 4 / 5;
            params.height = params.width;
        } else {
            int left = intent.getIntExtra("widget_left", -1);
            int right = intent.getIntExtra("widget_right", -1);
            int top = intent.getIntExtra("widget_top", -1);

            params = (RelativeLayout.LayoutParams) widgetView.getLayoutParams();
            params.topMargin = top -getStatusBarHeight();
            params.leftMargin = left;
            params.width = right - left;
            params.height = params.width;
        }
        return params;
    }

    /**
     * Has a side effect: on API 19 and above it sets the translucent status and navigation flags,
     * so the content extends under the status bar and no offset is needed; older versions read the
     * platform status_bar_height dimension, or 0 when it is absent.
     */
    private int getStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return 0;
        } else {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",  "android");
            if (resourceId > 0) {
                return getResources().getDimensionPixelSize(resourceId);
            }
            return 0;
        }
    }

    /*
    * 清理
    * */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShortcutLaunch = getIntent().getBooleanExtra("is_shortcut_key", true);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_clean_result_success");
        // Registered before ClearService is started so an early broadcast is not missed; onDestroy
        // unregisters it.
        registerReceiver(resultReceiver, intentFilter);

        resultDialog = new CleanResultDialog(this);
        resultDialog.setShowAnimator(new FadeSlideAnimator());
        resultDialog.setDismissAnimator(new SlideFadeAnimation());
        // Dismissal of the dialog is what ends the activity, whether the user dismisses it, the ad
        // click does, or finish does.
        resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        adView = new AdView(LauncherActivity.this);

        // Only a click on the banner acts: it dismisses the result dialog, which in turn finishes
        // the activity.
        AdLoader2.getInstance().loadBanner(adView, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {
                resultDialog.dismiss();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdImpression() {

            }
        });

        Intent intent = getIntent();

        // Started on every launch, including those that finish immediately below, so the cleaning
        // runs even without the animation.
        startService(new Intent(this, ClearService.class));

        if (intent != null && "com.bmb.clean.CREATE_SHORTCUT_ACTION".equals(intent.getAction())) {
            // Turns off the enter transition so the animated layout appears in place at once.
            overridePendingTransition(0, 0);
            setContentView(R.layout.shortcut_layout);

            final RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_root);
            final ImageView rocket = (ImageView) findViewById(R.id.iv_rocket);

            final ImageView ivLeftStar = (ImageView) findViewById(R.id.left_star);
            final ImageView ivRightStar = (ImageView) findViewById(R.id.right_star);


            RelativeLayout.LayoutParams params = layoutWidgetAt(layout, intent.getSourceBounds(), intent);
            if (params != null) {

                RelativeLayout mRoot = (RelativeLayout) findViewById(R.id.root);

                mRoot.updateViewLayout(layout, params);

                // The star loop has two 400 ms phases: the left star moves left and down, then the
                // right star moves. The end of each phase swaps which star is visible, and the end
                // of aniStar3 restarts the whole set.
                starAnimator = new AnimatorSet();

                ObjectAnimator aniStar1 = ObjectAnimator.ofFloat(ivLeftStar, "translationX", 60, -77); //左移
                aniStar1.setDuration(400);
                aniStar1.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniStar2 = ObjectAnimator.ofFloat(ivLeftStar, "translationY", 20, 55); //下移
                aniStar2.setDuration(400);
                aniStar2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ivRightStar.setVisibility(View.VISIBLE);
                        ivLeftStar.setVisibility(View.GONE);
                    }
                });
                aniStar2.setInterpolator(new LinearInterpolator());

                // The right star starts hidden, so only the left star shows during the first
                // phase.
                ivRightStar.setVisibility(View.GONE);
                ObjectAnimator aniStar3 = ObjectAnimator.ofFloat(ivRightStar, "translationX", 60, -50); //左移
                aniStar3.setDuration(400);
                aniStar3.addListener(new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ivRightStar.setVisibility(View.GONE);
                        ivLeftStar.setVisibility(View.VISIBLE);
                        // cancel() fires onAnimationCancel before onAnimationEnd, so this flag
                        // stops the restart once the loop is cancelled from showResultAndFinish,
                        // finish or onDestroy.
                        if (!canceled) {
                            starAnimator.start();
                        }
                    }
                });
                aniStar3.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniStar4 = ObjectAnimator.ofFloat(ivRightStar, "translationY", -40, -10); //下移
                aniStar4.setDuration(400);
                aniStar4.setInterpolator(new LinearInterpolator());

                starAnimator.play(aniStar1).with(aniStar2);
                starAnimator.play(aniStar2).before(aniStar3);
                starAnimator.play(aniStar3).with(aniStar4);
                starAnimator.start();


                // Single-value animators start from the current translation; the last step returns
                // the rocket to (0, 0), so every pass repeats the same path.
                ObjectAnimator aniX1 = ObjectAnimator.ofFloat(rocket, "translationX", 27); //右移
                aniX1.setDuration(300);
                aniX1.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniY1 = ObjectAnimator.ofFloat(rocket, "translationY", -42); //上移
                aniY1.setDuration(250);
                aniY1.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniX2 = ObjectAnimator.ofFloat(rocket, "translationX", -15); //左移
                aniX2.setDuration(400);
                aniX2.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniX3 = ObjectAnimator.ofFloat(rocket, "translationX", 0); //右移
                aniX3.setDuration(400);
                aniX3.setInterpolator(new LinearInterpolator());

                ObjectAnimator aniY2 = ObjectAnimator.ofFloat(rocket, "translationY", 0); //下移
                aniY2.setDuration(400);
                aniY2.setInterpolator(new LinearInterpolator());

                // One pass runs in order: right for 300 ms, up for 250 ms, left for 400 ms, then
                // back to the origin on both axes for 400 ms, 1350 ms in all.
                rocketAnimator = new AnimatorSet();
                rocketAnimator.addListener(new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (canceled) {
                            return;
                        }
                        // flashCount counts finished passes: the set restarts after passes 1 and
                        // 2, and after the third, about 4050 ms in, the layout is hidden and the
                        // result is shown.
                        flashCount++;
                        if (flashCount < 3) {
                            rocketAnimator.start();
                        } else {
                            animationsDone = true;
                            overridePendingTransition(0, 0);
                            layout.setVisibility(View.GONE);
                            showResultAndFinish();
                        }
                    }
                });
                rocketAnimator.play(aniX1).before(aniY1);
                rocketAnimator.play(aniY1).before(aniX2);
                rocketAnimator.play(aniX2).before(aniX3);
                rocketAnimator.play(aniX3).with(aniY2);
                rocketAnimator.start();

            }
        } else {
            finish();
        }
    }

    private void showResultAndFinish() {
        // Stops the star loop; the cancel flag in its listener keeps it from restarting.
        if (starAnimator != null) {
            starAnimator.cancel();
        }

        if (rocketAnimator != null) {
            rocketAnimator.cancel();
        }

        try {
            // Nothing is shown once the activity is finishing; otherwise the activity ends later,
            // only through the dialog's dismiss listener.
            if (resultDialog == null || isFinishing()) {
                return;
            }

            resultDialog.showResult(isShortcutLaunch, resultText, adView, adBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rocket passes completed so far, compared against 3 in the rocket set's end listener.
     */
    int flashCount = 0;

    @Override
    public void finish() {
        // Cancelling first makes both end listeners see their cancel flag, so neither set restarts
        // or shows the result while the activity closes.
        if (starAnimator != null) {
            starAnimator.cancel();
        }

        if (rocketAnimator != null) {
            rocketAnimator.cancel();
        }

        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate; the animators are cancelled again because
        // destruction can happen without a call to finish.
        unregisterReceiver(resultReceiver);
        AdManager.getInstance().resetCounter();
        if (starAnimator != null) {
            starAnimator.cancel();
        }
        if (rocketAnimator != null) {
            rocketAnimator.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with no exit transition; overridePendingTransition applies to the finish
        // just requested.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the latest result is kept; the dialog reads it when the rocket passes end.
                if ("action_clean_result_success".equals(intent.getAction())) {
                    resultText = intent.getStringExtra("result");
                }
            }
        }
    };

}
