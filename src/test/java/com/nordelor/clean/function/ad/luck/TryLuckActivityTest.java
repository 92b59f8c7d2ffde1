package com.nordelor.clean.function.ad.luck;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.view.NativieMediationAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static com.nordelor.clean.function.ad.AdScreens.await;
import static com.nordelor.clean.function.ad.AdScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Try your luck, from the home's gift icon: the luck screen loads a native ad through the
 * mediation layer (stand-in config and networks) and slides it in, or shows the network error and
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TryLuckActivityTest {

    @Before public void setUp() throws Exception {
        StandinServer.start();
        com.nordelor.clean.AppStartTest.giveTheDevice();
    }

    @After public void resetStandIns() {
        com.facebook.ads.AdError.failLoadsWith = 0;
        com.google.android.gms.ads.MobileAds.failLoadsWith = 0;
        com.obrivio.ObrivioLib.failLoadsWith = null;
    }


    /** Clicks the gift icon of a new home (which starts the mediation layer); the screen it starts. */
    private static Intent clickGift() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.main_ad_location_one).performClick();
        Intent started;
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started;
    }

    private static ActivityController<TryLuckActivity> openFromHome() {
        Intent started = clickGift();
        assertEquals(TryLuckActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("11633_11202", started.getStringExtra("luck_facebook_key"));
        return Robolectric.buildActivity(TryLuckActivity.class, started).setup();
    }


    /** The network-error image: a child showing the luck_network_error drawable. */
    private static boolean showsNetworkError(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.luck_try_layout);
        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.luck_network_error) {
                return true;
            }
        }
        return false;
    }

    @Test public void giftIconOpensTheLuckScreenWhoseAdSlidesInAndBackSlidesItOut() {
        ActivityController<TryLuckActivity> controller = openFromHome();
        final TryLuckActivity luck = controller.get();
        await(() -> find(luck.findViewById(R.id.luck_try_layout), NativieMediationAdView.class) != null);
        NativieMediationAdView card = find(luck.findViewById(R.id.luck_try_layout), NativieMediationAdView.class);
        // The placement the home passes, served by Facebook, with its AdChoices badge.
        assertEquals("Facebook facebook_11633_11202", card.getTitle().getText().toString());
        assertTrue(card.getChoiceContainer().getChildAt(0) instanceof AdChoicesView);
        assertTrue(card.getAnimation() != null);

        luck.onBackPressed();
        await(luck::isFinishing);
    }

    /** Left while loading, with no ad to come: the loading's timeout stays off once it is gone. */
    @Test public void leftWhileLoadingShowsNoErrorLater() throws Exception {
        com.facebook.ads.AdError.failLoadsWith = 1001;
        com.google.android.gms.ads.MobileAds.failLoadsWith = 3;
        com.obrivio.ObrivioLib.failLoadsWith = com.obrivio.AdError.NO_OFFERS;
        ActivityController<TryLuckActivity> controller = openFromHome();
        controller.pause().stop().destroy();
        // Past the loading's 66 launches of 150 ms and its 1.5 s timeout.
        long end = System.currentTimeMillis() + 12000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertFalse(showsNetworkError(controller.get()));
    }

    @Test public void noAdInTimeShowsTheNetworkErrorAndCloses() {
        com.facebook.ads.AdError.failLoadsWith = 1001;
        com.google.android.gms.ads.MobileAds.failLoadsWith = 3;
        com.obrivio.ObrivioLib.failLoadsWith = com.obrivio.AdError.NO_OFFERS;
        final TryLuckActivity luck = openFromHome().get();
        await(() -> showsNetworkError(luck));
        await(luck::isFinishing);
    }

    /** AdMob hands over its own ad object, which no luck card draws: it ends as no ad does. */
    @Test public void adMobAdShowsTheNetworkErrorAndCloses() {
        com.facebook.ads.AdError.failLoadsWith = 1001;
        final TryLuckActivity luck = openFromHome().get();
        await(() -> showsNetworkError(luck));
        assertNull(find(luck.findViewById(R.id.luck_try_layout), NativieMediationAdView.class));
        await(luck::isFinishing);
    }

    @Test public void offlineTheGiftOnlyToasts() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(clickGift());
        assertEquals("network is error!", ShadowToast.getTextOfLatestToast());
    }
}
