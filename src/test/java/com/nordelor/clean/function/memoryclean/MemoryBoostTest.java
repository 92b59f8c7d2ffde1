/*
 * Robolectric tests that drive the memory boost screen from its launch method onward, with
 * packages and their cache sizes placed in the shadow package and storage-stats managers. They
 * read what the screen shows through its list rows, the header total and the clean button. The
 * static helpers are also called by the other test classes in this package tree: install,
 * openBoost, await, rows, listed, header, playAnimation and find. The clean test follows the tap
 * through the black hole animation to the result page and then runs the cleaner service with the
 * intent that the animation started. The EndlessValueAnimator shadow is registered for the whole
 * class, so repeating animators keep repeating until the screen finishes.
 */
package com.nordelor.clean.function.memoryclean;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.function.memoryclean2.MemoryCleanConfig;
import com.nordelor.clean.function.memoryclean2.MemoryCleanHelper;
import com.nordelor.clean.function.memoryclean.recentcache.RecentCache;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.view.ScrollHeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The memory boost screen as the home opens it, on the API 24+ path (per-app cache sizes). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MemoryBoostTest.EndlessValueAnimator.class)
public class MemoryBoostTest {

    /**
     * Set again in setUp for each test, and used by the clean test to build another app's cache
     * path.
     */
    private Context app;

    @Before public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // openBoost asserts that launch starts MemoryCleanActivity itself, which the helper's
        // javadoc ties to usage access being allowed.
        grantUsageAccess();
        // The app's store and database outlive a test in this JVM: start each with no clean done
        // and an empty whitelist.
        PreferenceUtils.putLong("memory_clean_result_time", 0);
        // Each whitelisted memory app is removed by its name with the same type 1 that the tests
        // pass to insertWhiteItem.
        for (JunkCategory white : DataManager.getInstance().getWhiteMemoryApps()) {
            DataManager.getInstance().deleteWhiteItem(1, white.getName());
        }
    }

    /** Usage access granted, as MemoryCleanActivity.launch asks for on API 26+. */
    public static void grantUsageAccess() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the shadow AppOpsManager mode for this process's uid and package, so checks of that
        // op for this app report MODE_ALLOWED.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Registers the package with nonLocalizedLabel as its label, so the row shows the given text
     * without a string resource, and gives it StorageStats on the default volume for the current
     * user. The empty-state test calls it again for an installed package to set its cache to 0.
     */
    public static void install(String pkg, String label, long cacheBytes) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = cacheBytes;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    public static void await(BooleanSupplier condition) {
        // A 50 ms step each turn, unless a caller needs a different pace.
        await(condition, 50);
    }

    /** Waits, running main-thread work; the clock moves stepMillis a turn. */
    public static void await(BooleanSupplier condition, long stepMillis) {
        com.nordelor.clean.MainLooperWait.until(condition, stepMillis);
    }

    /** Opens the boost screen the way the home does and waits for its list. */
    public static MemoryCleanActivity openBoost() {
        Context app = RuntimeEnvironment.getApplication();
        // The screen is opened from the application context, as the home does. The intent it
        // starts is checked and then used to build the activity, so any extras that launch puts on
        // it reach the screen.
        MemoryCleanActivity.launch(app);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MemoryCleanActivity.class.getName(), started.getComponent().getClassName());
        final MemoryCleanActivity boost = Robolectric.buildActivity(MemoryCleanActivity.class, started)
                .setup().get();
        // The wait ends when loading is gone and there are either rows or a visible empty view, so
        // tests that expect nothing to clean do not wait forever.
        await(() -> boost.findViewById(R.id.rl_loading).getVisibility() == View.GONE
                && (rows(boost).size() > 0 || boost.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE));
        // Two more seconds of main-looper time let delayed work posted after loading run before
        // tests read the rows or the header.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        return boost;
    }

    /**
     * A RecyclerView has no child rows until it is measured and laid out, so this forces an exact
     * 1080×4000 px layout each call. The height must hold all 20 rows of the largest-first test,
     * since only laid-out children are returned.
     */
    static List<View> rows(MemoryCleanActivity boost) {
        RecyclerView list = boost.findViewById(R.id.recycler_running);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows as shown: name, size and unit, and the check box. */
    static String listed(MemoryCleanActivity boost) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(boost)) {
            // Size and unit are joined with no space between them, giving for example "Chat 50.0MB
            // [x]".
            texts.add(((TextView) row.findViewById(R.id.tv_app_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_app_memory_size)).getText()
                    + ((TextView) row.findViewById(R.id.tv_app_memory_size_unit)).getText()
                    + (((CheckBox) row.findViewById(R.id.checkbox)).isChecked() ? " [x]" : " [ ]"));
        }
        // List.toString gives "[a, b]", and "[]" when no rows are laid out.
        return texts.toString();
    }

    static String header(MemoryCleanActivity boost) {
        ScrollHeadView head = boost.findViewById(R.id.memory_scrollheadview);
        // Index 0 holds the number and index 1 the unit, so the result reads like "90.0MB".
        String[] sizeAndUnit = head.getCleanSizeAndUnit();
        return sizeAndUnit[0] + sizeAndUnit[1];
    }

    @Test public void listsTheAppsByCacheSizeWithTheWhitelistedLeftOutAndTheCheckedTotal() {
        // 30L << 20 is 30 × 1,048,576 bytes, and the expected "30.0MB" shows that sizes are
        // displayed in units of 2^20 bytes.
        install("com.example.maps", "Maps", 30L << 20);
        install("com.example.chat", "Chat", 50L << 20);
        install("com.example.news", "News", 10L << 20);
        install("com.example.bank", "Bank", 40L << 20);
        JunkCategory bank = new JunkCategory();
        bank.setName("com.example.bank");
        bank.setDescription("Bank");
        bank.setIcon(new ColorDrawable(Color.RED));
        // Bank is whitelisted before the scan, so it is left out. The rest are sorted largest
        // first whatever their install order, and the header counts only them: 50 + 30 + 10 =
        // 90.0MB, without Bank's 40.
        DataManager.getInstance().insertWhiteItem(1, bank);

        MemoryCleanActivity boost = openBoost();
        assertEquals("[Chat 50.0MB [x], Maps 30.0MB [x], News 10.0MB [x]]", listed(boost));
        assertEquals("90.0MB", header(boost));
        assertTrue(boost.findViewById(R.id.iv_clean).isEnabled());
    }

    @Test public void uncheckingAndCheckingAppsMovesTheHeaderTotal() {
        install("com.example.maps", "Maps", 30L << 20);
        install("com.example.chat", "Chat", 50L << 20);
        MemoryCleanActivity boost = openBoost();
        // Unchecking Chat, the first row, takes its 50 off the 80 checked, which leaves 30.
        rows(boost).get(0).findViewById(R.id.ll_check).performClick();
        assertEquals("[Chat 50.0MB [ ], Maps 30.0MB [x]]", listed(boost));
        assertEquals("30.0MB", header(boost));
        // With Maps unchecked too, nothing is checked and the clean button is disabled.
        rows(boost).get(1).findViewById(R.id.ll_check).performClick();
        assertFalse(boost.findViewById(R.id.iv_clean).isEnabled());
        rows(boost).get(0).findViewById(R.id.ll_check).performClick();
        assertEquals("50.0MB", header(boost));
        assertTrue(boost.findViewById(R.id.iv_clean).isEnabled());
    }

    @Test public void addingAnAppToTheWhitelistFromItsRowStoresItAndTakesItOutOfTheClean() {
        install("com.example.maps", "Maps", 30L << 20);
        install("com.example.chat", "Chat", 50L << 20);
        MemoryCleanActivity boost = openBoost();
        // A tap on the row itself, not on its check area, opens a dialog whose button is found by
        // its text.
        rows(boost).get(0).findViewById(R.id.rl_root).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        find(dialog.getWindow().getDecorView(), "Add to Whitelist").performClick();
        // One second of looper time lets the list and the store update before the asserts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The whitelisted app stays listed, now unchecked and after Maps, and the header drops to
        // Maps' 30.
        assertEquals("[Maps 30.0MB [x], Chat 50.0MB [ ]]", listed(boost));
        assertEquals("30.0MB", header(boost));
        List<JunkCategory> white = DataManager.getInstance().getWhiteMemoryApps();
        assertEquals(1, white.size());
        // The store keeps the package name as the name and the label as the description.
        assertEquals("com.example.chat", white.get(0).getName());
        assertEquals("Chat", white.get(0).getDescription());
    }

    @Test public void boostHandsTheCheckedAppsToTheBlackHoleThenTheResultAndTheCleaner()
            throws Exception {
        // 3 + 5 = 8 MiB checked, which the screen passes on as "8.0" and "MB".
        install("com.example.maps", "Maps", 3L << 20);
        install("com.example.chat", "Chat", 5L << 20);
        MemoryCleanActivity boost = openBoost();
        // In one tap the click finishes the boost screen, records the last clean time and puts
        // both checked apps in RecentCache.
        boost.findViewById(R.id.iv_clean).performClick();
        assertTrue(boost.isFinishing());
        assertTrue(PreferenceUtils.getLong("_sp_last_memory_clean_time") > 0);
        assertEquals(2, RecentCache.getInstance().getRecentList().size());
        Intent next = shadowOf(boost).getNextStartedActivity();
        assertEquals(CleanMemoryAnimActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8.0", next.getStringExtra("clean_size"));
        assertEquals("MB", next.getStringExtra("clean_size_unit"));

        List<String> shown = new ArrayList<>();
        // The watchers record, in order across both labels, every text that is set after the
        // screen has been created.
        CleanMemoryAnimActivity anim = playAnimation(next, shown);
        // Each icon swallowed names its app and takes its share off the memory left.
        assertEquals("[8.0MB, Chat, Maps, 4.0MB]", shown.toString());
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), result.getComponent().getClassName());
        Intent clean = shadowOf(anim).getNextStartedService();
        // The animation screen may start other services first, so started services are read until
        // the cleaner's turns up.
        while (!ClearService.class.getName().equals(clean.getComponent().getClassName())) {
            clean = shadowOf(anim).getNextStartedService();
        }
        assertEquals("file", clean.getStringExtra("file"));

        // The result page shows what the header said was freed and starts the 15 s gate.
        assertEquals(0, result.getIntExtra("clean_type", -1));
        CleanResultActivity page = Robolectric.buildActivity(CleanResultActivity.class, result)
                .setup().get();
        // The result page is searched by exact text for the number, the unit and the word, each in
        // its own view.
        assertNotNull(find(page.getWindow().getDecorView(), "8.0"));
        assertNotNull(find(page.getWindow().getDecorView(), "MB"));
        assertNotNull(find(page.getWindow().getDecorView(), "freed"));
        // Right after the result page is set up, the 15 s interval does not yet allow another
        // clean.
        assertFalse(MemoryCleanHelper.canClean(MemoryCleanConfig.MemoryCleanInterval.TIME15));

        // The cleaner clears the other apps' caches.
        File mapsCache = new File(app.getExternalCacheDir().getPath()
                .replace(app.getPackageName(), "com.example.maps"), "tiles");
        // The path is the app's own external cache path with its package name swapped for the
        // other app's, and the file holds 3 MiB of zeros.
        mapsCache.getParentFile().mkdirs();
        Files.write(mapsCache.toPath(), new byte[3 << 20]);
        // The cleaner runs with the intent that the animation started, and the test waits until
        // that cache file has been deleted.
        Robolectric.buildService(ClearService.class, clean).create().startCommand(0, 1);
        await(() -> !mapsCache.exists());
    }

    @Test public void theListKeepsThe20LargestAppsLargestFirst() {
        // Scanned in package order, the largest last.
        for (int i = 0; i < 22; i++) {
            // (i + 1) << 20 gives 1 to 22 MiB, so App21 is the largest at 22.0MB.
            install(String.format("com.example.app%02d", i), "App" + i, (i + 1) << 20);
        }
        String listed = listed(openBoost());
        assertTrue(listed, listed.startsWith("[App21 22.0MB [x], App20 21.0MB [x], App19 20.0MB [x]"));
        // With 20 kept, the list ends at App2 (3.0MB) and App0 and App1 (1 and 2 MiB) are left
        // out.
        assertTrue(listed, listed.endsWith("App2 3.0MB [x]]"));
    }

    @Test public void theEmptyStateShowsWithin15SecondsOfACleanAndWhenNothingCanBeCleaned() {
        install("com.example.maps", "Maps", 30L << 20);
        // The last clean's result page was shown 14 s ago, then 15.1 s ago.
        PreferenceUtils.putLong("memory_clean_result_time", System.currentTimeMillis() - 14000);
        MemoryCleanActivity boost = openBoost();
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("[]", listed(boost));
        assertFalse(boost.findViewById(R.id.iv_clean).isEnabled());
        PreferenceUtils.putLong("memory_clean_result_time", System.currentTimeMillis() - 15100);
        // Each openBoost builds a new activity, so the second one scans with the new time.
        assertEquals("[Maps 30.0MB [x]]", listed(openBoost()));

        // Apps with no cache leave nothing to clean.
        install("com.example.maps", "Maps", 0);
        // Maps is still installed, now with 0 bytes, so the screen shows its empty view.
        boost = openBoost();
        assertEquals(View.VISIBLE, boost.findViewById(R.id.rl_empty).getVisibility());
        assertEquals("[]", listed(boost));
    }

    @Test public void theBlackHoleEndsWithASingleApp() {
        install("com.example.chat", "Chat", 5L << 20);
        MemoryCleanActivity boost = openBoost();
        boost.findViewById(R.id.iv_clean).performClick();
        List<String> shown = new ArrayList<>();
        CleanMemoryAnimActivity anim = playAnimation(shadowOf(boost).getNextStartedActivity(), shown);
        // With one app, the labels show the starting total and the one name and nothing more, and
        // the screen still goes on to the result page.
        assertEquals("[5.0MB, Chat]", shown.toString());
        assertEquals(CleanResultActivity.class.getName(),
                shadowOf(anim).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void theCleanerKillsTheListedAppsByPackage() {
        ArrayList<String> want = new ArrayList<>();
        want.add("com.example.chat:push");
        // The "want" list holds the process name "com.example.chat:push", and the test waits until
        // the package part before the colon is the background package that was killed.
        Robolectric.buildService(ClearService.class, new Intent(app, ClearService.class)
                .putExtra("want", want)).create().startCommand(0, 1);
        final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        await(() -> "com.example.chat".equals(shadowOf(am).getBackgroundPackage()));
    }

    /** Plays the black hole screen to its end, recording what its two labels show in turn. */
    static CleanMemoryAnimActivity playAnimation(Intent intent, final List<String> shown) {
        // Frames come only as the clock moves, 60 a second, as on a device.
        ShadowChoreographer.setPaused(true);
        // Each frame is 16 ms, which matches the 16 ms looper steps below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ActivityController<CleanMemoryAnimActivity> controller =
                Robolectric.buildActivity(CleanMemoryAnimActivity.class, intent).create();
        // Both labels feed the same list, so their texts are interleaved in the order they were
        // set.
        for (int id : new int[]{R.id.clean_result_tv, R.id.app_name_tv}) {
            ((TextView) controller.get().findViewById(id)).addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) {
                }

                @Override public void onTextChanged(CharSequence s, int a, int b, int c) {
                    shown.add(s.toString());
                }

                @Override public void afterTextChanged(Editable s) {
                }
            });
        }
        // The watchers go on between create and start, so no text set in onCreate is recorded.
        controller.start().postCreate(null).resume().visible();
        // The 30 s cap is wall-clock time, not looper time, so a screen that never finishes fails
        // the assert below instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue("animation did not end", controller.get().isFinishing());
        return controller.get();
    }

    /** Lets ValueAnimator repeat without end, as on a device (Robolectric stops after one repeat). */
    @Implements(ValueAnimator.class)
    public static class EndlessValueAnimator extends ShadowValueAnimator {
        /**
         * The real animator behind this shadow, whose private field is written below.
         */
        @RealObject private ValueAnimator animator;

        @Implementation protected void setRepeatCount(int count) {
            // The count is written straight into the field, so a value such as
            // ValueAnimator.INFINITE is kept as given.
            ReflectionHelpers.setField(animator, "mRepeatCount", count);
        }
    }

    /**
     * Depth-first, pre-order search for the first TextView whose text equals the given string
     * exactly; returns null when there is none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
