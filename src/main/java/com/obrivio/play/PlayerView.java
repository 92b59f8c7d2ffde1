/*
 * Hosts a SurfaceView centered in a black frame and forwards playback calls to an inner IPlayer,
 * relaying that player's callbacks to an external listener, or to a no-op one when none is set.
 * Callers must run init() first, which builds the surface and the inner player and makes this view
 * the player's listener. They then call show() with an activity, which sizes and adds the surface,
 * and playback begins once the surface reports that it was created. Pause/resume and the surface
 * callbacks share mIsPaused, mIsRestarted and mSurfaceDestroyed to choose between resuming,
 * restarting on a new surface or showing the end page.
 */
package com.obrivio.play;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout implements IPlayer, IPlayerListener {
    private static final String TAG = PlayerView.class.getSimpleName();
    /**
     * Set by show() and cleared by destroy(); while it is null, updateSurfaceViewParams leaves the
     * surface size untouched.
     */
    private Activity mActivity;

    // 内部播放器
    private IPlayer mInnerPlayer;

    // 是否播放声音
    private boolean mHasVoice = true;

    // 播放器回调
    private IPlayerListener mPlayerListener;

    // surfaceviewHolder
    private SurfaceHolder mSurfaceHolder;

    // surface
    private SurfaceViewCallBack mCallBack;

    // 视频SDK回调
    private IVideoSdkListener mVideoSdkListener;

    // Application Context
    private Context mContext;
    // 是否已暂停
    private boolean mIsPaused;

    // 是否已重播
    private boolean mIsRestarted;

    // surfaceview
    private SurfaceView mSurfaceView;

    // surfaceview的高度
    private int mSurfaceViewHeight;

    // surfaceview的宽度
    private int mSurfaceViewWidth;
    // 视频高度
    private double mVideoHeight;

    // 视频宽度
    private double mVideoWidth;
    // 是否已销毁surface
    private boolean mSurfaceDestroyed;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the application context is kept, and initSurface builds the SurfaceView from it
        // rather than from the activity.
        mContext = context.getApplicationContext();
    }

    // 创建播放器
    private IPlayer createPlayer() {
        return new DefaultPlayer();
    }

    /**
     * Detaches each non-null view from its parent, empties it if it is a group and drops its
     * drawing cache; a failure on one view is swallowed, so the remaining views are still handled.
     */
    private void destroyView(View... views) {
        if (views == null || views.length == 0) {
            return;
        }

        for (View view : views) {
            if (view != null) {
                try {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    if (view instanceof ViewGroup) {
                        ((ViewGroup) view).removeAllViews();
                    }
                    view.destroyDrawingCache();
                } catch (Throwable e) {
                }
            }
        }
    }

    private IPlayerListener getPlayerListener() {
        // Installs a no-op listener on demand so callbacks can be relayed without null checks;
        // after destroy clears the field, the next call creates a fresh one.
        if (mPlayerListener == null) {
            mPlayerListener = new NoOpPlayerListener();
        }
        return mPlayerListener;
    }

    // 获取surfaceview的高度
    private int getSurfaceHeight(final Activity activity) {
        int height;
        // Below KitKat the resource display metrics are read; otherwise the display's real metrics
        // are used, which include the area held by system bars.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            height = activity.getApplication().getResources().getDisplayMetrics().heightPixels;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            height = realDisplayMetrics.heightPixels;
        }
        return height;
    }

    // 获取surfaceview的宽度
    private int getSurfaceWidth(final Activity activity) {
        int width;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            width = activity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        } else {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            display.getRealMetrics(realDisplayMetrics);
            width = realDisplayMetrics.widthPixels;
        }
        return width;
    }

    // 初始化内部播放器
    private void initInnerPlayer(IPlayer player) {
        // A null player falls back to createPlayer; either way this view becomes the inner
        // player's listener, so its events reach the on* methods here and, through them, the
        // external listener.
        if (player == null) {
            mInnerPlayer = createPlayer();
        } else {
            mInnerPlayer = player;
        }
        mInnerPlayer.setPlayerListener(this);
    }

    // 初始化Surface
    private void initSurface() {
        // The SurfaceView is created only once; when resume rebuilds the surface, the same view,
        // already in the layout, is kept and only a new callback is registered on its holder.
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(mContext);
        }

        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCallBack = new SurfaceViewCallBack();
        mSurfaceHolder.addCallback(mCallBack);
    }

    /**
     * 1.判断宽高比
     * 2.如果h/w<物理尺寸h/w，以视频h为物理尺寸h；如果h/w>=物理尺寸h/w,以视频w为物理尺寸w
     * 3.宽高=物理尺寸宽高*缩放比例
     */
    private void updateSurfaceViewParams(final int orientation) {
        if (mActivity != null) {
            int surfaceWidth = getSurfaceWidth(mActivity);
            int surfaceHeight = getSurfaceHeight(mActivity);
            // A video dimension still at zero falls back to the display size, which gives a scale
            // of 1 on that axis.
            if (mVideoWidth == 0) {
                mVideoWidth = surfaceWidth;
            }
            if (mVideoHeight == 0) {
                mVideoHeight = surfaceHeight;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                int temp = surfaceWidth;
                surfaceWidth = surfaceHeight;
                surfaceHeight = temp;
            }
            float scaleW = surfaceWidth * 1f / (float) mVideoWidth;
            float scaleH = surfaceHeight * 1f / (float) mVideoHeight;
            // Taking the smaller scale fits the video inside the display while keeping its aspect
            // ratio. For example, a 1080x1920 display and a 1280x720 video give scaleW 0.84375 and
            // scaleH about 2.67, so the surface becomes 1080x607 (607.5 truncated), centered with
            // bars above and below.
            float scale = Math.min(scaleW, scaleH);
            mSurfaceViewWidth = (int) (mVideoWidth * scale);
            mSurfaceViewHeight = (int) (mVideoHeight * scale);
            LayoutParams layoutParams = new LayoutParams(mSurfaceViewWidth, mSurfaceViewHeight);
            layoutParams.gravity = Gravity.CENTER;
            mSurfaceView.setLayoutParams(layoutParams);
        }
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#destroy()
     */
    @Override
    public void destroy() {
        // Order matters: the inner player is destroyed first, and the surface callback is removed
        // so later surface events do not reach the cleared player. The listener hears
        // onPlayerDestroy before it is dropped, and the surface view is detached last. A failure
        // at any step silently skips the steps after it.
        try {
            if (mInnerPlayer != null) {
                mInnerPlayer.destroy();
                mInnerPlayer = null;
            }
            if (mSurfaceHolder != null) {
                if (mCallBack != null) {
                    mSurfaceHolder.removeCallback(mCallBack);
                }
                mSurfaceHolder = null;
            }
            getPlayerListener().onPlayerDestroy();
            mPlayerListener = null;
            mActivity = null;
            destroyView(mSurfaceView);
        } catch (Throwable ignored) {

        }
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#getCurrentPosition()
     */
    @Override
    public int getCurrentPosition() {
        // Like the other plain forwards, this needs init() to have run and destroy() not yet,
        // because mInnerPlayer is null outside that span.
        return mInnerPlayer.getCurrentPosition();
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#getDuration()
     */
    @Override
    public int getDuration() {
        return mInnerPlayer.getDuration();
    }

    public PlayerView init() {
        init(null);
        return this;
    }

    public PlayerView init(IPlayer player) {
        // The surface is prepared before the inner player is created; show() later adds that
        // surface to this layout.
        initSurface();
        initInnerPlayer(player);
        return this;
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#isPlaying()
     */
    @Override
    public boolean isPlaying() {
        return mInnerPlayer.isPlaying();
    }

    /**
     * The on* methods relay the inner player's events to the external listener unchanged.
     */
    @Override
    public void onBufferEnd() {
        getPlayerListener().onBufferEnd();
    }

    @Override
    public void onBufferStart() {
        getPlayerListener().onBufferStart();
    }

    @Override
    public void onPlayCompleted() {
        getPlayerListener().onPlayCompleted();
    }

    @Override
    public void onPlayProgress(int time) {
        getPlayerListener().onPlayProgress(time);
    }

    @Override
    public void onPlayStart() {
        getPlayerListener().onPlayStart();
    }

    @Override
    public void onPlayerDestroy() {
        getPlayerListener().onPlayerDestroy();
    }

    @Override
    public void onPositionPercentage(int percentage) {
        getPlayerListener().onPositionPercentage(percentage);
    }

    @Override
    public void onPrepareFailed(String error) {
        getPlayerListener().onPrepareFailed(error);
    }

    @Override
    public void onPrepareSuccess() {
        getPlayerListener().onPrepareSuccess();
    }

    @Override
    public void onRestarted() {
        // Clears the lost-surface flag, so a later surfaceCreated treats the surface as live
        // instead of restarting or showing the end page.
        mSurfaceDestroyed = false;
        getPlayerListener().onRestarted();
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#pause()
     */
    @Override
    public void pause() {
        try {
            // Marking paused and clearing mIsRestarted arms the next resume(); the SDK listener
            // hears onPauseSkip before the inner player pauses, and any failure is swallowed.
            mIsPaused = true;
            mIsRestarted = false;
            if (mVideoSdkListener != null) {
                mVideoSdkListener.onPauseSkip();
            }
            mInnerPlayer.pause();
        } catch (Throwable e) {

        }
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#play()
     */
    @Override
    public void play() {
        mInnerPlayer.play();
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#prepareAsync()
     */
    @Override
    public PlayerView prepareAsync() {
        mInnerPlayer.prepareAsync();
        return this;
    }

    @Override
    public void restart(final SurfaceHolder sh) {
        mInnerPlayer.restart(sh);
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#resume()
     */
    @Override
    public void resume() {
        try {
            // Runs once per pause, because mIsRestarted blocks a second resume until pause clears
            // it. If the surface was lost meanwhile, the old callback is removed so surfaceCreated
            // does not run twice, a new one is registered, and playback continues in
            // surfaceCreated through restart on the new holder. Otherwise the inner player resumes
            // at once.
            if (mIsPaused && !mIsRestarted) {
                mIsPaused = false;
                mIsRestarted = true;
                if (mSurfaceDestroyed) {
                    // surface已销毁
                    if (mSurfaceHolder != null && mCallBack != null) {
                        mSurfaceHolder.removeCallback(mCallBack);
                    }
                    initSurface();
                } else {
                    if (mVideoSdkListener != null) {
                        mVideoSdkListener.onRestartSkip();
                    }
                    mInnerPlayer.resume();
                }

                // onResume is reported in both branches, without waiting for a rebuilt surface to
                // be created.
                if (mVideoSdkListener != null) {
                    mVideoSdkListener.onResume();
                }
            }
        } catch (Throwable e) {
        }
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#setDataUrl(java.lang.String)
     */
    @Override
    public PlayerView setDataUrl(String dataUrl) {
        mInnerPlayer.setDataUrl(dataUrl);
        return this;
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#setDisplay(android.view.SurfaceHolder)
     */
    @Override
    public PlayerView setDisplay(SurfaceHolder sh) {
        mInnerPlayer.setDisplay(sh);
        return this;
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#setHasVoice(boolean)
     */
    @Override
    public PlayerView setHasVoice(final boolean hasVoice) {
        mHasVoice = hasVoice;
        mInnerPlayer.setHasVoice(mHasVoice);
        return this;
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#setPlayerListener(com.obrivio.play.IPlayerListener)
     */
    @Override
    public PlayerView setPlayerListener(IPlayerListener playerListener) {
        // A null listener is allowed; getPlayerListener then substitutes a no-op one.
        mPlayerListener = playerListener;
        return this;
    }

    @Override
    public PlayerView setRequestedOrientation(final int orientation) {
        // Recomputes the surface size for the orientation, then asks for a new layout pass to
        // apply it.
        updateSurfaceViewParams(orientation);
        requestLayout();
        return this;
    }

    @Override
    public PlayerView setVideoHeight(int videoHeight) {
        // Video dimensions are only stored; they take effect at the next size computation in show,
        // setRequestedOrientation or a restarted surface.
        mVideoHeight = videoHeight;
        return this;
    }

    @Override
    public PlayerView setVideoSdkListener(final IVideoSdkListener sdkListener) {
        mVideoSdkListener = sdkListener;
        return this;
    }

    @Override
    public PlayerView setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
        return this;
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#setVolume(float, float)
     */
    @Override
    public PlayerView setVolume(float left, float right) {
        mInnerPlayer.setVolume(left, right);
        return this;
    }

    /**
     * Requires init() first, since it adds mSurfaceView. A second call would add a surface that
     * already has a parent, which addView rejects. onPlayStart is reported as soon as the surface
     * is added, before the surface exists or playback begins.
     */
    public void show(final int orientation, final Activity activity) {
        mActivity = activity;
        setBackgroundColor(Color.BLACK);
        updateSurfaceViewParams(orientation);
        LayoutParams lp = new LayoutParams(mSurfaceViewWidth, mSurfaceViewHeight);
        lp.gravity = Gravity.CENTER;
        addView(mSurfaceView, lp);
        onPlayStart();
    }

    /* (non-Javadoc)
     * @see com.obrivio.play.IPlayer#stop()
     */
    @Override
    public void stop() {
        mInnerPlayer.stop();
    }

    /**
     * Listener that ignores every callback; getPlayerListener installs it when no listener is set.
     */
    public static final class NoOpPlayerListener implements IPlayerListener {
        @Override
        public final void onBufferEnd() {
        }

        @Override
        public final void onBufferStart() {
        }

        @Override
        public final void onPlayCompleted() {
        }

        @Override
        public final void onPlayProgress(final int time) {
        }

        @Override
        public final void onPlayStart() {
        }

        @Override
        public final void onPlayerDestroy() {
        }

        @Override
        public final void onPositionPercentage(final int percentage) {
        }

        @Override
        public final void onPrepareFailed(final String why) {
        }

        @Override
        public final void onPrepareSuccess() {
        }

        @Override
        public final void onRestarted() {
        }

    }

    /**
     * Drives playback from the surface lifecycle, since the inner player gets its display only
     * through these callbacks.
     */
    final class SurfaceViewCallBack implements SurfaceHolder.Callback {

        @Override
        public final void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        }

        // surface被创建后可获取
        @Override
        public final void surfaceCreated(final SurfaceHolder holder) {
            try {
                // Four cases. Resumed after the surface was lost: resize for the current
                // orientation and restart on the new holder. Resumed with the surface kept:
                // resume. First creation: attach the display, play and report onSkipStart. Surface
                // recreated without a resume: only the end page is shown.
                if (mIsRestarted) {
                    if (mSurfaceDestroyed) {
                        // The activity's current orientation is mapped to the matching request
                        // constant; any other value leaves the size as it was.
                        Configuration configuration = mActivity.getResources().getConfiguration();
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            updateSurfaceViewParams(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            updateSurfaceViewParams(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        mInnerPlayer.restart(holder);
                    } else {
                        mInnerPlayer.resume();
                        if (mVideoSdkListener != null) {
                            mVideoSdkListener.onRestartSkip();
                        }
                    }
                } else {
                    if (!mSurfaceDestroyed) {
                        // normal playing
                        mInnerPlayer.setDisplay(holder);
                        mInnerPlayer.play();
                        if (PlayerView.this.mVideoSdkListener != null) {
                            mVideoSdkListener.onSkipStart();
                        }
                    } else if (mVideoSdkListener != null) {
                        mVideoSdkListener.onShowEndPage();
                    }
                }
            } catch (Exception e) {
                // The player failed on the new surface: close the ad screen rather than leave it
                // black; its destroy reports onPlayerDestroy, which the ad passes on as closed.
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        }

        // Surface被销毁后停止访问
        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            // The flag is set first so the next resume rebuilds the surface, and only a playing
            // player is paused. mIsPaused is not set here, so without a pause() call the next
            // surfaceCreated shows the end page.
            mSurfaceDestroyed = true;
            if (mInnerPlayer.isPlaying()) {
                mInnerPlayer.pause();
            }
        }
    }
}
