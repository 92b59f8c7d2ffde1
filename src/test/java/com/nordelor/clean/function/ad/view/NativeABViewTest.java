/*
 * Checks the ad slots of the floating ball's screens and the one-tap boost dialog under
 * Robolectric. The clean screen should show a loaded banner inside NativeABView. The result screen
 * and the boost dialog, when given no ad, should show MobvstaDefaultView instead. setUp starts the
 * server and the mediation before every test. clickDefault is shared by the default-card tests: it
 * clicks the card and reports which activity that click started. The boost-dialog test first loads
 * a banner through AdLoader2 and waits on its listener, then hands the AdView to the dialog.
 */
package com.nordelor.clean.function.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.magicball.MagicballCleanActivity;
import com.nordelor.clean.function.magicball.view.MagicballCleanResultActivity;
import com.nordelor.clean.function.memoryclean.view.CleanResultDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static com.nordelor.clean.function.ad.AdScreens.await;
import static com.nordelor.clean.function.ad.AdScreens.find;
import static com.nordelor.clean.function.ad.AdScreens.startMediation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ball's and the one-tap boost dialog's ad slots: the loaded ad (NativeABView) or the
 * app's own default card (MobvstaDefaultView).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeABViewTest {

    @Before public void setUp() throws Exception {
        // The server is started first and startMediation after it, so any request made while
        // mediation starts has the server to reach.
        StandinServer.start();
        startMediation();
    }



    /** Clicks the default card; the screen it opens. */
    private static String clickDefault(MobvstaDefaultView card) {
        // The click goes to the card's root view, looked up by id inside the card.
        card.findViewById(R.id.ad_recommend_card_root).performClick();
        // Robolectric queues started activities on the application's shadow, and
        // getNextStartedActivity takes the oldest unread one. An earlier start still left in the
        // queue would be returned here instead of the card's.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getComponent is null for an implicit intent, which would fail here with a
        // NullPointerException rather than an assertion.
        return opened.getComponent().getClassName();
    }

    @Test public void floatingBallCleanShowsTheLoadedBanner() {
        // setup runs create, start, postCreate, resume and visible, so the screen's views are
        // attached before the wait begins.
        final Activity clean = Robolectric.buildActivity(MagicballCleanActivity.class).setup().get();
        // The slot is searched for anywhere under the decor view, and the test waits until it
        // appears.
        await(() -> find(clean.getWindow().getDecorView(), NativeABView.class) != null);
        NativeABView slot = find(clean.getWindow().getDecorView(), NativeABView.class);
        // The banner is looked up inside the slot, and its text must match what the server
        // returned for this placement.
        BannerContainerView banner = find(slot, BannerContainerView.class);
        assertEquals("Facebook facebook_11633_76860", ((TextView) find(banner, TextView.class)).getText().toString());
    }

    /** No native ad is ready for the floating ball's result: its slot holds the default card. */
    @Test public void floatingBallResultWithoutAdShowsTheDefaultCard() {
        Activity result = Robolectric.buildActivity(MagicballCleanResultActivity.class).setup().get();
        // native_ad_style2 is the result screen's ad slot; with no native ad ready, the default
        // card must be there right after setup, without waiting.
        MobvstaDefaultView card = find(result.findViewById(R.id.native_ad_style2), MobvstaDefaultView.class);
        // The default card leads to the file manager.
        assertEquals("com.nordelor.clean.function.filemanager.FileManagerActivity", clickDefault(card));
    }

    @Test public void boostDialogShowsTheBannerElseTheDefaultCardWhoseClickCloses() {
        // A plain Activity is enough as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final com.obridor.ads.AdView adView = new com.obridor.ads.AdView(activity);
        // A one-element array lets the anonymous listener set a flag that the lambda passed to
        // await can read, since captured locals must be effectively final.
        final boolean[] loaded = new boolean[1];
        AdLoader2.getInstance().loadBanner(adView, "YOUR_BANNER_PLACEMENT_ID", com.obridor.ads.AdSize.BANNER,
                new com.obridor.ads.AdListener() {
                    @Override public void onAdLoaded() {
                        loaded[0] = true;
                    }
                });
        // The AdView is only handed to the dialog after its onAdLoaded has fired.
        await(() -> loaded[0]);
        CleanResultDialog dialog = new CleanResultDialog(activity);
        // Given the loaded AdView, the dialog must place it inside a BannerContainerView in its
        // window.
        dialog.showResult(true, "120MB", adView, null);
        assertTrue(find(dialog.getWindow().getDecorView(), BannerContainerView.class) != null);
        dialog.dismiss();

        CleanResultDialog withoutAd = new CleanResultDialog(activity);
        // Passing null in place of the AdView makes the dialog fall back to the default card.
        withoutAd.showResult(true, "120MB", null, null);
        // Pending main-looper tasks are run before searching for the card.
        shadowOf(getMainLooper()).idle();
        MobvstaDefaultView card = find(withoutAd.getWindow().getDecorView(), MobvstaDefaultView.class);
        assertEquals("com.nordelor.clean.function.filemanager.FileManagerActivity", clickDefault(card));
        // Two seconds of looper time let the close that follows the card's click take effect, so
        // the dialog must no longer be showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(withoutAd.isShowing());
    }
}
