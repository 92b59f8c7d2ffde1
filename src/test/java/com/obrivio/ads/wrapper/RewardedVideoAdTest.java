/*
 * Runs the obrivio SDK's rewarded video under Robolectric against a StandinServer at
 * ads.obrivio.example. load() creates a new activity and a RewardedVideoAdImpl for "11633_video",
 * records its callbacks as strings in events, and waits for the first one. showToTheEnd then opens
 * the ObriVioActivity the SDK starts and fires the surface callbacks so the video plays, waiting
 * for the start and complete trackers. Tests change the offer reply by routing a copy of the
 * offers JSON with one field replaced, to alter the request cap, the reward threshold or the
 * display mode. The server is started before each test and stopped after it.
 */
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The obrivio SDK's rewarded video against the stand-in ad server: load, then show. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoAdTest {

    private StandinServer server;
    private Activity activity;
    /**
     * Filled by the listener in load() and the adapter listener; a test clears it when only the
     * second load's callbacks matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before public void startServer() throws Exception {
        server = StandinServer.start();
        // The device's media player plays any video as 15 seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    /**
     * Only requests to the obrivio ad host count, matched by path prefix.
     */
    private boolean hit(String path) {
        for (StandinServer.Hit hit : server.hits()) {
            if (hit.host.equals("ads.obrivio.example") && hit.path.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The deadline is 20 s of real time, while each turn moves the looper clock 200 ms. The
     * failure message lists the events and hit paths to show how far the flow got.
     */
    private void await(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) {
                fail("no " + what + ": " + events + " " + hits());
            }
        }
    }

    /**
     * A new activity on every call, and the activity field is updated. showToTheEnd and the cap
     * reset use whichever activity the latest load created.
     */
    private RewardedVideoAdImpl load() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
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
                events.add("closed");
            }

            @Override public void onAdClicked() {
            }

            @Override public void onAdShowed() {
                events.add("showed");
            }
        });
        ad.loadAd();
        // Waits for any callback at all, so a load error ends the wait too, and the caller asserts
        // on its content.
        await("answer", () -> !events.isEmpty());
        return ad;
    }

    @Test public void loadRequestsOffersAndCachesTheChosenOffersVideo() {
        RewardedVideoAdImpl ad = load();
        assertEquals("[loaded]", events.toString());
        assertTrue(ad.isAdLoaded());
        assertTrue(hit("/api/v1/offers"));
        // Offer A has the higher ad type, so its video is the one cached.
        assertTrue(hit("/video/offer-a.mp4"));
    }

    /**
     * Counts video downloads from any host, so a second download of the same offer would be
     * counted.
     */
    private int videoFetches() {
        int count = 0;
        for (StandinServer.Hit hit : server.hits()) {
            if (hit.path.startsWith("/video/")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Two successful loads but one video download between them, so the second load used the cached
     * file.
     */
    @Test public void aLaterLoadReusesTheCachedVideo() {
        load();
        events.clear();
        RewardedVideoAdImpl again = load();
        assertEquals("[loaded]", events.toString());
        assertTrue(again.isAdLoaded());
        assertEquals(1, videoFetches());
    }

    /** The reply's header sets the cap: at most `interval` requests within `limit` seconds. */
    @Test public void requestsBeyondTheCapAreRefusedWithoutAskingTheServer() throws Exception {
        final String offers = StandinServer.readData("obrivio-offers.json")
                .replace("\"limit\": 10, \"interval\": 60", "\"limit\": 600, \"interval\": 1");
        server.route("ads.obrivio.example", "/api/v1/offers", hit -> StandinServer.Reply.json(offers));
        load();
        events.clear();
        // Hits from the first load are cleared, so assertFalse sees only whether the refused load
        // reached the server.
        server.clearHits();
        try {
            load();
            assertEquals("[error " + AdError.REQUEST_FREQUENTLY.getErrorCode() + "]", events.toString());
            assertFalse(hit("/api/v1/offers"));
        } finally {
            // The SDK keeps its counters for the process: lift the cap for the other tests.
            com.obrivio.ads.AdPrefs.getInstance(activity).setPollCount(0);
        }
    }

    /** Shows the loaded ad and plays its video to the end (the device gives the view its surface). */
    private Activity showToTheEnd(RewardedVideoAdImpl ad) {
        assertTrue(ad.show());
        // show() starts the SDK's screen by Intent. Robolectric only records the start, so the
        // test builds that activity from the recorded Intent.
        android.content.Intent host = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(com.obrivio.ObriVioActivity.class.getName(), host.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(com.obrivio.ObriVioActivity.class, host).setup().get();
        // Robolectric creates no real surface, so surfaceCreated is called by hand on every
        // registered callback to start playback.
        android.view.SurfaceView surface = find(shown.getWindow().getDecorView(), android.view.SurfaceView.class);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        await("trackers", () -> hit("/track/start-a") && hit("/track/complete-a"));
        return shown;
    }

    @Test public void showPlaysTheVideoRewardsAndFiresItsTrackers() {
        RewardedVideoAdImpl ad = load();
        showToTheEnd(ad);
        // The progress lists fire at 0, 25, 50, 75 and 100 percent.
        await("quartile trackers", () -> hit("/track/impression-a") && hit("/track/first-quartile-a") && hit("/track/midpoint-a"));
        // The reward name and amount come from the offer, here "coins" and 10.
        assertTrue(events.contains("rewarded coins 10"));
        // After the show the ad is used up, so a new load is needed.
        assertFalse(ad.isAdLoaded());
    }

    /** The mediation layer's default adapter loads its rewarded video through this SDK. */
    @Test public void defaultAdapterLoadsRewardedVideoThroughTheSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.obridor.ads.adapter.ZzAdapter adapter =
                com.obridor.ads.adapter.ZzAdapter.startAdapter("com.obridor.ads.adapter.ZzAdapter");
        adapter.initialize(activity, "standin_obrivio_app", null);
        adapter.loadVideoAd(activity, "11633_video", new com.obridor.ads.AdRequest.Builder().build(),
                new com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener() {
                    @Override public void onAdLoaded(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                        events.add("loaded");
                    }

                    @Override public void onAdFailedToLoad(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a, int code, String message) {
                        events.add("failed " + code);
                    }

                    @Override public void onAdOpened(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }

                    @Override public void onAdClosed(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }

                    @Override public void onAdClicked(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }

                    @Override public void onAdLeftApplication(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }

                    @Override public void onRewarded(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a, com.obridor.ads.reward.RewardItem reward) {
                    }

                    @Override public void onVideoStarted(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }

                    @Override public void onVideoEnded(com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter a) {
                    }
                });
        // Like load(), this waits only for the first callback; the next line checks that it was a
        // successful load.
        await("answer", () -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertTrue(adapter.isVideoAdLoaded());
        assertTrue(hit("/api/v1/offers") && hit("/video/offer-a.mp4"));
    }

    /** The reward needs the video watched to the offer's threshold (timeout_seconds, in percent). */
    @Test public void noRewardWhenTheThresholdIsNeverReached() throws Exception {
        // The threshold is given in percent, so 101 is past the end of any video: playback
        // completes but the reward never fires.
        final String offers = StandinServer.readData("obrivio-offers.json")
                .replace("\"timeout_seconds\": 80", "\"timeout_seconds\": 101");
        server.route("ads.obrivio.example", "/api/v1/offers", hit -> StandinServer.Reply.json(offers));
        showToTheEnd(load());
        // The events go in as the assertion message, to show what did fire.
        assertFalse(events.toString(), events.toString().contains("rewarded"));
    }

    /** A click on the end card tracks and opens the landing page; installing the app within 30 minutes is attributed. */
    @Test public void endCardClickOpensTheLandingPageAndTheInstallIsAttributed() {
        com.obrivio.ObrivioLib.init(RuntimeEnvironment.getApplication(), "standin_obrivio_app");
        final Activity shown = showToTheEnd(load());
        await("end card", () -> find(shown.getWindow().getDecorView(), com.obrivio.bd.endcard.widget.CoverImageView.class) != null);
        // The end card's media area (around its cover image) takes the click.
        android.view.View media = find(shown.getWindow().getDecorView(), com.obrivio.bd.endcard.widget.CoverImageView.class);
        // Climbs from the cover image to the nearest ancestor with a click listener, the view that
        // takes the click for the media area.
        while (!media.hasOnClickListeners()) {
            media = (android.view.View) media.getParent();
        }
        media.performClick();
        await("click tracker", () -> hit("/track/click-a"));
        // After the click the next started activity is the ACTION_VIEW Intent for the landing
        // page.
        android.content.Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, landing.getAction());

        // An install of the offer's package, com.standin.offer.a, is broadcast; the SDK must
        // answer with the attribution request.
        RuntimeEnvironment.getApplication().sendBroadcast(new android.content.Intent(
                android.content.Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.standin.offer.a")));
        await("attribution", () -> hit("/attribution/offer-a"));
    }

    /** The native end card shows the offer's call to action and description; its close button finishes the ad screen, back to the app. */
    @Test public void nativeEndCardCloseReturnsToTheApp() {
        final Activity shown = showToTheEnd(load());
        await("end card", () -> find(shown.getWindow().getDecorView(), com.obrivio.bd.endcard.EndCardView.class) != null);
        com.obrivio.bd.endcard.EndCardView card = find(shown.getWindow().getDecorView(), com.obrivio.bd.endcard.EndCardView.class);
        for (String text : new String[] {"Install", "The stand-in server's first offer"}) {
            // contentEquals compares the CharSequence from getText without converting it to a
            // String first.
            assertTrue(text, find(card, android.widget.TextView.class,
                    v -> text.contentEquals(((android.widget.TextView) v).getText())) != null);
        }
        android.view.View close = find(card,
                android.widget.RelativeLayout.class, v -> v.hasOnClickListeners()
                        && ((android.view.ViewGroup) v).getChildAt(0).getClass() == android.widget.ImageView.class);
        close.performClick();
        assertTrue(shown.isFinishing());
        // Closing must not be counted as a click on the offer.
        assertFalse(hit("/track/click-a"));
    }

    /** Display mode 2 shows the offer's HTML in a web view; its close link finishes the ad screen. */
    @Test public void htmlEndCardShowsTheOffersPageAndItsCloseLinkReturnsToTheApp() throws Exception {
        final String offers = StandinServer.readData("obrivio-offers.json")
                .replace("\"display_mode\": 4", "\"display_mode\": 2");
        server.route("ads.obrivio.example", "/api/v1/offers", hit -> StandinServer.Reply.json(offers));
        final Activity shown = showToTheEnd(load());
        await("end card", () -> find(shown.getWindow().getDecorView(), com.obrivio.bd.endcard.HtmlEndCardView.class) != null);
        android.webkit.WebView page = find(shown.getWindow().getDecorView(), android.webkit.WebView.class);
        // The page is given to the web view as data, not as a URL, so its HTML is read back
        // through the shadow.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h1>Stand-in Offer A</h1>"));
        // The close link is followed by handing its URL to the page's WebViewClient, just as a
        // navigation from the page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://ads.obrivio.example/close");
        assertTrue(shown.isFinishing());
    }

    private static <T> T find(android.view.View view, Class<T> type) {
        return find(view, type, v -> true);
    }

    /**
     * Searches depth-first in child order and returns the first view of the type that also passes
     * the test. The test is applied only to views of the type, and null means no match.
     */
    private static <T> T find(android.view.View view, Class<T> type, java.util.function.Predicate<android.view.View> test) {
        if (type.isInstance(view) && test.test(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Joins the paths of all hits with spaces, for the await failure message.
     */
    private String hits() {
        StringBuilder text = new StringBuilder();
        for (StandinServer.Hit hit : server.hits()) {
            text.append(hit.path).append(' ');
        }
        return text.toString();
    }
}
