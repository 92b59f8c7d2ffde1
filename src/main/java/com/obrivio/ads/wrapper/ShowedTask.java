/*
 * Delivers the ad-shown callback to the wrapped listener when run on the main thread.
 */
package com.obrivio.ads.wrapper;

class ShowedTask implements Runnable {
    final MainThreadAdListener owner;

    ShowedTask(MainThreadAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onAdShowed();
    }
}
