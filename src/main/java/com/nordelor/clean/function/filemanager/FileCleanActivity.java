/*
 * Plays a scripted trash-can animation while a worker thread deletes the selected files and clears
 * the app cache, then opens a result screen. onCreate binds views, measures the screen and fills
 * ten particle start points with drawables. The first window focus starts the clean and the
 * animation chain together. The chain is a series of callbacks: the lid opens and fades, a light
 * mark shrinks, particles fly toward the can in six timed waves while it shakes, the mark regrows
 * and the lid returns. After that, the counter text goes to CleanResultActivity and the activity
 * finishes. onDestroy nulls the particle list and animation helper, which the delayed flight tasks
 * check before running.
 */
package com.nordelor.clean.function.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nordelor.clean.R;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.filemanager.animation.AnimParams;
import com.nordelor.clean.function.filemanager.animation.CleanAnimation;
import com.nordelor.clean.function.filemanager.widget.FileCleanAreaView;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.memoryclean.CleanResultActivity;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.model.junk.JunkItem;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ScreenUtils;
import com.nordelor.clean.view.RiseNumberTextView;

import java.util.ArrayList;
import java.util.List;

public class FileCleanActivity extends BaseActivity {

    @Bind(R.id.file_clean_animation_area)
    protected FileCleanAreaView mCleanArea;

    @Bind(R.id.file_clean_animation_ashcan)
    protected ImageView mAshcan;

    @Bind(R.id.file_clean_animation_ashcanlid)
    protected ImageView mAshcanLid;

    @Bind(R.id.file_clean_animation_root)
    protected FrameLayout mRootView;

    @Bind(R.id.file_clean_animation_state_memory)
    protected RiseNumberTextView mCleanMemory;

    @Bind(R.id.file_clean_animation_state_unit)
    protected TextView mMemoryUnit;

    @Bind(R.id.file_clean_animation_state_txt)
    protected TextView mCleanMemoryState;

    @Bind(R.id.file_clean_animation_light)
    protected ImageView mCleanLight;

    @Bind(R.id.file_clean_animation_light_mark)
    protected View mLightMark;

    @Bind(R.id.file_clean_animation_ad)
    protected LinearLayout mResultAd;

    private int screenWidth;
    private int screenHeight;
    /**
     * Holds ten start points with drawables, filled by initParticlePositions and read by index 0
     * to 9 in startParticles; releaseResources sets it to null.
     */
    private List<AnimParams> mParticles = new ArrayList<AnimParams>();
    private int[] mPartImgIds = {R.drawable.file_clean_animation_star,
            R.drawable.file_clean_animation_page, R.drawable.file_clean_animation_book};
    /**
     * The can's size comes from its layout params, not its measured size, so these hold pixel
     * values only when the layout gives fixed dimensions. startParticles aims a third of each into
     * the can.
     */
    private int mAshcanW;
    private int mAshcanH;
    /**
     * Edge length in pixels of each flying particle, 36dp converted for this screen.
     */
    private int PARTICLESIZE;
    /**
     * Static, so all instances share these arrays and each onCreate overwrites them. Each row is
     * an x,y start point in pixels; PARTIMGORDER holds the drawable id for the same index.
     */
    private static final int[][] POSITIONS = new int[10][2];
    private static final int[] PARTIMGORDER = new int[10];
    private CleanAnimation mCleanAnimation;
    private boolean cleanStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An OutOfMemoryError while inflating the layout or loading the particle drawables closes
        // the activity instead of crashing. Because the entry flag is written last, it is stored
        // only when setup completed.
        try {
            setContentView(R.layout.file_clean_animation_layout);
            initViews();
            initParticlePositions();
            PreferenceUtils.putBoolean("file_clean_enter", true);
        } catch (OutOfMemoryError e) {
            finish();
        }
    }

    @Override
    protected void initContent() {

    }

    private void initViews() {
        // Must run before initParticlePositions, which reads mAshcan's layout params.
        ButterKnife.bind(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        // Height below the status bar; the particle start rows and the can target are both
        // computed from this reduced height.
        screenHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this);
        mCleanAnimation = new CleanAnimation(this);
        PARTICLESIZE = ScreenUtils.dp2px(this, 36.0F);
        // The controller is prepared and its clean list built here, before loadCleanInfo later
        // asks it for the selected files.
        FileManagerController.getInstance().prepareClean();
        FileManagerController.getInstance().initCleanList();
    }

    private void initParticlePositions() {
        // Right edge of a horizontally centered can, less 15dp; it is used only for the rounding
        // in rowHeight.
        int ashcanStartY = screenWidth / 2 + (int) getResources().getDimension(R.dimen.file_clean_animation_ashcan_width) / 2 - ScreenUtils
                .dp2px(this, 15.0F);
        // Top of the can (height minus bottom margin minus can height) plus 5dp, raised by
        // ashcanStartY rounded past the next multiple of 22. For ashcanStartY 50, 50 / 22 = 2 and
        // (2 + 1) * 22 = 66 is subtracted; for exactly 44 it is also 66.
        int rowHeight = screenHeight - (int) getResources().getDimension(R.dimen.file_clean_animation_ashcan_marginbottom) - (int) getResources()
                .getDimension(R.dimen.file_clean_animation_ashcan_height) + ScreenUtils.dp2px(this, 5.0F) - (ashcanStartY / 22 + 1) * 22;
        // Some start points lie left of the screen or past its right edge, and others near the
        // middle. Each one sits between 15dp and 55dp above rowHeight.
        POSITIONS[0][0] = -ScreenUtils.dp2px(this, 50.0F);
        POSITIONS[0][1] = rowHeight - ScreenUtils.dp2px(this, 20.0F);
        POSITIONS[1][0] = screenWidth + ScreenUtils.dp2px(this, 10.0F);
        POSITIONS[1][1] = rowHeight - ScreenUtils.dp2px(this, 30.0F);
        POSITIONS[2][0] = screenWidth + ScreenUtils.dp2px(this, 60.0F);
        POSITIONS[2][1] = rowHeight - ScreenUtils.dp2px(this, 30.0F);
        POSITIONS[3][0] = screenWidth / 2 - ScreenUtils.dp2px(this, 20.0F);
        POSITIONS[3][1] = rowHeight - ScreenUtils.dp2px(this, 40.0F);
        POSITIONS[4][0] = screenWidth / 2 - ScreenUtils.dp2px(this, 20.0F);
        POSITIONS[4][1] = rowHeight - ScreenUtils.dp2px(this, 55.0F);
        POSITIONS[5][0] = screenWidth + ScreenUtils.dp2px(this, 20.0F);
        POSITIONS[5][1] = rowHeight - ScreenUtils.dp2px(this, 15.0F);
        POSITIONS[6][0] = screenWidth + ScreenUtils.dp2px(this, 50.0F);
        POSITIONS[6][1] = rowHeight - ScreenUtils.dp2px(this, 30.0F);
        POSITIONS[7][0] = screenWidth / 2 - ScreenUtils.dp2px(this, 35.0F);
        POSITIONS[7][1] = rowHeight - ScreenUtils.dp2px(this, 25.0F);
        POSITIONS[8][0] = screenWidth + ScreenUtils.dp2px(this, 50.0F);
        POSITIONS[8][1] = rowHeight - ScreenUtils.dp2px(this, 35.0F);
        POSITIONS[9][0] = screenWidth / 2 - ScreenUtils.dp2px(this, 15.0F);
        POSITIONS[9][1] = rowHeight - ScreenUtils.dp2px(this, 50.0F);
        // Mixes the three drawables by fixed index, so each start point always gets the same
        // image.
        PARTIMGORDER[0] = mPartImgIds[1];
        PARTIMGORDER[1] = mPartImgIds[0];
        PARTIMGORDER[2] = mPartImgIds[2];
        PARTIMGORDER[3] = mPartImgIds[0];
        PARTIMGORDER[4] = mPartImgIds[2];
        PARTIMGORDER[5] = mPartImgIds[1];
        PARTIMGORDER[6] = mPartImgIds[0];
        PARTIMGORDER[7] = mPartImgIds[2];
        PARTIMGORDER[8] = mPartImgIds[0];
        PARTIMGORDER[9] = mPartImgIds[1];
        // Builds the AnimParams in index order, matching the get(0) to get(9) calls in
        // startParticles.
        for (int i = 0; i < 10; i++) {
            AnimParams item = new AnimParams();
            item.setX(POSITIONS[i][0]);
            item.setY(POSITIONS[i][1]);
            item.setDrawable(getResources().getDrawable(PARTIMGORDER[i]));
            mParticles.add(item);
        }
        // Read from layout params because the view has not been measured yet during onCreate.
        mAshcanW = mAshcan.getLayoutParams().width;
        mAshcanH = mAshcan.getLayoutParams().height;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The clean runs on the first focus gain only, not again when the window regains focus.
        if (hasFocus && !cleanStarted) {
            cleanStarted = true;
            // The animation runs on the main thread while loadCleanInfo deletes on a worker.
            // Neither step waits for the other; they meet only through the counter views.
            startAshcanAnimation();
            loadCleanInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MagicballManager's window is hidden on each resume and shown again only from onDestroy.
        MagicballManager.getInstance().setWindowHidden(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MagicballManager.getInstance().setWindowHidden(false);
        // Runs after super.onDestroy; flight tasks still queued afterwards find null fields and
        // skip their flights.
        releaseResources();
    }

    private void startAshcanAnimation() {
        // Entry to the animation chain: an 800ms lid opening, then a 300ms fade, which in turn
        // starts lowerLightMark.
        openAshcanLid(800, 300);
    }

    private void shakeAshcan(long delay) {
        // Posted with the given delay; startParticles passes its base delay plus 1000ms, which
        // places the shake between the second and third particle waves.
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                final AnimatorSet aset = new AnimatorSet();
                // A bottom-center pivot keeps the can's base in place while it widens and
                // flattens.
                mAshcan.setPivotX(mAshcan.getWidth() / 2);
                mAshcan.setPivotY(mAshcan.getHeight());
                // A top pivot keeps the light's top edge fixed while it stretches downward.
                mCleanLight.setPivotY(0);
                ObjectAnimator lightScaleY = ObjectAnimator.ofFloat(mCleanLight, "scaleY", 1f, 1.13f, 1f);
                lightScaleY.setDuration(1200);
                // Each animator goes from 1 to its peak and back over 1200ms and repeats once, so
                // one shake lasts 2400ms.
                lightScaleY.setRepeatCount(1);
                lightScaleY.setInterpolator(new LinearInterpolator());
                ObjectAnimator ashcanScaleX = ObjectAnimator.ofFloat(mAshcan, "scaleX", 1f, 1.2f, 1f);
                ashcanScaleX.setDuration(1200);
                ashcanScaleX.setRepeatCount(1);
                ashcanScaleX.setInterpolator(new LinearInterpolator());
                ObjectAnimator ashcanScaleY = ObjectAnimator.ofFloat(mAshcan, "scaleY", 1f, 0.8f, 1f);
                ashcanScaleY.setDuration(1200);
                ashcanScaleY.setRepeatCount(1);
                ashcanScaleY.setInterpolator(new LinearInterpolator());

                // The two play/with calls tie all three animators into one group that starts
                // together.
                aset.play(ashcanScaleX).with(ashcanScaleY);
                aset.play(ashcanScaleY).with(lightScaleY);
                aset.start();
            }
        }, delay);

    }


    /**
     * Schedules ten flights in six waves, at base delay +0, +500, +1500, +2500, +3500 and +4000ms,
     * plus a shake at +1000ms. Every particle aims at the same point inside the can. Only the last
     * flight carries a listener, and that listener continues the chain.
     */
    private void startParticles(long rightNow) {
        int particlesLocInWindow[] = new int[2];
        // Subtracting the root's window position below makes the target relative to mRootView, the
        // view passed to every flight.
        mRootView.getLocationInWindow(particlesLocInWindow);
        int des[] = new int[2];
        // Left and top edges of the horizontally centered can, with the top lowered by 10dp.
        des[0] = (screenWidth / 2 - (int) getResources().getDimension(R.dimen.file_clean_animation_ashcan_width) / 2);
        des[1] = screenHeight - (int) getResources().getDimension(R.dimen.file_clean_animation_ashcan_marginbottom) - (int) getResources()
                .getDimension(R.dimen.file_clean_animation_ashcan_height) + ScreenUtils.dp2px(this, 10.0F);
        // Aims a third of the can's size inside its top-left corner. For a 1080px screen, a 300px
        // can and a root at window x 0: des[0] = 540 - 150 = 390, and toXDelta = 390 + 100 = 490.
        final float toXDelta = des[0] - particlesLocInWindow[0] + mAshcanW / 3;
        final float toYDelta = des[1] - particlesLocInWindow[1] + mAshcanH / 3;
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The null check lets a task posted before onDestroy skip once
                    // releaseResources has cleared these fields. Any exception from a flight is
                    // swallowed, so it does not reach the main thread's looper.
                    if (mCleanAnimation != null && mParticles != null) {
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(0).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(0).getX(), mParticles.get(0).getY()
                                , toXDelta, toYDelta, 1500, null);
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCleanAnimation != null && mParticles != null) {
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(1).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(1).getX(), mParticles.get(1).getY()
                                , toXDelta, toYDelta, 1400, null);
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(2).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(2).getX(), mParticles.get(2).getY()
                                , toXDelta, toYDelta, 1600, null);
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow + 500);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCleanAnimation != null && mParticles != null) {
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(3).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(3).getX(), mParticles.get(3).getY()
                                , toXDelta, toYDelta, 1100, null);
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(4).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(4).getX(), mParticles.get(4).getY()
                                , toXDelta, toYDelta, 1400, null);
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow + 1500);
        shakeAshcan(rightNow + 1000);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCleanAnimation != null && mParticles != null) {
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(5).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(5).getX(), mParticles.get(5).getY()
                                , toXDelta, toYDelta, 1000, null);
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(6).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(6).getX(), mParticles.get(6).getY()
                                , toXDelta, toYDelta, 1500, null);
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow + 2500);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCleanAnimation != null && mParticles != null) {
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(7).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(7).getX(), mParticles.get(7).getY()
                                , toXDelta, toYDelta, 1500, null);
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(8).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(8).getX(), mParticles.get(8).getY()
                                , toXDelta, toYDelta, 1500, null);
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow + 3500);
        ThreadUtils.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCleanAnimation != null && mParticles != null) {
                        // This listener is the only link from the flights to the rest of the
                        // chain. If this flight throws or is skipped, the light mark never rises
                        // and the result screen is not opened.
                        mCleanAnimation.animateFlight(mRootView, mParticles.get(9).getDrawable(), PARTICLESIZE, PARTICLESIZE, mParticles.get(9).getX(), mParticles.get(9).getY()
                                , toXDelta, toYDelta, 1200, new CleanAnimation.AnimationEndListener() {
                                    @Override
                                    public void onFinish() {
                                        startLightMarkRise(0);
                                    }
                                });
                    }
                } catch (Exception e) {

                }
            }
        }, rightNow + 4000);
    }

    /**
     * Rotates the lid from 0 to 120 degrees over duration ms with acceleration. When the rotation
     * ends, the lid fades over ashcanLidOutDur ms, and lowerLightMark starts at the same moment
     * without waiting for the fade.
     */
    private void openAshcanLid(long duration, final long ashcanLidOutDur) {
        ObjectAnimator lidRotate = ObjectAnimator.ofFloat(mAshcanLid, "rotation", 0, 120);
        // The pivot is the lid's bottom-right corner, read from its measured size. That size is
        // available because this method is reached only after the first focus gain.
        mAshcanLid.setPivotX(mAshcanLid.getWidth());
        mAshcanLid.setPivotY(mAshcanLid.getHeight());
        lidRotate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator ashcanLidOut = ObjectAnimator.ofFloat(mAshcanLid, "alpha", 1, 0);
                ashcanLidOut.setDuration(ashcanLidOutDur);
                ashcanLidOut.setInterpolator(new LinearInterpolator());
                ashcanLidOut.start();
                lowerLightMark();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lidRotate.setInterpolator(new AccelerateInterpolator());
        lidRotate.setDuration(duration);
        lidRotate.start();
    }

    /**
     * Reached from the last particle's flight listener; it hands off to raiseLightMark.
     */
    private void startLightMarkRise(long nowTime) {
        raiseLightMark();
    }

    private void lowerLightMark() {
        // A pivot half the view's height above its top makes the mark collapse toward a point
        // above itself. The end of this shrink starts startParticles with no extra delay.
        mLightMark.setPivotY(-mLightMark.getHeight() / 2);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLightMark, "scaleY", 1, 0);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startParticles(0);
            }
        });
        objectAnimator.setDuration(1200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    private void raiseLightMark() {
        // A top pivot grows the mark downward from its top edge back to full height.
        mLightMark.setPivotY(0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLightMark, "scaleY", 0, 1);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the mark is full, the lid fades back in over 300ms and only then rotates
                // from 120 back to 0 over 700ms, reversing openAshcanLid.
                AnimatorSet animatorSet = new AnimatorSet();
                ObjectAnimator ashcanLidIn = ObjectAnimator.ofFloat(mAshcanLid, "alpha", 0, 1);
                ashcanLidIn.setDuration(300);
                ashcanLidIn.setInterpolator(new LinearInterpolator());
                ObjectAnimator lidRotate = ObjectAnimator.ofFloat(mAshcanLid, "rotation", 120, 0);
                lidRotate.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Closing the lid ends the screen. The result activity receives the title
                        // string and the current text of the counter and unit views, whatever they
                        // show at that moment, and then this activity finishes.
                        Intent intent = new Intent(FileCleanActivity.this, CleanResultActivity.class);
                        intent.putExtra(CleanResult.Keys.typeKey, 1);
                        intent.putExtra(CleanResult.Keys.sizeKey, mCleanMemory.getText());
                        intent.putExtra(CleanResult.Keys.sizeUnitKey, mMemoryUnit.getText());
                        intent.putExtra(CleanResult.Keys.titleKey, getString(R.string.file_view_name));
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                lidRotate.setInterpolator(new AccelerateInterpolator());
                lidRotate.setDuration(700);
                animatorSet.play(ashcanLidIn).before(lidRotate);
                animatorSet.start();
            }
        });
        objectAnimator.setDuration(1200);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    private void loadCleanInfo() {
        // Deletion and cache clearing run on a worker. The display update is posted back to the
        // main thread because it touches views.
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                final List<JunkItem> junkList = FileManagerController.getInstance().getSelectedFiles();
                CacheCleaner.clearAppCache(handler);
                CacheCleaner.deleteJunkFiles(junkList, handler);
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Sums the sizes of the selected items; a null or empty list yields 0.
                        long totalSize = 0;
                        if (junkList != null && junkList.size() > 0) {
                            for (JunkItem junkItem : junkList) {
                                totalSize += junkItem.getSize();
                            }
                        }
                        // The display unit and rounded value come from CacheCleaner. Both are kept
                        // final for the end listener, while unit and value below may change for
                        // the count-up.
                        final String sizeUnit = CacheCleaner.sizeUnit(totalSize);
                        final float sizeValue = CacheCleaner.roundSize(totalSize);
                        String unit = sizeUnit;
                        float value = sizeValue;
                        // small sizes count up in the next smaller unit
                        if (value <= 5.0F) {
                            if (unit.equals("")) {
                                unit = "";
                                value *= 1024;
                            } else if (unit.equals("")) {
                                unit = "";
                                value *= 1024;
                            } else if (unit.equals("")) {
                                unit = "";
                                value *= 1024;
                            }
                        }
                        // The unit is set before counting so it matches the value being counted.
                        mMemoryUnit.setText(unit);
                        // The counter rises from 0 to value over 6500ms, and its end listener then
                        // replaces the count with the rounded value.
                        mCleanMemory.setValueRange(0, value);
                        mCleanMemory.setDuration(6500);
                        mCleanMemory.setOnEnd(new RiseNumberTextView.OnEndListener() {
                            @Override
                            public void onEnd() {
                                // the final figure is shown in the original unit
                                mCleanMemory.setText("" + sizeValue);
                                mMemoryUnit.setText(sizeUnit);
                                // The state text changes only when the count-up ends, not when the
                                // worker finishes.
                                mCleanMemoryState.setText(getResources().getString(R.string.file_clean_state_clear));
                            }
                        });
                        mCleanMemory.startAnimation();
                    }
                });
            }
        });
    }


    /**
     * Starts this screen with a plain intent and no extras; the files it cleans come from
     * FileManagerController's selection.
     */
    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, FileCleanActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * Nulls the fields that queued flight tasks check. The two message codes are removed from the
     * handler before it is dropped.
     */
    private void releaseResources() {
        if (mParticles != null) {
            mParticles.clear();
            mParticles = null;
        }
        if (mPartImgIds != null) {
            mPartImgIds = null;
        }
        if (handler != null) {
            handler.removeMessages(4352);
            handler.removeMessages(4354);
            handler = null;
        }
        if (mCleanAnimation != null) {
            mCleanAnimation = null;
        }
    }

    /**
     * Passed to both CacheCleaner calls. Every message falls to the default branch, so receiving
     * one has no effect here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}
