/*
 * Holds the loaded ad object until the main thread runs the task, then passes it to the wrapped
 * listener.
 */
package com.obrivio.ads.wrapper;

class LoadFinishTask implements Runnable {

    final Object loadedAd;
    final MainThreadAdListener owner;

    LoadFinishTask(MainThreadAdListener owner, Object ad) {
        this.owner = owner;
        loadedAd = ad;
    }

    @Override
    public void run() {
        owner.delegate.onAdLoadFinish(loadedAd);
    }
}
