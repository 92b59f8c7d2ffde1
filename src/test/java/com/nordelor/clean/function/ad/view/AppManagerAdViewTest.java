package com.nordelor.clean.function.ad.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.appmanager.fragment.UserAppsFragment;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The app manager's user list: its first row is the native ad the mediation layer loads. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerAdViewTest {

    private static boolean started;

    @Before public void setUp() throws Exception {
        StandinServer.start();
    }

    @After public void resetStandIns() {
        com.facebook.ads.AdError.failLoadsWith = 0;
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The first row of the user apps list, once the ad has come. */
    private static AppManagerAdView adRow() {
        if (!started) {
            // As the home does before.
            AdLoader2.getInstance().initialize(Robolectric.buildActivity(android.app.Activity.class).setup().get(), "standin_app");
            await(() -> com.unity3d.ads.UnityAds.isInitialized());
            started = true;
        }
        CoolAppManagerActivity activity = Robolectric.buildActivity(CoolAppManagerActivity.class).setup().get();
        // The list the user apps' loader hands over (the apps themselves are not this test's).
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof UserAppsFragment) {
                ((UserAppsFragment) page).onItemsAdded(new java.util.ArrayList<AppManagerInfo>(), 0);
            }
        }
        final RecyclerView list = activity.findViewById(R.id.apps_list);
        await(() -> list.getChildCount() > 0 && list.getChildAt(0) instanceof AppManagerAdView);
        return (AppManagerAdView) list.getChildAt(0);
    }

    @Test public void userListLeadsWithTheNativeAdAndFacebooksAdChoices() {
        AppManagerAdView row = adRow();
        assertEquals("Facebook facebook_YOUR_PLACEMENT_ID", row.getTitle().getText().toString());
        assertTrue(row.getAction().getText().length() > 0);
        assertTrue(row.getChoiceContainer().getChildAt(0) instanceof AdChoicesView);
    }

    /** An AdMob fill carries no texts or icon of its own: its row shows, without AdChoices. */
    @Test public void adMobAdRowHasNoAdChoices() {
        com.facebook.ads.AdError.failLoadsWith = 1001;
        AppManagerAdView row = adRow();
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(0, row.getChoiceContainer().getChildCount());
    }
}
