/*
 * On a background thread, sets a BrowserUtils flag keyed by the click prefix plus the offer's
 * creative image URL. It then starts an HTTP download of the click URL resolved by the owner,
 * using the HTTP executor. The owner supplies the context, the ad response and the URL resolution.
 * The outcome is discarded by a no-op ClickTrackListener.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.core.thread.pool.ExecutorProvider;
import com.obrivio.util.BrowserUtils;
import com.obrivio.util.http.Downloader;
import com.obrivio.util.http.Protocol;
import com.obrivio.util.http.TaskExecutor;

class ClickTrackTask implements Runnable {
    final RewardedVideoAdImpl owner;
    final String clickUrl;

    ClickTrackTask(RewardedVideoAdImpl owner, String clickUrl) {
        this.owner = owner;
        this.clickUrl = clickUrl;
    }

    @Override
    public void run() {
        String destinationFile = BrowserUtils.CLICK_KEY_PREFIX + owner.adResponse.getConfig().getCreative().getImageUrl();
        BrowserUtils.putFlag(owner.context, destinationFile, true);
        TaskExecutor executor = ExecutorProvider.get(Protocol.HTTP);
        new Downloader(owner.context, owner.resolveClickUrl(clickUrl))
                .setProtocol(Protocol.HTTP)
                .setExecutor(executor)
                .setListener(new ClickTrackListener(this))
                .start();
    }
}
