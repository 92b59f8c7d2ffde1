/*
 * Shows the result screen after a floating-ball clean: a red flag view with a count and size, an
 * ad area filled by the manager, and a content panel at the bottom. onCreate slides the screen in
 * and builds the views; that also starts a Timer countdown and starts ClearService. The countdown
 * closes the screen through ResultHandler on the main thread. The screen also closes on a tap
 * outside the bottom content band or on pause, and slides out on Back. onDestroy stops the
 * countdown and resets the shared ad state, and the close count lives in a static field shared by
 * every instance.
 */
package com.nordelor.clean.function.magicball.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.animation.ActivityTransitions;
import com.nordelor.clean.activity.animation.Interpolators;
import com.nordelor.clean.function.ad.stats.AdManager;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.utils.StatusBarUtils;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MagicballCleanResultActivity extends Activity {
    private ScrollView scrollRoot;
    private LinearLayout adLayout;
    private RedFlagView redFlag;
    private LinearLayout contentLayout;

    private long startTime;
    private boolean exiting;
    private Random random = new Random();

    /**
     * Last position from DOWN or MOVE; an UP is judged by this point, since the listener reads no
     * coordinates from the UP event itself.
     */
    private float touchX;
    private float touchY;

    /**
     * Time of the last tap that closed the screen; an UP within 600 ms of it is ignored.
     */
    long lastClickTime;
    long clickTime;

    private Timer countdownTimer;
    private CountdownTask countdownTask;

    /**
     * Tick period of the countdown; with CLOSE_REPEAT_VALUE at 15 s, the third tick closes the
     * screen.
     */
    private static final long COUNTDOWN_INTERVAL = 5 * 1000;
    private static final long CLOSE_REPEAT_VALUE = 15 * 1000;
    /**
     * Static, so it outlives one instance; both onDestroy and the closing tick reset it to 0.
     */
    private static long elapsedMs = 0;

    /**
     * Created with the instance so the timer thread can hand the close request to the main thread.
     */
    private ResultHandler handler = new ResultHandler(this);

    static final int CLOSE_ACTIVITY = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magicball_clean_result_layout);

        // Starts the slide-up entry transition before the views are set up.
        loadAd();

        if (AppFlags.statusBarTintSupported) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        }
        setupViews();
    }

    private void setupViews() {
        startTime = System.currentTimeMillis();
        scrollRoot = (ScrollView) findViewById(R.id.magicball_result_root);
        // Every event returns false, so the ScrollView still scrolls; only an UP outside the
        // content band acts.
        scrollRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        boolean isInside = isTouchInsideContent(touchX, touchY);
                        if (!isInside) {
                            clickTime = System.currentTimeMillis();

                            // Debounce: repeated taps within 600 ms call finish() once. Since
                            // lastClickTime starts at 0, the first tap always passes.
                            if (clickTime - lastClickTime > 600) {
                                lastClickTime = clickTime;
                                finish();
                            }
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        adLayout = (LinearLayout) findViewById(R.id.native_ad_style2);
        redFlag = (RedFlagView) findViewById(R.id.red_flag);
        contentLayout = (LinearLayout) findViewById(R.id.magicball_result_content);

        // A new count and size are drawn at most once per 20 s, measured against the time stored
        // under this key; inside that window the flag shows a count of 0 and 0MB with its flag
        // argument true.
        long diff = startTime - PreferenceUtils.getLong("check_clean_rate_time_key");
        if (diff >= 20 * 1000) {
            long interval = MagicballManager.getInstance().getInterval();
            int memorySize = MagicballManager.getInstance().getMemorySize();
            // nextInt needs a positive bound, so a half of 0 or less falls back to 2. Example:
            // memorySize 60 gives a bound of 30 and a new value from 31 to 60; memorySize 0 gives
            // 0 or -1, which the next check replaces.
            int halfMemorySize = memorySize / 2;
            int randomRate = halfMemorySize <= 0 ? 2 : halfMemorySize;
            memorySize = memorySize - random.nextInt(randomRate);

            // Any value under 10, negatives included, is replaced by a draw from 0 to 49.
            if (memorySize < 10) {
                memorySize = random.nextInt(50);
            }

            // Only an interval of exactly 25000 is scaled. Example: memorySize 40 gives 40 * 25000
            // + 6250 = 1006250, and the multiply by 1024 below makes 1030400000, which roundSize
            // and sizeUnit turn into the number and unit shown.
            if (interval == 25 * 1000) {
                interval = memorySize * interval + interval / 4;
            }

            interval *= 1024;

            float roundedSize = CacheCleaner.roundSize(interval * 1.0f);
            String intervalStr = CacheCleaner.sizeUnit(interval * 1.0f);

            // Stores the adjusted value back, so later reads from the manager, such as the clean
            // view's, see the same number.
            MagicballManager.getInstance().setMemorySize(memorySize);

            int count = random.nextInt(100);
            String size = roundedSize + "" + intervalStr;

            redFlag.setContent(count, size, false);
            // Records the current time so the next 20 s window counts from this draw.
            PreferenceUtils.putLong("check_clean_rate_time_key", System.currentTimeMillis());
        } else {
            redFlag.setContent(0, 0 + "MB", true);
        }

        MagicballManager.getInstance().addAdToGroup(this, adLayout);

        //开始倒计时
        startCountdown();

        //通知系统清理进程
        Intent service = new Intent(this, ClearService.class);
        // The extra marks the request as coming from the floating ball; the service is started
        // every time the views are set up.
        service.putExtra("magicball", "magicball");
        startService(service);
    }

    /**
     * 执行红旗子View缩放动画
     */
    private void startScaleAnimation() {
        // Pivot 0 makes the flag grow from its left edge, linearly over 1.6 s.
        redFlag.setPivotX(0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(redFlag, "scaleX", 0f, 1f);
        objectAnimator.setDuration(1600);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, so the flag replays its grow animation whenever the window
        // gets focus back while still alive.
        if (hasFocus) {
            startScaleAnimation();
        }
    }

    /**
     * 倒计时
     */
    class CountdownTask extends TimerTask {
        /**
         * Guarded by the task's monitor in startCountdown and stopCountdown.
         */
        private boolean scheduled;

        @Override
        public void run() {
            // Runs on the timer thread. The first run comes at once, so the count reaches 15000 on
            // the third run, about 10 s after start; that run posts CLOSE_ACTIVITY, resets the
            // count and stops the timer from inside its own task.
            elapsedMs += COUNTDOWN_INTERVAL;
            if (elapsedMs >= CLOSE_REPEAT_VALUE) {
                if (MagicballCleanResultActivity.this.handler != null) {
                    MagicballCleanResultActivity.this.handler.sendEmptyMessage(CLOSE_ACTIVITY);
                }
                elapsedMs = 0;
                stopCountdown();
            }
        }

    }

    /**
     * 点击事件落点是否在contentLayout区域之内
     */
    private boolean isTouchInsideContent(float x, float y) {
        // Treats the content as a full-width band at the bottom of the screen, as tall as
        // contentLayout. Example: a screen height of 1920 and a content height of 600 put the top
        // at 1320, so y 1500 is inside and y 1000 is outside. Before layout the height is 0, and
        // only y equal to the screen height counts as inside.
        if (contentLayout != null) {
            int width = ScreenUtils.getScreenWidth(this);
            int height = ScreenUtils.getScreenHeight(this);

            int top = height - contentLayout.getHeight();
            if (x >= 0 && x <= width && y >= top && y <= height) {
                //触摸事件在contentLayout之内
                return true;
            }
        }

        // With contentLayout null every point is outside, so any UP past the debounce closes the
        // screen.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Broadcasts on each resume; onPause sends the matching finish action.
        sendBroadcast(new Intent("clean_open_action"));
    }

    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, MagicballCleanResultActivity.class);
            // NEW_TASK lets a non-Activity context, such as a service, start this screen; a
            // failure to start is only printed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendBroadcast(new Intent("clean_finish_action"));

        // Any pause, such as a Home press or another window coming to the front, finishes the
        // screen.
        finish();
    }

    public void loadAd() {
        // Runs only the slide-up entry transition with a bounce interpolator.
        ActivityTransitions.startSlideUp(this, false, Interpolators.getBounce());
    }

    public void showExitAd() {
        // The exiting flag makes the slide-down exit run once, even if Back is pressed again.
        if (!exiting) {
            exiting = true;
            ActivityTransitions.startSlideDown(this, true, Interpolators.getDecelerate());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The first Back press is consumed and starts the exit; held-key repeats and all other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showExitAd();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the static count so a later instance counts from 0, and drops any queued close
        // message.
        elapsedMs = 0;
        if (handler != null) {
            handler.removeMessages(CLOSE_ACTIVITY);
        }
        //停止计时
        stopCountdown();

        //重置Magicball广告占位状态
        MagicballManager.getInstance().resetAdState();
        //重置广告编号
        AdManager.getInstance().resetCounter();
    }

    /**
     * Stops first, then schedules a fresh task on a fresh Timer, with the first tick at once and
     * then one every 5 s.
     */
    private void startCountdown() {
        stopCountdown();
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if (countdownTimer != null && countdownTask != null) {
            synchronized (countdownTask) {
                if (!countdownTask.scheduled) {
                    countdownTask.scheduled = true;
                    countdownTimer.schedule(countdownTask, 0, COUNTDOWN_INTERVAL);
                }
            }
        }
    }

    /**
     * Synchronized on the activity because it is called both from the main thread and from the
     * timer thread inside CountdownTask.run.
     */
    private synchronized void stopCountdown() {
        if (countdownTask != null) {
            synchronized (countdownTask) {
                countdownTask.cancel();
                countdownTask.scheduled = false;
                countdownTask = null;
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Handles CLOSE_ACTIVITY on the Looper of the thread that built it, which for this field
     * initializer is the thread constructing the activity.
     */
    class ResultHandler extends Handler {
        WeakReference<MagicballCleanResultActivity> activityRef;
        private Object lock = new Object();

        public ResultHandler(MagicballCleanResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MagicballCleanResultActivity activity = activityRef.get();
            // Skips the close when the activity has been collected or is already finishing, so a
            // late message after a tap close does nothing.
            if (activity != null && !activity.isFinishing() && msg.what == CLOSE_ACTIVITY) {
                activity.finish();
            }
        }
    }
}
