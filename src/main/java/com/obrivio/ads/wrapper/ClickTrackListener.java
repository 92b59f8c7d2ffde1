/*
 * Download callback for ClickTrackTask that ignores both completion and failure, so nothing is
 * done with the click request's result.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.util.http.DownloadListener;

class ClickTrackListener implements DownloadListener {
    final ClickTrackTask task;

    ClickTrackListener(ClickTrackTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(String url, String title) {
        // No-op
    }

    @Override
    public void onCompleted(String url, String filePath, String fileName) {
        // No-op
    }
}
