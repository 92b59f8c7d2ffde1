/*
 * Robolectric test of the boost screen's rewarded video. A local server is started before each
 * test and stopped after it, the mediation layer is initialized from a plain activity as the home
 * does, and the boost screen is opened through the MemoryBoostTest helpers. The first back press
 * shows the video and the second leaves the screen.
 */
package com.nordelor.clean.function.memoryclean;

import android.app.Activity;

import com.nordelor.clean.function.ad.manager.AdLoader2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandinServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The boost screen's rewarded video, loaded through the mediation layer as the home starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardedBackTest {

    @Before public void startServer() throws Exception {
        StandinServer.start();
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    @Test public void theFirstBackAfterTheVideoLoadedShowsItAndTheNextLeaves() {
        // The home starts the mediation layer.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader2.getInstance().initialize(home, "YOUR_APP_KEY");
        // Waits until both ad SDKs report that they are initialized.
        MemoryBoostTest.await(() -> com.vungle.publisher.VunglePub.getInstance().isInitialized()
                && com.unity3d.ads.UnityAds.isInitialized());
        MemoryBoostTest.grantUsageAccess();
        final MemoryCleanActivity boost = MemoryBoostTest.openBoost();
        // 500 ms steps move the clock faster while the video loads.
        MemoryBoostTest.await(() -> boost.rewardReady, 500);
        assertTrue(boost.rewardedVideoAd.isLoaded());

        // The first back press with a loaded video keeps the screen open and uses the video, which
        // is then no longer loaded.
        boost.onBackPressed();
        assertFalse(boost.isFinishing());
        MemoryBoostTest.await(() -> !boost.rewardedVideoAd.isLoaded());
        // With no loaded video left, back finishes the screen.
        boost.onBackPressed();
        assertTrue(boost.isFinishing());
    }
}
