/*
 * Drives the mediation layer end to end under Robolectric, through AdLoader2 and a StandinServer
 * that answers the config, stat and network requests. setUp starts the server before every test.
 * Only on the first test in the JVM does it initialize AdLoader2, wait until Vungle and Unity
 * report initialized, and save what that start produced into static fields. Each test forces
 * particular sources to fail by setting the networks' static failLoadsWith switches, then checks
 * which source served from the listener callbacks recorded as strings in events. resetStandIns
 * clears those switches after every test, and every wait goes through await, which runs
 * main-looper work until its condition holds.
 */
package com.obridor.ads.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.obridor.ads.AdListener;
import com.obridor.ads.AdRequest;
import com.obridor.ads.AdSize;
import com.obridor.ads.AdView;
import com.obridor.ads.InterstitialAd;
import com.obridor.ads.MobileAds;
import com.obridor.ads.NativeAd;
import com.obridor.ads.NativeListener;
import com.obridor.ads.RewardedVideoAd;
import com.obridor.ads.reward.RewardItem;
import com.obridor.ads.reward.RewardedVideoAdListener;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.obridor.ads.reward.mediation.MediationRewardedVideoAdListener;
import com.obridor.ads.strategy.StrategyManager;
import com.obridor.ads.request.task.StrategyRequest;
import com.obridor.ads.visibility.ViewVisibilityTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mediation layer as the app drives it through AdLoader2, against the stand-in config and stat
 * server and the networks' stand-in SDKs. The layer starts once per process, as in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /**
     * Static, because JUnit builds a new instance of the class for each test; an instance field
     * would start false every time and the layer would be initialized again.
     */
    private static boolean started;
    /** What the start left behind: the config request, and the stored channel and config. */
    private static boolean configRequested;
    private static String channel;
    private static String cachedConfig;
    private StandinServer server;
    private Activity activity;
    /**
     * A fresh list per test instance. loadBanner and some tests clear it between loads, so each
     * assertion sees only the callbacks of the load it made.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Runs before every test, but the block guarded by started runs only once, because the layer
     * is meant to start once per process.
     */
    @Before public void setUp() throws Exception {
        server = StandinServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!started) {
            // Clears earlier hits so that the check below reflects only the requests initialize
            // makes.
            server.clearHits();
            AdLoader2.getInstance().initialize(activity, "standin_app");
            MobileAds.setDebug(true);
            // Later tests load rewarded video from these two SDKs, so the flag is set only after
            // both report initialized.
            await(() -> com.vungle.publisher.VunglePub.getInstance().isInitialized()
                    && com.unity3d.ads.UnityAds.isInitialized());
            started = true;
            // Captured here rather than in the test: later tests call server.clearHits, and the
            // init requests happen only during whichever test runs first.
            configRequested = hit("mediation.example", "/api/v1?serviceid=1");
            channel = activity.getSharedPreferences("mediation_sdk", 0).getString("channel_key", null);
            // The default of "" makes the contains check in the init test fail with a false
            // instead of a NullPointerException when nothing was stored.
            cachedConfig = activity.getSharedPreferences("mediation_sdk", 0).getString("sdk_configinfo_key", "");
        }
    }

    /**
     * The switches are static fields, so a failure set by one test would carry into every later
     * test without this reset. 0 and null are the values under which the sources serve; for
     * example, the interstitial test serves from Facebook with 0.
     */
    @After public void resetStandIns() {
        com.facebook.ads.AdError.failLoadsWith = 0;
        com.google.android.gms.ads.MobileAds.failLoadsWith = 0;
        com.applovin.c.n.failLoadsWith = 0;
        com.obrivio.ObrivioLib.failLoadsWith = null;
        com.unity3d.ads.UnityAds.failLoadsWith = null;
    }

    private static void await(BooleanSupplier condition) {
        // The default step moves the clock 20 ms a turn; the rewarded video test passes a larger
        // step so that a network timeout comes due.
        await(condition, 20);
    }

    /** Waits, running main-thread work; the clock moves stepMillis a turn, so delayed work comes due. */
    private static void await(BooleanSupplier condition, long stepMillis) {
        com.nordelor.clean.MainLooperWait.until(condition, stepMillis);
    }

    /**
     * Matches an exact host and a path prefix. The prefix can include query text, so
     * "/commonstat?pv=2" checks a parameter as well.
     */
    private boolean hit(String host, String pathPrefix) {
        for (StandinServer.Hit hit : server.hits()) {
            if (hit.host.equals(host) && hit.path.startsWith(pathPrefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every callback becomes "<name> <event>", so a test can compare a whole sequence at once, for
     * example "[interstitial loaded, interstitial impression, interstitial closed]".
     */
    private AdListener record(final String name) {
        return new AdListener() {
            @Override public void onAdLoaded() {
                events.add(name + " loaded");
            }

            @Override public void onAdFailedToLoad(int errorCode) {
                events.add(name + " failed");
            }

            @Override public void onAdOpened() {
                events.add(name + " opened");
            }

            @Override public void onAdClosed() {
                events.add(name + " closed");
            }

            @Override public void onAdClicked() {
                events.add(name + " clicked");
            }

            @Override public void onAdImpression() {
                events.add(name + " impression");
            }
        };
    }

    /** The text of the network's banner view inside the AdView. */
    private static String bannerText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // Children are searched in index order, and a null from one child means searching
        // continues with the next, so the first TextView found depth-first wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = bannerText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private String loadBanner(String placement, AdSize size) {
        return loadBanner(new AdView(activity), placement, size);
    }

    /**
     * Returns the served network's banner text on success, or the first event itself, such as
     * "banner failed". One assertEquals therefore tells which source served and whether the load
     * failed. Only the first callback is read.
     */
    private String loadBanner(AdView adView, String placement, AdSize size) {
        events.clear();
        AdLoader2.getInstance().loadBanner(adView, placement, size, record("banner"));
        await(() -> !events.isEmpty());
        // This returns null if the load succeeded but the network's view has no TextView.
        return events.get(0).equals("banner loaded") ? bannerText(adView) : events.get(0);
    }

    @Test public void initFetchesTheConfigAndStartsTheAdaptersItNames() {
        // These assertions read the snapshot from setUp, because initialization ran only once,
        // possibly in an earlier test.
        assertTrue(configRequested);
        assertEquals("cool_cleaner", channel);
        assertTrue(cachedConfig.contains("YOUR_BANNER_AD_UNIT_ID"));
        assertTrue(com.obridor.ads.adapter.ZzAdapter.startAdapter("com.obridor.ads.adapter.ZzAdapter").isInitialized());

        com.obridor.ads.integration.IntegrationHelper.validateIntegration(activity);
        // ShadowLog keeps the messages logged under the tag, and the list's toString joins them,
        // so contains can check single lines.
        String log = org.robolectric.shadows.ShadowLog.getLogsForTag("IntegrationHelper").toString();
        assertTrue(log.contains("com.calnevio.ads.mediation.vungle.VungleAdapter - found"));
        assertTrue(log.contains("debug mode: true"));
    }

    @Test public void bannerTriesTheSourcesInOrderThenTheDefaultAdapter() {
        // With nothing failing, the first source in the config, Facebook, serves.
        assertEquals("Facebook facebook_YOUR_BANNER_AD_UNIT_ID", loadBanner("YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER));
        assertTrue(events.contains("banner loaded"));

        // With Facebook failing with code 1001, the load falls through to AdMob.
        com.facebook.ads.AdError.failLoadsWith = 1001;
        assertTrue(loadBanner("YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER).contains("admob_YOUR_BANNER_AD_UNIT_ID"));

        com.google.android.gms.ads.MobileAds.failLoadsWith = 3;
        // The same AdView is kept for the next three loads, so the reload on a view that last
        // showed AppLovin is what gets tested.
        AdView adView = new AdView(activity);
        assertTrue(loadBanner(adView, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER).startsWith("AppLovin"));

        // The reload of AppLovin fails; the next load walks the sources again.
        com.applovin.c.n.failLoadsWith = 204;
        assertEquals("banner failed", loadBanner(adView, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER));
        // Facebook, AdMob and AppLovin all still fail, because the switches stay set, so the
        // default adapter serves. Its text is the placement plus the size, 320x50 for BANNER.
        assertEquals("YOUR_BANNER_AD_UNIT_ID 320x50", loadBanner(adView, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER));
        // Attaching the view and idling the looper runs layout; without it the child's width and
        // height stay 0.
        activity.setContentView(adView);
        shadowOf(getMainLooper()).idle();
        float density = activity.getResources().getDisplayMetrics().density;
        // The size is in dp, so the expected pixels are 320 and 50 times the density, rounded. At
        // a density of 2.0 that would be 640 by 100.
        assertEquals(Math.round(320 * density), adView.getChildAt(0).getWidth());
        assertEquals(Math.round(50 * density), adView.getChildAt(0).getHeight());

        // With the obrivio SDK failing as well, this load ends in the failure callback.
        com.obrivio.ObrivioLib.failLoadsWith = com.obrivio.AdError.NO_OFFERS;
        assertEquals("banner failed", loadBanner("YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER));
    }

    @Test public void placementTheConfigDoesNotNameLoadsFromTheDefaultAdapter() {
        // A placement the config does not name goes straight to the default adapter. MEDIUM gives
        // the size text 300x250.
        assertEquals("unknown_placement 300x250", loadBanner("unknown_placement", AdSize.MEDIUM));
    }

    @Test public void interstitialLoadsAndShows() {
        // Facebook's, then, with Facebook failing, AdMob's.
        for (int facebookFails : new int[] {0, 1001}) {
            // Run 0 lets Facebook serve. Run 1001 makes Facebook fail, so AdMob serves, and the
            // same callback sequence is expected from both.
            com.facebook.ads.AdError.failLoadsWith = facebookFails;
            events.clear();
            // A new InterstitialAd each run, so the second run does not show an ad that was
            // already used.
            InterstitialAd interstitial = new InterstitialAd(activity, "YOUR_AD_UNIT_ID");
            AdLoader2.getInstance().loadInterstitial(interstitial, record("interstitial"));
            await(() -> events.contains("interstitial loaded"));
            interstitial.show();
            await(() -> events.contains("interstitial closed"));
            // The adapters report the interstitial on screen as shown once, which the app hears as an impression.
            assertEquals("[interstitial loaded, interstitial impression, interstitial closed]", events.toString());
        }
    }

    @Test public void nativeAdCarriesTheNetworksTexts() {
        NativeAd loaded = com.nordelor.clean.function.ad.AdScreens.loadNative(activity, "YOUR_PLACEMENT_ID");
        // The title carries the network name and the placement, which shows Facebook served the
        // native ad.
        assertEquals("Facebook facebook_YOUR_PLACEMENT_ID", loaded.getAdTitle());
        assertTrue(loaded.getCallToAction().length() > 0);
    }

    @Test public void rewardedVideoFallsThroughFailuresAndATimeoutAndRewards() {
        // AdMob, AppLovin and Unity fail; Vungle, paused, never answers and times out: Facebook
        // serves.
        com.google.android.gms.ads.MobileAds.failLoadsWith = 3;
        com.applovin.c.n.failLoadsWith = 204;
        com.unity3d.ads.UnityAds.failLoadsWith = com.unity3d.ads.UnityAds.UnityAdsError.INTERNAL_ERROR;
        // Pausing makes Vungle never answer, so its turn ends only by timeout.
        com.vungle.publisher.VunglePub.getInstance().onPause();
        RewardedVideoAd rewarded = MobileAds.getRewardedVideoAdInstance(activity, "YOUR_REWARDED_VIDEO_AD_ID");
        AdLoader2.getInstance().loadRewardedVideo(rewarded, new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {
                events.add("loaded");
            }

            @Override public void onRewardedVideoAdOpened() {
                events.add("opened");
            }

            @Override public void onRewardedVideoStarted() {
            }

            @Override public void onRewardedVideoAdClosed() {
                events.add("closed");
            }

            @Override public void onRewarded(RewardItem reward) {
                events.add("rewarded " + reward.getType() + " " + reward.getAmount());
            }

            @Override public void onRewardedVideoAdLeftApplication() {
            }

            @Override public void onRewardedVideoAdFailedToLoad(int errorCode) {
                events.add("failed");
            }

            @Override public void onRewardedVideoEnded() {
            }
        });
        // A 500 ms step moves the clock 25 times further per turn than the default, so the timeout
        // on Vungle comes due within the wait.
        await(() -> events.contains("loaded") || events.contains("failed"), 500);
        // Resumed before the assertions, so a failing assertion does not leave Vungle paused for
        // later tests.
        com.vungle.publisher.VunglePub.getInstance().onResume();
        assertEquals("loaded", events.get(0));
        // The load also reported a stat to the stat host.
        assertTrue(hit("sts.example", "/commonstat"));
        assertTrue(rewarded.isLoaded());
        rewarded.show();
        await(() -> events.contains("closed"));
        // FacebookAdapter's reward: no type, amount 0.
        assertEquals("[loaded, opened, rewarded  0, closed]", events.toString());
    }

    /** Unity and Vungle serve only rewarded video; the controller makes them by class name. */
    @Test public void unityAndVungleAdaptersLoadAndShowRewardedVideo() {
        // Each pair is the adapter's class name and the server parameter passed to loadVideoAd.
        String[][] sources = {
                {"com.calnevio.ads.mediation.unity.UnityAdapter", "unity_YOUR_REWARDED_VIDEO_AD_ID"},
                {"com.calnevio.ads.mediation.vungle.VungleAdapter", "vungle_YOUR_REWARDED_VIDEO_AD_ID"}};
        for (final String[] source : sources) {
            events.clear();
            MediationRewardedVideoAdAdapter adapter = AdapterManager.createRewardedVideoAdapter(source[0]);
            // Each assertion carries the class name as its message, so a failure shows which
            // adapter broke.
            assertFalse(source[0], adapter.isVideoAdLoaded());
            AdRequest request = new AdRequest.Builder().build();
            // The placement id goes in the request bundle under the key the adapters read,
            // separately from the server parameter.
            request.getBundle().putString("mediation_sdk_placement_id", "YOUR_REWARDED_VIDEO_AD_ID");
            adapter.loadVideoAd(activity, source[1], request, new MediationRewardedVideoAdListener() {
                @Override public void onAdLoaded(MediationRewardedVideoAdAdapter a) {
                    events.add("loaded");
                }

                @Override public void onAdFailedToLoad(MediationRewardedVideoAdAdapter a, int code, String message) {
                    events.add("failed");
                }

                @Override public void onAdOpened(MediationRewardedVideoAdAdapter a) {
                }

                @Override public void onAdClosed(MediationRewardedVideoAdAdapter a) {
                    events.add("closed");
                }

                @Override public void onAdClicked(MediationRewardedVideoAdAdapter a) {
                }

                @Override public void onAdLeftApplication(MediationRewardedVideoAdAdapter a) {
                }

                @Override public void onRewarded(MediationRewardedVideoAdAdapter a, RewardItem reward) {
                    events.add("rewarded");
                }

                @Override public void onVideoStarted(MediationRewardedVideoAdAdapter a) {
                }

                @Override public void onVideoEnded(MediationRewardedVideoAdAdapter a) {
                }
            });
            await(() -> events.contains("loaded") || events.contains("failed"));
            assertEquals(source[0], "loaded", events.get(0));
            assertTrue(source[0], adapter.isVideoAdLoaded());
            adapter.showVideoAd(source[1]);
            await(() -> events.contains("closed"));
            assertTrue(source[0], events.contains("rewarded"));
        }
    }

    @Test public void loadsReportTheirStatsAndFill() {
        // Hits are cleared first, so stats from earlier tests or from init cannot satisfy the
        // wait.
        server.clearHits();
        loadBanner("YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER);
        await(() -> hit("sts.example", "/commonstat?pv=2") && hit("stat.mediation.example", "/stat/v1/filled/"));
    }

    /** A config that names its own request and fill report addresses gets the order id on each. */
    @Test public void customStatUrlsCarryTheOrderId() throws Exception {
        server.clearHits();
        com.obridor.ads.config.ResponseData strategy = new com.obridor.ads.config.ResponseData();
        // Only the request and fill URL lists are set; the expected hits show that the placement
        // id and order id are added as the placementid and oid query parameters.
        strategy.getStats().parseStats(new org.json.JSONObject("{\"req_url\": [\"http://stat.mediation.example/own/req\"],"
                + " \"filled_url\": [\"http://stat.mediation.example/own/filled\"]}"));
        com.obridor.ads.stat.HttpReporter.reportRequest(strategy, activity, "p1", "order-7");
        com.obridor.ads.stat.HttpReporter.reportFilled(strategy, activity, "p1", "order-7");
        await(() -> hit("stat.mediation.example", "/own/req?placementid=p1&oid=order-7")
                && hit("stat.mediation.example", "/own/filled?placementid=p1&oid=order-7"));
    }

    @Test public void configRequestThatGetsAnEmptyReplyReportsAnError() {
        // The config route now replies 200 with an empty body, which the request must treat as an
        // error.
        server.route("mediation.example", "/api/v1", hit -> StandinServer.Reply.ok(""));
        try {
            // A one-element array, because the anonymous listener can capture only effectively
            // final locals but can still set an element.
            final boolean[] failed = new boolean[1];
            StrategyRequest request = new StrategyRequest(activity);
            request.setListener(new StrategyRequest.Listener() {
                @Override public void onError() {
                    failed[0] = true;
                }

                @Override public void onSuccess(String data) {
                }
            });
            request.start();
            await(() -> failed[0]);
        } finally {
            // Stops the server even if the wait fails; setUp starts it again for the next test.
            StandinServer.stop();
        }
    }

    @Test public void configIsFetchedAgainOnlyAfterItsCacheTime() throws Exception {
        // getInstance returns the singleton, which keeps the context from the first call. The
        // timestamps must therefore go into that context's preferences, not this test's activity.
        StrategyManager strategy = StrategyManager.getInstance(activity);
        // The manager keeps the context of the app that started the layer.
        java.lang.reflect.Field field = StrategyManager.class.getDeclaredField("context");
        field.setAccessible(true);
        Context app = (Context) field.get(strategy);
        // commit() writes synchronously, so shouldUpdate reads the new time straight away.
        app.getSharedPreferences("mediation_sdk", 0).edit()
                .putLong("strategy_update_time", System.currentTimeMillis()).commit();
        assertFalse(strategy.shouldUpdate());
        app.getSharedPreferences("mediation_sdk", 0).edit()
                .putLong("strategy_update_time", System.currentTimeMillis() - 3600000L).commit();
        assertTrue(strategy.shouldUpdate());
    }

    @Test public void visibilityTrackerTellsShownViewsFromHiddenOnes() {
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View hidden = new View(activity);
        // GONE, so the view takes no space and cannot count as shown, even though it is added at
        // 100x100.
        hidden.setVisibility(View.GONE);
        root.addView(shown, 100, 100);
        root.addView(hidden, 100, 100);
        // Attaching to the activity lets the views be laid out as the looper runs.
        activity.setContentView(root);
        final List<View> visible = new ArrayList<>();
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(activity);
        // The callback gets a map keyed by the views it found visible; the keys are collected for
        // the assertions.
        tracker.setCallback(trackedViews -> visible.addAll(trackedViews.keySet()));
        tracker.trackView(shown);
        tracker.trackView(hidden);
        await(() -> {
            // A check is asked for on every turn, because the first checks may run before layout
            // has given the shown view its size.
            tracker.scheduleCheck();
            return !visible.isEmpty();
        });
        assertEquals(1, visible.size());
        assertTrue(visible.contains(shown));
    }
}
