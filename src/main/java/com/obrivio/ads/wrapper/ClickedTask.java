/*
 * Delivers a click to the wrapped listener when run on the main thread.
 */
package com.obrivio.ads.wrapper;

class ClickedTask implements Runnable {
    final MainThreadAdListener owner;

    ClickedTask(MainThreadAdListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.delegate.onAdClicked();
    }
}
