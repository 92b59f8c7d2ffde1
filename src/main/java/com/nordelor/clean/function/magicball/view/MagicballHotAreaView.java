/*
 * Turns a small floating hot area into a draggable rocket and back, reporting each change through
 * a MagicballCallback that must be set with setMagicballSwitcher before any touch arrives. Touch
 * handling records where the finger went down and where it is now, and holding for more than 300
 * ms makes updateRocketVisibility swap the hot area for the rocket, which scales in and then
 * starts a looping flame. Releasing over the launcher runs RocketFlyTask, which moves the rocket
 * up until it is more than 200 dp above the top and then restores the hot area at its down
 * position. Releasing elsewhere restores the hot area, treats a near-still release as a tap, and
 * saves the position. The rocketItem object holds the position in its count and rate fields and is
 * shared by the touch code, the task and the save.
 */
package com.nordelor.clean.function.magicball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.magicball.MagicballCallback;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.ScreenUtils;

public class MagicballHotAreaView extends LinearLayout {
    /**
     * Static, so every instance writes it and the last one built wins; it is passed to the
     * callback whenever the view returns to hot-area size.
     */
    public static int hotAreaWidth;
    public static int hotAreaHeight;
    private LinearLayout hotAreaContent;

    // 内存变化
    private View memoryColorLeft;
    private View memoryColorRight;
    private TextView memoryPercent;

    // 火箭本身
    private FrameLayout rocketContent;
    private ImageView rocket;
    private ImageView fire;
    private MagicballState rocketItem;
    private MagicballCallback switcher;
    private int rocketWidth;
    private int rocketHeight;

    // 手势控制
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float curRawX;
    private float curRawY;
    private long downTime;
    /**
     * True from ACTION_DOWN until UP or CANCEL; updateRocketVisibility reads it to choose between
     * the rocket layout and the hot-area layout.
     */
    private boolean pressed; // 按下状态

    // 特殊状态
    private boolean dragged;
    /**
     * Set when the scale-in starts and cleared when the hot area returns, so the scale runs once
     * per press and a scale that ends late does not start the flame.
     */
    private boolean rocketExpanded;
    /**
     * Kept so the infinite flame loop can be cancelled when the rocket is hidden.
     */
    private ObjectAnimator fireAnimator;

    /**
     * Message 0 sends the current rocket position to the callback at rocket size; message 1 does
     * the same reset as RocketFlyTask.onPostExecute.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                switcher.onAdStateChanged(3, rocketItem, rocketWidth, rocketHeight, true, false);
            } else if (msg.what == 1) {
                updateRocketVisibility();
                rocketItem.setCount((int) (downRawX - downX));
                rocketItem.setRate((int) (downRawY - downY));
                switcher.onAdStateChanged(0, rocketItem, hotAreaWidth, hotAreaHeight, true, false);
                StatisticsReporter.reportEvent(getContext(), "1004");
            }
        }
    };

    public MagicballHotAreaView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.magicball_hotarea_view, this);
        hotAreaContent = (LinearLayout) findViewById(R.id.magicball_hotarea_content);
        // Both sizes come from the inflated layout params, so they are the layout's declared
        // values, not measured ones.
        hotAreaWidth = hotAreaContent.getLayoutParams().width - ScreenUtils.dpToPx(getContext(), 2.0f);
        hotAreaHeight = hotAreaContent.getLayoutParams().height;
        memoryColorLeft = findViewById(R.id.magicball_memory_color_left);
        memoryColorRight = findViewById(R.id.magicball_memory_color_right);
        memoryPercent = (TextView) findViewById(R.id.magicball_memory_percent);
        rocketContent = (FrameLayout) findViewById(R.id.magicball_rocket_content);
        rocketWidth = rocketContent.getLayoutParams().width;
        rocketHeight = rocketContent.getLayoutParams().height;
        rocket = (ImageView) findViewById(R.id.magicball_rocket);
        fire = (ImageView) findViewById(R.id.magicball_fire);

        // 初始化火箭状态
        rocketItem = DataManager.getInstance().getMagicballConfig();

        // 初始化屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressed = true;
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                // The status bar height is taken off raw Y, so every stored Y is measured from
                // below the status bar; the current position starts equal to the down position, so
                // an immediate UP counts as a tap.
                downRawY = event.getRawY() - ScreenUtils.getStatusBarHeight(getContext());
                curRawX = event.getRawX();
                curRawY = event.getRawY() - ScreenUtils.getStatusBarHeight(getContext());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 火箭弹射中
                curRawX = event.getRawX();
                curRawY = event.getRawY() - ScreenUtils.getStatusBarHeight(getContext());
                if (rocketItem == null) {
                    rocketItem = new MagicballState();
                }
                // The raw pointer position minus the touch offset inside the view gives the view's
                // top-left on screen; e.g. a finger at raw x 500 touching 20 px into the view
                // stores 480.
                rocketItem.setCount((int) (curRawX - downX));
                rocketItem.setRate((int) (curRawY - downY));
                // Only moves after 300 ms switch to the rocket, so a quick tap never shows it;
                // repeated calls do not replay the scale because it runs once per press.
                if (System.currentTimeMillis() - downTime > 300) {
                    updateRocketVisibility();
                    dragged = true;
                }
                // Every move over the launcher vibrates for 100 ms and reports code 5; a move
                // elsewhere reports 6.
                if (MagicballWindowView.isOverLauncher()) {
                    vibrate2();
                    switcher.onMemoryChanged(5);
                } else {
                    switcher.onMemoryChanged(6);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                pressed = false;
                // pressed is cleared first, so the visibility update that runs when the fly task
                // ends takes the hot-area branch.
                if (MagicballWindowView.isOverLauncher()) {
                    new RocketFlyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    if (dragged) {
                        updateRocketVisibility();

                        dragged = false;
                    }

                    // Both Y values carry the same status bar offset, so it cancels out; a drift
                    // of at most 10 px on each axis counts as a tap, e.g. 6 px right and 9 px
                    // down.
                    if (Math.abs(downRawX - curRawX) <= 10 && Math.abs(downRawY - curRawY) <= 10) {
                        // 轻点事件
                        MagicballManager.getInstance().launchCleanActivity(getContext());
                    }
                    // The position is saved on a worker thread, off the UI thread.
                    ThreadUtils.postToWorker(new Runnable() {
                        @Override public void run() {
                            // rocketItem stays null if the loaded config was null and no move
                            // created one, and then nothing is saved.
                            if (rocketItem != null) {
                                DataManager.getInstance().updateMagicball(rocketItem);
                            }
                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture undoes the rocket layout but does not launch, tap or save.
                pressed = false;
                if (dragged) {
                    updateRocketVisibility();
                    dragged = false;
                }
                break;
            }
        }
        return true;
    }

    // 更新火箭的显示
    private void updateRocketVisibility() {
        if (pressed) {
            // Rocket size is reported before the views swap; the other branch reports hot-area
            // size and stops both animations.
            switcher.onAdStateChanged(0, rocketItem, rocketWidth, rocketHeight, false, true);
            hotAreaContent.setVisibility(GONE);
            rocketContent.setVisibility(VISIBLE);
            if (!rocketExpanded) {
                // 只展示一次
                startScaleAnimation();
            }
            switcher.onMemoryChanged(1);
        } else {
            if (!pressed) {
                rocketExpanded = false;
                switcher.onAdStateChanged(4, rocketItem, hotAreaWidth, hotAreaHeight, false, false);
                hotAreaContent.setVisibility(VISIBLE);
                rocketContent.setVisibility(GONE);
                // clear animation
                rocketContent.clearAnimation();
                // clearAnimation only clears view animations, so the property-based flame loop is
                // cancelled separately through fireAnimator.
                fire.clearAnimation();
                if (fireAnimator != null) {
                    fireAnimator.cancel();
                    fireAnimator = null;
                }
                switcher.onMemoryChanged(2);
            }
        }
    }

    /**
     * Grows the rocket container from zero to full size on both axes together over 300 ms, then
     * starts the flame when the set ends.
     */
    private void startScaleAnimation() {
        rocketExpanded = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rocketContent, "scaleX", 0.0f, 1.0f);
        scaleX.setInterpolator(new LinearInterpolator());
        scaleX.setDuration(300);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rocketContent, "scaleY", 0.0f, 1.0f);
        scaleY.setInterpolator(new LinearInterpolator());
        scaleY.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startFireAnimation();
            }
        });
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    private void startFireAnimation() {
        // If the finger lifted during the scale, rocketExpanded has already been cleared and the
        // flame is not started.
        if (!rocketExpanded) {
            return;
        }
        if (fireAnimator != null) {
            fireAnimator.cancel();
        }
        // Moves the flame down 10 px and back every 300 ms, repeating until it is cancelled.
        ObjectAnimator fireTrans = ObjectAnimator.ofFloat(fire, "translationY", 0.0f, 10.0f, 0.0f);
        fireAnimator = fireTrans;
        fireTrans.setDuration(300);
        fireTrans.setInterpolator(new LinearInterpolator());
        fireTrans.setRepeatCount(ObjectAnimator.INFINITE);
        fireTrans.start();
    }

    /**
     * Touch handling and the visibility update call the callback without a null check, so this
     * must run before any touch.
     */
    public void setMagicballSwitcher(MagicballCallback switcher) {
        this.switcher = switcher;
    }

    /**
     * After either call exactly one colour bar is visible; showLeftColor(false) has the same
     * effect as showRightColor(true).
     */
    public void showLeftColor(boolean visible) {
        if (visible) {
            memoryColorRight.setVisibility(GONE);
            memoryColorLeft.setVisibility(VISIBLE);
        } else {
            memoryColorRight.setVisibility(VISIBLE);
            memoryColorLeft.setVisibility(GONE);
        }
    }

    public void showRightColor(boolean visible) {
        if (visible) {
            memoryColorLeft.setVisibility(GONE);
            memoryColorRight.setVisibility(VISIBLE);
        } else {
            memoryColorLeft.setVisibility(VISIBLE);
            memoryColorRight.setVisibility(GONE);
        }
    }

    /**
     * 设置内存占比
     */
    public void setMemoryPercent(int percent) {
        memoryPercent.setText(percent + "%");
        // Both bars get one colour: below 55 the initial colour, 55 to 84 medium, 85 and up
        // finish; e.g. 70 gives medium.
        if (percent < 55) {
            memoryColorLeft.setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
            memoryColorRight.setBackgroundColor(getResources().getColor(R.color.gradient_view_initial));
        } else if (percent >= 55 && percent < 85) {
            memoryColorLeft.setBackgroundColor(getResources().getColor(R.color.gradient_view_medium));
            memoryColorRight.setBackgroundColor(getResources().getColor(R.color.gradient_view_medium));
        } else {
            memoryColorLeft.setBackgroundColor(getResources().getColor(R.color.gradient_view_finish));
            memoryColorRight.setBackgroundColor(getResources().getColor(R.color.gradient_view_finish));
        }
    }

    private void vibrate2() {
        Vibrator vib = (Vibrator)getContext().getSystemService(getContext().VIBRATOR_SERVICE);
        vib.vibrate(100);
    }

    /**
     * 屏幕适配
     */
    private int screenWidth;

    /**
     * The worker loop changes rate step by step and publishes progress, the UI thread forwards
     * each step to the callback, and onPostExecute restores the hot area.
     */
    class RocketFlyTask extends AsyncTask<Void, Void, Void> {

        // 这个方法并不运行在UI线程当中,主要用于异步操作
        @Override protected Void doInBackground(Void... params) {
            // Foreground priority helps the 8 ms tick keep to its schedule.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
            int delt;
            // The first step depends on screen width: up to 1080 px it is 2, up to 1280 it is 4,
            // up to 1920 it is 6, and wider screens use 14.
            if (screenWidth <= 1080) {
                delt = 2;
            } else if (screenWidth <= 1280) {
                delt = 4;
            } else if (screenWidth > 1280 && screenWidth <= 1920) {
                delt = 6;
            } else {
                delt = 14 ;
            }
            // 开始弹出快速移动
            while (rocketItem.getRate() > -ScreenUtils.dpToPx(AppHolder.getContext(), 200.0f)) {
                rocketItem.setRate(rocketItem.getRate() - delt);
                // In the lower half of the screen, and in the band between a quarter and a half,
                // the step is reset on each tick, and the +4 below then keeps it constant there,
                // e.g. 19 and then 22 px per tick at 1440 px wide. Once rate is at or below a
                // quarter of the screen height nothing resets the step, so it grows by 4 on each
                // tick (26, 30, ...) and the rocket speeds up.
                if (rocketItem.getRate() > ScreenUtils.screenHeight / 2) {
                    if (screenWidth <= 1080) {
                        delt = 3;
                    } else if (screenWidth <= 1280) {
                        delt = 5;
                    } else if (screenWidth > 1280 && screenWidth <= 1920) {
                        delt = 15 ;
                    } else {
                        delt = 21;
                    }
                } else if (rocketItem.getRate() > ScreenUtils.screenHeight / 4) {
                    if (screenWidth <= 1080) {
                        delt = 4;
                    } else if (screenWidth <= 1280) {
                        delt = 8;
                    } else if (screenWidth > 1280 && screenWidth <= 1920) {
                        delt = 18 ;
                    } else {
                        delt = 23;
                    }
                } else if (rocketItem.getRate() > 0) {

                }
                // 由慢变快
                delt+=4;
                // Each tick hands a step to the UI thread and then sleeps 8 ms.
                publishProgress();
                try {
                    Thread.sleep(8);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // 这是运行在UI线程当中的，可以对UI进行操作
        @Override protected void onProgressUpdate(Void... values) {
            // 刷新rate
            switcher.onAdStateChanged(3, rocketItem, rocketWidth, rocketHeight, true,
                    false);
        }

        /**
         * pressed was cleared on ACTION_UP, so this hides the rocket; the state then returns to
         * the down position and the callback gets hot-area size.
         */
        @Override protected void onPostExecute(Void aVoid) {
            // 火箭消失，火焰消失
            updateRocketVisibility();
            rocketItem.setCount((int) (downRawX - downX));
            rocketItem.setRate((int) (downRawY - downY));
            switcher.onAdStateChanged(0, rocketItem, hotAreaWidth, hotAreaHeight, true,
                    false);
            StatisticsReporter.reportEvent(getContext(), "1004");
        }
    }

    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction(); // 得到 intent Action
            // Reacts only to close-system-dialogs intents; TextUtils.equals returns false when the
            // reason extra is missing.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    // homekey广播
                }
            }
        }
    };
}
