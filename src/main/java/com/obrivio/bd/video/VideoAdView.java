/*
 * Wraps a video player in a full-screen ad view with a skip countdown, close and mute buttons, a
 * buffering spinner, a progress bar and an optional end page. Callers chain the with* setters,
 * attaching a player first because the setters that forward to the player do nothing without one,
 * then call setupViews. The player reports back to this class, which updates the views and
 * forwards each event to the caller's listeners, using no-op listeners where none were set. The
 * countdown timers and the end-page task read and write its package-private fields directly.
 */
package com.obrivio.bd.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrivio.common.UiHandler;
import com.obrivio.play.IPlayer;
import com.obrivio.play.IPlayerListener;
import com.obrivio.play.IVideoSdkListener;
import com.obrivio.play.PlayerView;
import com.obrivio.ads.AdConstants;
import com.obrivio.bd.endcard.widget.EndCardDrawables;
import com.obrivio.bd.util.DisplayUtils;

public class VideoAdView extends FrameLayout implements View.OnClickListener, AdView2.EndpageCallback, IPlayer,
		IPlayerListener, IVideoSdkListener {
	/**
	 * Adds onEndpageShown to the end-page callbacks; EndpageTimeoutTask fires it once the player
	 * layout is hidden or the activity is finished.
	 */
	public interface EndpageListener extends AdView2.EndpageCallback {
		void onEndpageShown();
	}
	/**
	 * onVoiceOn and onVoiceOff fire only for clicks on the voice button, onResume2 from the SDK
	 * onResume callback, and onClose from the close button.
	 */
	public interface PlayerEventListener {
		void onVoiceOff();
		void onVoiceOn();
		void onPause();
		void onResume2();
		void onClose();
	}

	/**
	 * Returned by getEndpageListener when no listener was set, so callbacks can be invoked without
	 * null checks; the two classes below do the same for their listeners.
	 */
	class NoOpEndpageListener implements EndpageListener {

		private NoOpEndpageListener() {
		}

		@Override
		public void onEndpageShown() {
		}

		@Override
		public void onEndpageFinished() {
		}

		@Override
		public void onEndpageAction(String url) {
		}
	}

	class NoOpPlayerEventListener implements PlayerEventListener {

		private NoOpPlayerEventListener() {
		}

		@Override
		public void onVoiceOn() {
		}

		@Override
		public void onVoiceOff() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onResume2() {
		}

		@Override
		public void onClose() {
		}

	}

	class NoOpPlayerListener implements IPlayerListener {

		private NoOpPlayerListener() {
		}

		@Override
		public void onPositionPercentage(int percentage) {
		}

		@Override
		public void onPrepareSuccess() {
		}

		@Override
		public void onPrepareFailed(String errMsg) {
		}

		@Override
		public void onBufferStart() {
		}

		@Override
		public void onBufferEnd() {
		}

		@Override
		public void onPlayStart() {
		}

		@Override
		public void onPlayProgress(int positionInMillis) {
		}

		@Override
		public void onPlayCompleted() {
		}

		@Override
		public void onPlayerDestroy() {
		}

		@Override
		public void onRestarted() {

		}

	}

	private static final String TAG = AdConstants.LOG_TAG;

	private Context appContext;
	/**
	 * Holds the voice state that the next toggleVoice call applies, so after any toggle it is the
	 * opposite of the player's current state.
	 */
	private boolean hasVoice = true;

	private EndpageListener endpageListener;

	private PlayerEventListener playerEventListener;
	private IPlayerListener playerListener;
	private IPlayer player;

	ImageView closeButton;
	private ImageView voiceButton;

	private ProgressBar progressBar;
	ProgressBar loadingBar;

	TextView countdownText;
	AdView2 endpageView;

	private FrameLayout controlsLayout;
	private ImageView skipBackground;
	FrameLayout rootLayout;

	private int skipSeconds;
	private CountDownTimer countDownTimer;
	/**
	 * Milliseconds left on the skip countdown, written by the timers; pause cancels the timer but
	 * keeps this value so startRestartCountdown can continue from it.
	 */
	long remainingMillis;

	/**
	 * Set by setupViews; it is finished when the end page finishes, or by EndpageTimeoutTask when
	 * there is no end page view, and while it is null that task does nothing.
	 */
	Activity activity;

	/**
	 * Set by the first end-page trigger and never cleared in this class, so later triggers post
	 * nothing and pause and resume stop acting.
	 */
	private boolean endpageScheduled = false;

	public VideoAdView(Context context) {
		this(context, null);
	}
	public VideoAdView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}
	/**
	 * Keeps the application context, which the child views and drawables are built from.
	 */
	public VideoAdView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		appContext = context.getApplicationContext();
	}

	// ------------------------------------------ Private methods

	private void attachPlayer(IPlayer player) {
		// A null player means a fresh PlayerView; either way this view registers itself as both
		// listeners, so every player event passes through here before reaching the caller's
		// listeners.
		if (player == null) {
			player = createPlayer();
		}
		this.player = player;
		this.player.setPlayerListener(this);
		this.player.setVideoSdkListener(this);
	}

	/**
	 * Applies the pending hasVoice state to the player and the icon, then inverts it; with the
	 * default true, the first call turns voice on and leaves hasVoice false, so the next click
	 * mutes. The event listener hears of it only when fromUser is true.
	 */
	private void toggleVoice(boolean fromUser) {
		if (hasVoice) {
			if (player != null) {
				// mute off
				player.setHasVoice(true);
			}
			if (voiceButton != null) {
				voiceButton.setImageDrawable(EndCardDrawables.video_voice_open.toDrawable(appContext));
			}
			if (fromUser) {
				getPlayerEventListener().onVoiceOn();
			}
		} else {
			if (player != null) {
				// mute on
				player.setHasVoice(false);
			}
			if (voiceButton != null) {
				voiceButton.setImageDrawable(EndCardDrawables.video_voice_close.toDrawable(appContext));
			}
			if (fromUser) {
				getPlayerEventListener().onVoiceOff();
			}
		}
		hasVoice = !hasVoice;
	}

	private IPlayer createPlayer() {
		return new PlayerView(appContext).init();
	}

	private void startSkipCountdown() {
		// The close button is hidden here and shown again only when a countdown timer finishes.
		closeButton.setVisibility(View.GONE);
		if (skipSeconds <= 0) {
			skipBackground.setVisibility(View.GONE);
			countdownText.setVisibility(View.GONE);
		} else {
			// The timer runs one second past skipSeconds: with 5 it lasts 6000 ms, ticking every
			// 1000 ms, and a tick at 5400 ms displays 5 because the text truncates to whole
			// seconds.
			countDownTimer = new SkipCountdownTimer(this, (skipSeconds + 1) * 1000, 1000);
			skipBackground.setVisibility(View.VISIBLE);
			countDownTimer.start();
		}
	}

	private void cancelCountdown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	private void startRestartCountdown() {
		// Continues a countdown that pause cancelled, starting from remainingMillis; once a timer
		// has finished that value is 0 and nothing restarts.
		if (remainingMillis > 0) {
			countDownTimer = new RestartCountdownTimer(this, remainingMillis, 1000);
			countDownTimer.start();
		}
	}

	final EndpageListener getEndpageListener() {
		// Lazily installs a no-op so callers never get null; after destroy clears the field, a
		// fresh no-op is created on the next use.
		if (endpageListener == null) {
			endpageListener = new NoOpEndpageListener();
		}
		return endpageListener;
	}

	private PlayerEventListener getPlayerEventListener() {
		if (playerEventListener == null) {
			playerEventListener = new NoOpPlayerEventListener();
		}
		return playerEventListener;
	}

	private IPlayerListener getPlayerListener() {
		if (playerListener == null) {
			playerListener = new NoOpPlayerListener();
		}
		return playerListener;
	}

	private void showEndpage() {
		// Adds the end page at child index 0, beneath rootLayout, so it stays covered until
		// EndpageTimeoutTask hides rootLayout; without an end page view this does nothing.
		if (endpageView != null) {
			endpageView.prepare();
			endpageView.setEndpageListener(this);
			FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			addView(endpageView, 0, layoutParams);
			endpageView.setVisibility(View.VISIBLE);
		}
	}

	private void scheduleEndpage() {
		// A close click, onShowEndPage and onPlayCompleted can all land here; the flag lets only
		// the first of them post the delayed EndpageTimeoutTask.
		if (!endpageScheduled) {
			endpageScheduled = true;
			UiHandler.postDelayed(new EndpageTimeoutTask(this), 500);
		}
	}

	// ------------------------------------------ Chained setters

	public VideoAdView withDisplay(SurfaceHolder display) {
		// This and the other setters that forward to the player do nothing until withPlayer has
		// attached one, so the call order matters.
		if (player != null) {
			player.setDisplay(display);
		}
		return this;
	}

	public VideoAdView withDataUrl(String dataUrl) {
		if (player != null) {
			player.setDataUrl(dataUrl);
		}
		return this;
	}

	public VideoAdView startPreparing() {
		if (player != null) {
			player.prepareAsync();
		}
		return this;
	}

	public VideoAdView withOrientation(int type) {
		if (player != null) {
			player.setRequestedOrientation(type);
		}
		if (endpageView != null) {
			endpageView.onOrientationChanged(type);
		}
		return this;
	}

	public VideoAdView withVideoWidth(int w) {
		if (player != null) {
			player.setVideoWidth(w);
		}
		return this;
	}

	public VideoAdView withVideoHeight(int h) {
		if (player != null) {
			player.setVideoHeight(h);
		}
		return this;
	}

	public VideoAdView withHasVoice(boolean hasVoice) {
		// Stored as the pending state, so the toggleVoice(false) call in setupViews applies it
		// again and draws the matching icon.
		this.hasVoice = hasVoice;
		if (player != null) {
			player.setHasVoice(hasVoice);
		}
		return this;
	}

	public VideoAdView withSkipSeconds(int seconds) {
		skipSeconds = seconds;
		return this;
	}

	public VideoAdView withEndpageView(AdView2 view) {
		endpageView = view;
		return this;
	}

	public VideoAdView withEndpageListener(EndpageListener listener) {
		this.endpageListener = listener;
		return this;
	}

	public VideoAdView withPlayer(IPlayer player) {
		// Passing null makes attachPlayer create a default PlayerView, which is how resetPlayer
		// works.
		attachPlayer(player);
		return this;
	}

	public VideoAdView withPlayerEventListener(PlayerEventListener listener) {
		this.playerEventListener = listener;
		return this;
	}

	public VideoAdView withVideoSdkListener(IVideoSdkListener listener) {
		return null;
	}

	public VideoAdView withPlayerListener(IPlayerListener listener) {
		this.playerListener = listener;
		return this;
	}

	public VideoAdView resetPlayer() {
		withPlayer(null);
		return this;
	}

	public void setupViews(int orientation, Activity activity) {
		// Needs a PlayerView attached beforehand, because the player is cast to PlayerView, added
		// to rootLayout and asked for its duration; the activity is kept so the screen can be
		// finished later.
		this.activity = activity;

		// Root view for VideoAdView
		setBackgroundColor(Color.BLACK);

		// Layout holding the player and all controls
		rootLayout = new FrameLayout(appContext);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setClickable(true);
		if (player != null) {
			((PlayerView)player).show(orientation, activity);
		}
		rootLayout.addView((PlayerView)player);

		// Layout for skip and close buttons
		controlsLayout = new FrameLayout(appContext);

		// setup skip and close views
		skipBackground = new ImageView(appContext);
		skipBackground.setImageDrawable(EndCardDrawables.video_skip_background.toDrawable(appContext));

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.END;
		layoutParams.topMargin = DisplayUtils.dpToPxRounded(appContext, 7);
		layoutParams.rightMargin = DisplayUtils.dpToPxRounded(appContext, 7);
		rootLayout.addView(controlsLayout, layoutParams);

		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 30),
				DisplayUtils.dpToPx(appContext, 30));
		// The skip background, close button and countdown text are stacked in one frame, so their
		// visibility decides which of them shows.
		controlsLayout.addView(skipBackground, layoutParams2);

		closeButton = new ImageView(appContext);
		closeButton.setImageDrawable(EndCardDrawables.video_close.toDrawable(appContext));
		closeButton.setOnClickListener(this);
		FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 30),
				DisplayUtils.dpToPx(appContext, 30));
		layoutParams3.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		controlsLayout.addView(closeButton, layoutParams3);

		voiceButton = new ImageView(appContext);
		layoutParams2 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(appContext, 30), DisplayUtils.dpToPx(
				appContext, 30));
		layoutParams2.topMargin = DisplayUtils.dpToPxRounded(appContext, 10);
		layoutParams2.leftMargin = DisplayUtils.dpToPxRounded(appContext, 10);
		voiceButton.setOnClickListener(this);
		rootLayout.addView(voiceButton, layoutParams2);
		// Applies the initial voice state to the player and draws the matching icon without
		// notifying the event listener.
		toggleVoice(false);

		// skip countdown text view
		countdownText = new TextView(appContext);
		countdownText.setTextColor(Color.WHITE);
		countdownText.setGravity(Gravity.CENTER);
		countdownText.setTextSize(15);
		FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams4.gravity = Gravity.CENTER;
		controlsLayout.addView(countdownText, layoutParams4);

		// progress bar
		progressBar = new ProgressBar(appContext, null, android.R.attr.progressBarStyleHorizontal);
		int progressMax = player.getDuration();

		Drawable background = DisplayUtils.createGradientDrawable(Color.parseColor(AdConstants.PROGRESS_COLOR_START),
				Color.parseColor(AdConstants.PROGRESS_COLOR_MID), Color.parseColor(AdConstants.PROGRESS_COLOR_END));
		progressBar.setProgressDrawable(background);

		// Max is the duration less 1500, while progress is set to the raw position: for a duration
		// of 30000 the bar fills at position 28500, and onPlayCompleted fills it in any case.
		progressBar.setMax(progressMax - 1500);
		FrameLayout.LayoutParams layoutParams5 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtils.dpToPxRounded(appContext, 3));
		layoutParams5.gravity = Gravity.BOTTOM;
		rootLayout.addView(progressBar, layoutParams5);

		FrameLayout.LayoutParams layoutParams6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams6.gravity = Gravity.CENTER;
		loadingBar = new ProgressBar(activity.getApplicationContext());
		// Stays hidden until the player reports buffering through onBufferStart.
		loadingBar.setVisibility(View.GONE);
		rootLayout.addView(loadingBar, layoutParams6);

		FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Because showEndpage inserts at index 0, rootLayout stays above the end page whenever
		// that page is added.
		addView(rootLayout, layoutParams7);
	}

	// ------------------------------------------ Implementation of endpage callback
	@Override
	public void onEndpageAction(String actionUrl) {
		getEndpageListener().onEndpageAction(actionUrl);
	}

	@Override
	public void onEndpageFinished() {
		// Finishes the hosting activity before telling the listener that the end page is done.
		if (activity != null) {
			activity.finish();
		}
		getEndpageListener().onEndpageFinished();
	}

	// ------------------------------------------ Implementation of onclick listener
	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			// The end page is scheduled before the player is destroyed, so endpageScheduled is
			// already set and later pause or resume calls no longer reach the player.
			scheduleEndpage();
			if (player != null) {
				player.destroy();
			}
			getPlayerEventListener().onClose();
		} else if (view == voiceButton) {
			toggleVoice(true);
		}
	}

	// ------------------------------------------ Implementation of player and video sdk listeners
	@Override
	public void onBufferEnd() {
		// The spinner change is posted through UiHandler rather than done inline, and the event is
		// then forwarded to the caller's listener.
		UiHandler.post(new HideLoadingTask(this));
		getPlayerListener().onBufferEnd();
	}

	@Override
	public void onBufferStart() {
		UiHandler.post(new ShowLoadingTask(this));
		getPlayerListener().onBufferStart();
	}

	@Override
	public void onShowEndPage() {
		scheduleEndpage();
	}

	@Override
	public void onSkipStart() {
		// Starts the skip countdown and places the end page under the player layout, ready to be
		// revealed.
		startSkipCountdown();
		showEndpage();
	}

	@Override
	public void onPauseSkip() {
	}

	@Override
	public void onResume() {
		getPlayerEventListener().onResume2();
	}

	@Override
	public void onRestartSkip() {
		// Both this SDK callback and onRestarted continue the countdown from remainingMillis.
		startRestartCountdown();
	}

	@Override
	public void onPlayProgress(int positionInMillis) {
		progressBar.setProgress(positionInMillis);
		getPlayerListener().onPlayProgress(positionInMillis);
	}

	@Override
	public void onPlayCompleted() {
		// Any exception from filling the bar or scheduling the end page is swallowed, so the
		// listener still receives onPlayCompleted.
		try {
			if (progressBar != null) {
				progressBar.setProgress(progressBar.getMax());
			}
			scheduleEndpage();
		} catch (Exception e) {
		}
		getPlayerListener().onPlayCompleted();
	}

	@Override
	public void onPlayerDestroy() {
		getPlayerListener().onPlayerDestroy();
	}

	@Override
	public void onPrepareSuccess() {
		getPlayerListener().onPrepareSuccess();
	}

	@Override
	public void onPrepareFailed(String errMsg) {
		getPlayerListener().onPrepareFailed(errMsg);
	}

	@Override
	public void onPlayStart() {
		getPlayerListener().onPlayStart();
	}

	@Override
	public void onRestarted() {
		startRestartCountdown();
		getPlayerListener().onRestarted();
	}

	@Override
	public void onPositionPercentage(int percentage) {
		getPlayerListener().onPositionPercentage(percentage);
	}

	// ------------------------------------------ Implementation of IPlayer

	@Override
	public void pause() {
		try {
			// Do not pause if endpage is already scheduled
			if (!endpageScheduled) {
				cancelCountdown();
				if (player != null) {
					player.pause();
				}
				getPlayerEventListener().onPause();
			}
		} catch (Throwable execption) {
		}
	}

	@Override
	public void resume() {
		// Do not resume if endpage is already scheduled
		if (!endpageScheduled) {
			if (player != null) {
				player.resume();
			}
		}
	}

	@Override
	public void destroy() {
		// Nulling the player makes the null-checked delegates below do nothing or return 0 or
		// false. The listener learns of the destruction before the listener fields are cleared,
		// after which the getters would hand out fresh no-ops.
		try {
			if (player != null) {
				player.destroy();
				player = null;
			}

			if (countDownTimer != null) {
				countDownTimer.cancel();
				countDownTimer = null;
			}
			
			if (endpageView != null) {
				endpageView.release();
			}

			getPlayerListener().onPlayerDestroy();

			playerListener = null;
			endpageListener = null;
			playerEventListener = null;

			// Child views go to DisplayUtils.releaseViews; any Throwable during teardown is
			// swallowed.
			DisplayUtils.releaseViews(closeButton, voiceButton, controlsLayout, skipBackground, countdownText,
					progressBar, loadingBar, endpageView);
		} catch (Throwable e) {
		}
	}

	@Override
	public IPlayer prepareAsync() {
		// The IPlayer methods below delegate to the matching with* setters or to the wrapped
		// player, so this view can be used wherever an IPlayer is expected.
		return startPreparing();
	}

	@Override
	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return player != null ? player.isPlaying() : false;
	}

	@Override
	public IPlayer setRequestedOrientation(int orientation) {
		return withOrientation(orientation);
	}

	@Override
	public IPlayer setDisplay(SurfaceHolder display) {
		return withDisplay(display);
	}

	@Override
	public IPlayer setDataUrl(String dataUrl) {
		return withDataUrl(dataUrl);
	}

	@Override
	public IPlayer setVideoWidth(int w) {
		return withVideoWidth(w);
	}

	@Override
	public IPlayer setVideoHeight(int h) {
		return withVideoHeight(h);
	}

	@Override
	public IPlayer setHasVoice(boolean hasVoice) {
		return withHasVoice(hasVoice);
	}

	@Override
	public IPlayer setPlayerListener(IPlayerListener listener) {
		return withPlayerListener(listener);
	}

	@Override
	public IPlayer setVideoSdkListener(IVideoSdkListener listener) {
		return withVideoSdkListener(listener);
	}
	@Override
	public void restart(SurfaceHolder display) {
		player.restart(display);
	}

	@Override
	public void play() {
		if (player != null) {
			player.play();
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public IPlayer setVolume(float left, float right) {
		if (player != null) {
			player.setVolume(left, right);
		}
		return this;
	}

}
