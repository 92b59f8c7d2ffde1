/*
 * Plays the launch-pad sequence for the floating ball: the launcher image fades, an element rises,
 * then two clouds fade in, after which a LaunchListener is told the launch finished.
 * fadeInLauncher starts the chain, the end of each step's animation starts the next, and durations
 * get shorter on wider screens. Separately, setFingerHidden shows a bouncing finger hint that
 * loops until it is hidden or the view is detached.
 */
package com.nordelor.clean.function.magicball.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordelor.clean.R;
import com.nordelor.clean.utils.ScreenUtils;

public class MagicballRocketLuancher extends LinearLayout {

    /** 监听火箭发射的结束 **/
    public interface LaunchListener {
        /**
         * Called when the cloud fade ends; only the listener from the latest fadeInLauncher call
         * receives it.
         */
        void onLaunchFinished();
    }

    /** 发射台本身的Size **/
    public static int launcherWidth;
    /**
     * Static like launcherWidth, so the last instance built sets both; it is read from a dimension
     * resource, not from the layout.
     */
    public static int launchpadHeight;

    private ImageView finger;
    private RelativeLayout cloudContent;
    private ImageView cloudLeft;
    private ImageView cloudRight;
    private ImageView rise;
    private ImageView launcherImage;
    private LaunchListener listener;
    /**
     * Once set it stays true here, so later fadeInLauncher calls do not start a second chain.
     */
    private boolean launching;
    private ObjectAnimator fingerAnim;

    public MagicballRocketLuancher(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.magicball_rocket_launcher, this);
        launcherImage = (ImageView) findViewById(R.id.magicball_clean_launcher);
        launcherWidth = launcherImage.getLayoutParams().width;
        launchpadHeight = (int) getContext().getResources().getDimension(R.dimen.magicball_rocket_launchpad_height);
        finger = (ImageView) findViewById(R.id.magicball_clean_finger);
        cloudContent = (RelativeLayout) findViewById(R.id.magicball_clean_clound_content);
        cloudLeft = (ImageView) findViewById(R.id.magicball_clean_cloud_left);
        cloudRight = (ImageView) findViewById(R.id.magicball_clean_cloud_right);
        rise = (ImageView) findViewById(R.id.magicball_clean_rise);

        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }
    /** 判断手指是否出现 **/
    public void setFingerHidden(boolean hidden) {
        if (hidden) {
            finger.setVisibility(GONE);
            if (fingerAnim != null) {
                fingerAnim.cancel();
            }
        } else {
            finger.setVisibility(VISIBLE);
            startFingerBounce();
        }
    }

    private void startFingerBounce() {
        // A bounce that is already running is left alone, so repeated setFingerHidden(false) calls
        // do not stack animators.
        if (fingerAnim != null && fingerAnim.isStarted()) {
            return;
        }
        // Moves the finger down 80 px and back every 500 ms until it is cancelled.
        ObjectAnimator move = ObjectAnimator.ofFloat(finger, "translationY", 0.0f, 80.0f, 0.0f);
        fingerAnim = move;
        move.setInterpolator(new LinearInterpolator());
        // -1表示一直执行（无限循环）
        move.setRepeatCount(ObjectAnimator.INFINITE);
        move.setDuration(500);
        move.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bounce loops forever, so it is cancelled here to stop it once the view leaves the
        // window.
        if (fingerAnim != null) {
            fingerAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    // 渐变背景框本身
    public void fadeInLauncher(boolean fadeIn, LaunchListener l) {
        // The listener is replaced even while a launch is running, so the new one receives that
        // launch's finish.
        listener = l;
        if (!launching) {
            launching = true;
            // fadeIn true animates alpha from 0 to 1, false from 1 to 0, over 300 ms; in both
            // cases the rise follows when it ends.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(launcherImage, "alpha", fadeIn ? 0f : 1f,
                fadeIn ? 1f : 0.0f);
            alpha.setDuration(300);
            alpha.setInterpolator(new LinearInterpolator());
            alpha.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // 执行上升和alpha效果
                    riseLauncher();
                }
            });
            alpha.start();
        }
    }

    private void riseLauncher() {
        // The first rise swaps the launcher image for the cloud container; later calls find the
        // container visible and skip the swap.
        if (cloudContent.getVisibility() == GONE) {
            cloudContent.setVisibility(VISIBLE);
            launcherImage.setVisibility(GONE);
        }
        // Slides the rise view up from an offset of magicball_launcher_height to its laid-out
        // position.
        ObjectAnimator riseAnim = ObjectAnimator.ofFloat(rise, "translationY", getContext().getResources().getDimension(R.dimen.magicball_launcher_height),
            0.0f);
        // Screens 1920 px and wider use 200 ms, 1280 to 1919 px use 250 ms, and narrower screens
        // use 350 ms; e.g. 1440 px gives 250 ms.
        if (screenWidth >= 1920) {
            riseAnim.setDuration(200);
        } else if (screenWidth >= 1280) {
            riseAnim.setDuration(250);
        } else {
            riseAnim.setDuration(350);
        }
        riseAnim.setInterpolator(new LinearInterpolator());
        riseAnim.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showClouds();
            }
        });
        riseAnim.start();
    }

    private void showClouds() {
        // Both clouds are shown together, so checking the left one is enough.
        if (cloudLeft.getVisibility() == GONE) {
            cloudLeft.setVisibility(VISIBLE);
            cloudRight.setVisibility(VISIBLE);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator leftAnim = ObjectAnimator.ofFloat(cloudLeft, "alpha", 0f, 1f);
        // Uses the same width steps as the rise, but the narrowest case uses 300 ms; both clouds
        // share the value, so they fade in together.
        if (screenWidth >= 1920) {
            leftAnim.setDuration(200);
        } else if (screenWidth >= 1280) {
            leftAnim.setDuration(250);
        } else {
            leftAnim.setDuration(300);
        }
        leftAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator rightAnim = ObjectAnimator.ofFloat(cloudRight, "alpha", 0f, 1f);
        if (screenWidth >= 1920) {
            rightAnim.setDuration(200);
        } else if (screenWidth >= 1280) {
            rightAnim.setDuration(250);
        } else {
            rightAnim.setDuration(300);
        }
        rightAnim.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A null listener skips the notification.
                if (listener != null) {
                    listener.onLaunchFinished();
                }
            }
        });
        animatorSet.playTogether(leftAnim, rightAnim);
        animatorSet.start();
    }

    /**
     * 屏幕适配
     */
    private int screenWidth;
}
