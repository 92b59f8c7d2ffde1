/*
 * Runs the first skip countdown, showing whole seconds left and storing the remainder in
 * VideoAdView so a pause can resume it later; on finish it swaps the countdown text for the close
 * button.
 */
package com.obrivio.bd.video;

import android.os.CountDownTimer;
import android.view.View;

class SkipCountdownTimer extends CountDownTimer {
	final VideoAdView videoView;

	SkipCountdownTimer(VideoAdView videoView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.videoView = videoView;
	}
	@Override
	public void onTick(long millisUntilFinished) {
		videoView.remainingMillis = millisUntilFinished;
		videoView.countdownText.setText(String.valueOf(millisUntilFinished / 1000));
	}
	@Override
	public void onFinish() {
		videoView.remainingMillis = 0;
		videoView.countdownText.setVisibility(View.GONE);
		videoView.closeButton.setVisibility(View.VISIBLE);
	}
}
