package com.nordelor.clean.function.ad.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.ads.AdChoicesView;
import com.nordelor.clean.R;
import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.appmanager.fragment.UserAppsFragment;
import com.nordelor.clean.function.appmanager.model.AppManagerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import standin.server.StandinServer;

import static com.nordelor.clean.function.ad.AdScreens.await;
import static com.nordelor.clean.function.ad.AdScreens.startMediation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app manager's user list: its first row is the native ad the mediation layer loads. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerAdViewTest {

    @Before public void setUp() throws Exception {
        StandinServer.start();
    }

    @After public void resetStandIns() {
        com.facebook.ads.AdError.failLoadsWith = 0;
    }


    /** The first row of the user apps list, once the ad has come. */
    private static AppManagerAdView adRow() {
        startMediation();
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
