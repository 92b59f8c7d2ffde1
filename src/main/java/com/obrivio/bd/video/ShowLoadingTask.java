/*
 * Shows VideoAdView's loading spinner; onBufferStart posts it when the player starts buffering.
 */
package com.obrivio.bd.video;

import android.view.View;

class ShowLoadingTask implements Runnable {
	final VideoAdView videoView;
	ShowLoadingTask(VideoAdView videoView) {
		this.videoView = videoView;
	}
	@Override
	public void run() {
		videoView.loadingBar.setVisibility(View.VISIBLE);
	}
}
