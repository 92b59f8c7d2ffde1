package com.applovin.c;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the AppLovin SDK's ad service (see n, which returns it from I()). The adapter never
 * names this type, so the name is the stand-in's own.
 */
public final class AppLovinAdService {

    AppLovinAdService() {
    }

    /**
     * Loads an ad of the given size: adReceived with the ad, or failedToReceiveAd with
     * n.failLoadsWith, later on the main thread.
     */
    public void a(final g size, final d_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (n.failLoadsWith != 0) {
                    listener.failedToReceiveAd(n.failLoadsWith);
                } else {
                    listener.adReceived(new a_2(size));
                }
            }
        });
    }
}
