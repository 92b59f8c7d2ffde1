/*
 * Runs after scheduleEndpage's delay: when an activity is set, it hides the player layout if an
 * end page exists, otherwise finishes the activity, then reports onEndpageShown.
 */
package com.obrivio.bd.video;

import android.view.View;

class EndpageTimeoutTask implements Runnable {
	final VideoAdView videoView;

	EndpageTimeoutTask(VideoAdView videoView) {
		this.videoView = videoView;
	}
	@Override
	public void run() {
		if (videoView.activity != null) {
			if (videoView.endpageView != null) {
				videoView.rootLayout.setVisibility(View.INVISIBLE);
			} else {
				videoView.activity.finish();
			}

			videoView.getEndpageListener().onEndpageShown();
		}
	}
}
