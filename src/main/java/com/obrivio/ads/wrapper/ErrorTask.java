/*
 * Carries an ad error captured on the calling thread and passes it to the wrapped listener when
 * run on the main thread.
 */
package com.obrivio.ads.wrapper;

import com.obrivio.AdError;

class ErrorTask implements Runnable {
    final AdError error;
    final MainThreadAdListener owner;

    ErrorTask(MainThreadAdListener owner, AdError error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.delegate.onAdError(error);
    }
}
