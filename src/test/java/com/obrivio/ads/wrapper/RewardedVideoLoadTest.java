package com.obrivio.ads.wrapper;

import android.app.Activity;

import com.obrivio.AdError;
import com.obrivio.RewardedVideoAdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The obrivio SDK's rewarded video: the offer request to the ad server, the offer chosen, its video cached. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoLoadTest {

    private StandinServer server;
    private final List<String> events = new ArrayList<>();

    @Before public void startServer() throws Exception {
        server = StandinServer.start();
        // The device's media player plays any video as 15 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    private boolean hit(String path) {
        for (StandinServer.Hit hit : server.hits()) {
            if (hit.host.equals("ads.obrivio.example") && hit.path.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test public void loadRequestsOffersAndCachesTheChosenOffersVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAdImpl ad = new RewardedVideoAdImpl(activity, "11633_video");
        ad.setAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoCompleted(String name, String amount) {
                events.add("rewarded " + name + " " + amount);
            }

            @Override public void onAdLoadFinish(Object loaded) {
                events.add("loaded");
            }

            @Override public void onAdError(AdError error) {
                events.add("error " + error.getErrorCode());
            }

            @Override public void onAdClosed() {
            }

            @Override public void onAdClicked() {
            }

            @Override public void onAdShowed() {
            }
        });
        ad.loadAd();
        long end = System.currentTimeMillis() + 15000;
        while (events.isEmpty()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("no answer; hits " + server.hits().size());
            }
        }
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isAdLoaded());
        assertTrue(hit("/api/v1/offers"));
        // Offer A has the higher ad type, so its video is the one cached.
        assertTrue(hit("/video/offer-a.mp4"));
    }
}
