/*
 * Drives CleanResultActivity with StandinServer running and the mediation layer started through
 * AdScreens, which starts it only once per process. showResult waits for the CleanResultAdView to
 * appear, and cards reads each recommend card, clicks it, and records the screen that click
 * starts. The memory test loads the rectangle and banner ads through MemoryCleanAdManager before
 * the result screen opens. theAbGroupPicksTheNativeView saves tests straight into the
 * ABRepositoryImpl cache and builds cards by hand to see which native view each placement's group
 * gets.
 */
package com.nordelor.clean.function.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.abtest.bean.ABBean;
import com.nordelor.clean.abtest.bean.TestTime;
import com.nordelor.clean.abtest.repository.ABRepositoryImpl;
import com.nordelor.clean.function.ad.model.AdBannerConfig;
import com.nordelor.clean.function.memoryclean.CleanResultActivity;
import com.nordelor.clean.function.memoryclean.MemoryCleanAdManager;
import com.nordelor.clean.function.memoryclean.result.CleanResult;
import com.obridor.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import standin.server.StandinServer;

import static com.nordelor.clean.function.ad.AdScreens.await;
import static com.nordelor.clean.function.ad.AdScreens.find;
import static com.nordelor.clean.function.ad.AdScreens.startMediation;
import static com.nordelor.clean.function.ad.AdScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The clean-result card on the result page: recommend cards, the ad the clean's screen loaded
 * (stand-in mediation) and, for native ads, the view the A/B test picks.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanResultAdViewTest {

    /**
     * A plain set-up activity, used as the context for intents, ad loads and hand-built cards.
     */
    private Activity activity;

    @Before public void setUp() throws Exception {
        StandinServer.start();
        startMediation();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }



    private static CleanResultActivity showResult(Intent intent) {
        CleanResultActivity result = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        // await keeps running main-thread work until the result card is in the window.
        await(() -> find(result.getWindow().getDecorView(), CleanResultAdView.class) != null);
        return result;
    }

    /** The recommend cards' texts, and the screen each card's click starts. */
    private static String cards(Activity result) {
        RecyclerView list = result.findViewById(R.id.ad_native_clean_result_recommend_card_list);
        // Waits until at least one card exists; list is read again after the wait, so cards added
        // later are included.
        await(() -> list.getChildCount() > 0);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecommendViewCard card = (RecommendViewCard) list.getChildAt(i);
            assertEquals(View.VISIBLE, card.findViewById(R.id.ad_recommend_card_icon).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.ad_recommend_card_ad_mark).getVisibility());
            // Each click must start exactly one activity: getNextStartedActivity takes the next
            // intent from the application's queue, so a click that started none would make opened
            // null, and one that started two would leave the extra intent to be read for the next
            // card.
            card.findViewById(R.id.ad_recommend_card_root).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String screen = opened.getComponent().getClassName();
            // Each card adds one line, "title|desc|button -> Screen". lastIndexOf('.') + 1 drops
            // the package, so "com.nordelor.clean.x.FileManagerActivity" gives
            // "FileManagerActivity".
            all.append(((TextView) card.findViewById(R.id.ad_recommend_card_title)).getText()).append('|')
                    .append(((TextView) card.findViewById(R.id.ad_recommend_card_desc)).getText()).append('|')
                    .append(((TextView) card.findViewById(R.id.ad_recommend_card_btn)).getText()).append(" -> ")
                    .append(screen.substring(screen.lastIndexOf('.') + 1)).append('\n');
        }
        return all.toString();
    }

    @Test public void memoryResultShowsItsCardAndTheLoadedAdSlidingIn() {
        // What the memory clean's screen does while it animates.
        MemoryCleanAdManager.getInstance().loadRectangleAd(activity);
        // The banner is loaded too; its text is checked in ad_banner_container below.
        MemoryCleanAdManager.getInstance().loadBannerAd();
        Intent intent = new Intent(activity, CleanResultActivity.class)
                .putExtra(CleanResult.Keys.typeKey, 0).putExtra(CleanResult.Keys.sizeKey, "120")
                .putExtra(CleanResult.Keys.sizeUnitKey, "MB").putExtra(CleanResult.Keys.titleKey, "Memory Boost");
        CleanResultActivity result = showResult(intent);
        CleanResultAdView card = find(result.getWindow().getDecorView(), CleanResultAdView.class);

        View ad = card.findViewById(R.id.ad_native_container);
        // texts joins every TextView's text with '|', so this waits until the loaded rectangle
        // ad's text, which holds its ad id, is drawn in the native container.
        await(() -> texts(ad).contains("YOUR_MEMORY_RECTANGLE_AD_ID"));
        assertTrue(((ViewGroup) ad).getChildAt(0) instanceof BannerContainerView);
        await(() -> texts(card.findViewById(R.id.ad_banner_container)).contains("YOUR_MEMORY_BANNER_AD_ID"));
        assertEquals("Junk Files|Clean junk files to free up storage|Clean -> FileManagerActivity\n", cards(result));
        // The card is expected to animate from an offset to translationY 0; the wait ends once it
        // has reached 0.
        await(() -> card.getTranslationY() == 0);
    }

    /** The CPU and file results' cards: each item reads as RecommendViewCard does, and opens its screen. */
    @Test public void cpuAndFileResultCardsOpenTheirScreens() {
        Intent cpu = new Intent(activity, CleanResultActivity.class).putExtra(CleanResult.Keys.typeKey, 2)
                .putExtra(CleanResult.Keys.descOneKey, "Cooled").putExtra(CleanResult.Keys.descTwoKey, "2 apps");
        // The memory card line is built from resources, because both the CPU result and the file
        // result are expected to show it first.
        String memory = activity.getString(R.string.ad_native_recommend_advance_memory_title) + "|"
                + activity.getString(R.string.ad_native_recommend_advance_memory_desc) + "|"
                + activity.getString(R.string.ad_native_recommend_card_memory_boost_btn) + " -> MemoryCleanActivity\n";
        assertEquals(memory + "App Manager|" + activity.getString(R.string.ad_native_recommend_advance_app_manager_desc)
                + "|Manage -> CoolAppManagerActivity\n", cards(showResult(cpu)));

        com.nordelor.clean.function.filemanager.FileManagerController.getInstance().prepareClean();
        Intent file = new Intent(activity, CleanResultActivity.class).putExtra(CleanResult.Keys.typeKey, 1);
        // The file result shows only the memory card, while the CPU result above adds App Manager
        // after it.
        assertEquals(memory, cards(showResult(file)));
    }

    /**
     * An enabled test with the 0 to 23 window, which answers at any hour, so the group chosen does
     * not depend on when the test runs.
     */
    private static ABBean test(String fun, String group) {
        TestTime time = new TestTime();
        time.setStart_time(0);
        time.setEnd_time(23);
        ABBean bean = new ABBean();
        bean.setFun(fun);
        bean.setStatus(1);
        bean.setValue(group);
        bean.setTestTimes(Collections.singletonList(time));
        return bean;
    }

    /**
     * Builds a card outside any result screen and returns the first child of its native container,
     * which is the view setData picked for this ad id.
     */
    private View nativeCard(NativeAd ad, String adId) {
        CleanResultAdView card = new CleanResultAdView(activity);
        card.setData(ad, new AdBannerConfig(adId), adId, null, null);
        return ((ViewGroup) card.findViewById(R.id.ad_native_container)).getChildAt(0);
    }

    /** Group B of the placement's test gets the optimised view; group A, or no test, the standard one. */
    @Test public void theAbGroupPicksTheNativeView() {
        // One native ad is loaded and reused for all three cards, so only the ad id and its test
        // decide which view class is used.
        NativeAd loaded = com.nordelor.clean.function.ad.AdScreens.loadNative(activity, "YOUR_PLACEMENT_ID");
        ABRepositoryImpl.getInstance().save(Arrays.asList(test("clean_memory_result", "B"),
                test("CPUCooler_result", "A")), null);

        View optimised = nativeCard(loaded, "YOUR_MEMORY_RESULT_AD_ID");
        assertTrue(optimised instanceof NativeOpimizView);
        assertTrue(texts(optimised).contains("Facebook facebook_YOUR_PLACEMENT_ID"));
        // Compared with getClass rather than instanceof, so a subclass of NativeStandardView would
        // fail. YOUR_HOME_AD_ID is expected to have no test, and it gets the standard view like
        // group A does.
        assertEquals(NativeStandardView.class, nativeCard(loaded, "YOUR_CPU_COOLER_RESULT_AD_ID").getClass());
        assertEquals(NativeStandardView.class, nativeCard(loaded, "YOUR_HOME_AD_ID").getClass());
    }
}
