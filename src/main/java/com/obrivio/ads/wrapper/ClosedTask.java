/*
 * Delivers the ad-closed callback to the wrapped listener once posted to the main thread.
 */
package com.obrivio.ads.wrapper;

class ClosedTask implements Runnable {
    final MainThreadAdListener owner;

    ClosedTask(MainThreadAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onAdClosed();
    }
}
