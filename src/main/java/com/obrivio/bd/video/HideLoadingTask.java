/*
 * Hides VideoAdView's loading spinner; onBufferEnd posts it when the player stops buffering.
 */
package com.obrivio.bd.video;

import android.view.View;

class HideLoadingTask implements Runnable {
	final VideoAdView videoView;
	HideLoadingTask(VideoAdView videoView) {
		this.videoView = videoView;
	}
	@Override
	public void run() {
		videoView.loadingBar.setVisibility(View.GONE);
	}
}
