/*
 * Counts down the remaining skip delay after a pause, writing the time left into VideoAdView so
 * another pause can resume it again; on finish it swaps the countdown text for the close button.
 */
package com.obrivio.bd.video;

import android.os.CountDownTimer;
import android.view.View;

class RestartCountdownTimer extends CountDownTimer {
	final VideoAdView videoView;
	RestartCountdownTimer(VideoAdView videoView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.videoView = videoView;
	}
	@Override
	public void onFinish() {
		videoView.remainingMillis = 0;
		videoView.countdownText.setVisibility(View.GONE);
		videoView.closeButton.setVisibility(View.VISIBLE);
	}
	@Override
	public void onTick(long millisUntilFinished) {
		videoView.remainingMillis = millisUntilFinished;
		videoView.countdownText.setText(String.valueOf(millisUntilFinished / 1000));
	}
}
