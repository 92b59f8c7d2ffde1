/*
 * Opens MainActivity on a device with fixed memory and storage figures, then checks what the home
 * shows and where each touch leads. setUp gives every test that device and empty preferences and
 * starts StandinServer, which tearDown stops. openHome waits for both dials to be filled from
 * worker threads and drops the activity started at launch, so later reads see only what a test's
 * own touch opened. Private view state is read by reflection: the dial percent, the spin animator
 * and the toolbar's nav button. The started-activity and started-service queues give up one entry
 * per read.
 */
package com.nordelor.clean.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.config.SettingsFile;
import com.nordelor.clean.function.ad.luck.TryLuckActivity;
import com.nordelor.clean.function.appmanager.CoolAppManagerActivity;
import com.nordelor.clean.function.cputemperature.CpuTemperatureActivity;
import com.nordelor.clean.function.fileclean.FileCleanHelper;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.magicball.MagicballService;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.memoryclean2.MemoryCleanHelper;
import com.nordelor.clean.function.setting.CoolSettingActivity;
import com.nordelor.clean.function.setting.SettingsWebViewActivity;
import com.nordelor.clean.utils.AppUtil;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen (MainActivity): dials, cards, lucky icon, drawer and permission request. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Link that both the share text and the rate intent must carry.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.nordelor.cleaner";

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before public void setUp() throws Exception {
        StandinServer.start();
        app = RuntimeEnvironment.getApplication();
        // The device: 4 GB of memory with 1.5 GB free; 32 GB of storage with 8 GB free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        // 3<<29 bytes is 1.5 GiB free, so 2.5 GiB of 4 GiB is used; the StatFs line gives 8<<20
        // blocks of 4,096 bytes with a quarter free.
        memory.availMem = 3L << 29;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 2 << 20, 2 << 20);
        // The app keeps its first context for the whole class: start each test with no settings.
        if (AppHolder.getContext() != null) {
            // commit writes the cleared preferences before the activity is built and reads them.
            AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
        }
    }

    @After public void tearDown() {
        StandinServer.stop();
    }

    private void openHome() {
        // setup takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        TextView memory = home.findViewById(R.id.main_memory_content);
        TextView storage = home.findViewById(R.id.main_storage_content);
        long end = System.currentTimeMillis() + 10000;
        // Each round takes about 70 ms, and the loop fails once 10 s pass with either dial still
        // empty.
        while (memory.getText().length() == 0 || storage.getText().length() == 0) {
            idleAWhile();
            assertTrue("dials empty", System.currentTimeMillis() < end);
        }
        shadowOf(app).getNextStartedActivity(); // drop what the start itself opened
    }

    /** Lets the worker threads run, then the main thread. */
    private static void idleAWhile() {
        try {
            // Real sleep gives worker threads time to run, since idling the main looper runs only
            // main-thread work.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int percent(int id) {
        // Reads the dial's private percent field; the cast assumes it holds an int.
        return (Integer) ReflectionHelpers.getField(home.findViewById(id), "percent");
    }

    /** Press and release the view as a finger does, then let the release animation end. */
    private void press(View view) {
        long t = SystemClock.uptimeMillis();
        // DOWN, then UP 100 ms later, both at (0, 0); the one-second idle lets the release
        // animation end so the click fires.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }
    private void usageAccess(int mode) {
        // Sets the usage-stats app op for this app's uid, which decides whether a card opens its
        // screen or the settings.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), mode);
    }

    @Test public void dialsShowUsedAndTotalAndTheLoweredFiguresAfterAClean() {
        openHome();
        // Used over total: 4 − 1.5 = 2.50G of memory, 32 − 8 = 24.00G of storage.
        assertEquals("2.50G / 4.00G", text(R.id.main_memory_content));
        assertEquals("24.00G / 32.00G", text(R.id.main_storage_content));
        // Used percent + 1: 62.5% of memory, 75% of storage.
        assertEquals(63, percent(R.id.main_memory_info_face));
        assertEquals(76, percent(R.id.main_storage_info_face));

        // Recording a fresh clean time for both makes the next resume show lowered figures.
        MemoryCleanHelper.saveCleanTime();
        FileCleanHelper.saveCleanTime();
        controller.pause().resume();
        // Polls up to 100 rounds until either dial leaves its old value.
        for (int i = 0; i < 100 && (percent(R.id.main_memory_info_face) == 63 || percent(R.id.main_storage_info_face) == 76); i++) {
            idleAWhile(); // the figures are read on a worker
        }
        int memory = percent(R.id.main_memory_info_face);
        int storage = percent(R.id.main_storage_info_face);
        // Each dial is lowered by 10 to 19 points, giving memory 44–53 and storage 57–66, while
        // the text keeps the real figures.
        assertTrue("memory " + memory, memory >= 63 - 19 && memory <= 63 - 10);
        assertTrue("storage " + storage, storage >= 76 - 19 && storage <= 76 - 10);
        assertEquals("2.50G / 4.00G", text(R.id.main_memory_content));
    }

    @Test public void cardsAndDialsOpenTheirScreensOrTheUsageAccessSettings() {
        openHome();
        usageAccess(AppOpsManager.MODE_IGNORED);
        // A press that the window cancels, as when a scroll takes it over, opens nothing.
        long t = SystemClock.uptimeMillis();
        home.findViewById(R.id.cool_home_memory).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        home.findViewById(R.id.cool_home_memory).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(nextStarted());
        press(home.findViewById(R.id.cool_home_memory));
        // Without usage access, both the memory card and the storage dial lead to the usage-access
        // settings instead of their screens.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());
        press(home.findViewById(R.id.main_storage_info_face));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, nextStarted().getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        SystemClock.sleep(700); // each view takes one release per 600 ms
        press(home.findViewById(R.id.main_memory_info_face));
        // With access allowed, each press opens its own screen, and each read pops one entry, so
        // the asserts follow the presses in order.
        assertEquals(MemoryCleanActivity.class.getName(), nextStartedClass());
        press(home.findViewById(R.id.cool_home_junkfile));
        assertEquals(FileManagerActivity.class.getName(), nextStartedClass());
        press(home.findViewById(R.id.cool_home_appmanager));
        assertEquals(CoolAppManagerActivity.class.getName(), nextStartedClass());

        // The CPU card's "new" mark goes after its first use, for good.
        View cpuMark = home.findViewById(R.id.cool_home_cpucooler).findViewById(R.id.common_card_newmark);
        assertEquals(View.VISIBLE, cpuMark.getVisibility());
        press(home.findViewById(R.id.cool_home_cpucooler));
        assertEquals(CpuTemperatureActivity.class.getName(), nextStartedClass());
        assertEquals(View.GONE, cpuMark.getVisibility());
        // The flag is stored, so the mark stays hidden on later starts.
        assertTrue(PreferenceUtils.getBoolean("show_new_mark", false));
    }

    @Test public void luckyIconSpinsAndATapOpensTheLuckScreenAndClearsTheRedDot() {
        openHome();
        ImageView lucky = home.findViewById(R.id.main_ad_location_one);
        View redDot = home.findViewById(R.id.main_ad_red_dot);
        assertEquals(View.VISIBLE, redDot.getVisibility());
        View homeView = (View) home.findViewById(R.id.drawerLayout).getParent();
        // homeView is the root that holds rotateAnimator, which is still null right after
        // openHome.
        assertNull(ReflectionHelpers.getField(homeView, "rotateAnimator"));
        // 6 s after the resume it turns without end (Robolectric itself plays endless animators twice).
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        ObjectAnimator spin = ReflectionHelpers.getField(homeView, "rotateAnimator");
        assertEquals(lucky, spin.getTarget());
        assertEquals("rotation", spin.getPropertyName());
        // The shadow reports the repeat count that was set, here INFINITE.
        assertEquals(ValueAnimator.INFINITE, ((ShadowValueAnimator) Shadow.extract(spin)).getActualRepeatCount());

        lucky.performClick();
        assertEquals(TryLuckActivity.class.getName(), nextStartedClass());
        controller.pause().resume();
        // After the luck screen was opened, the next resume hides the dot.
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test public void drawerItemsShareRateOpenSettingsMailAndThePrivacyPage() {
        openHome();
        assertEquals("V" + AppUtil.getVersionName(app), text(R.id.version_tv));
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((View) ReflectionHelpers.getField(toolbar, "mNavButtonView")).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        home.findViewById(R.id.ll_share_to_facebook).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text must be the store link.
        assertEquals(STORE, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.ll_rate).performClick();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // The rate intent is tied to the store app's package.
        assertEquals("com.android.vending", rate.getPackage());

        home.findViewById(R.id.ll_settingface).performClick();
        assertEquals(CoolSettingActivity.class.getName(), nextStartedClass());

        home.findViewById(R.id.ll_feedback).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("[Cool Cleaner " + AppUtil.getVersionName(app) + " android feedback]",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body's fields are separated by CRLF, with two blank lines before the density line.
        assertEquals("Device Brand:" + AppUtil.getDeviceBrand() + "\r\nOs Version:" + AppUtil.getOsVersion(app)
                + "\r\n\r\n\r\nSceen Density:" + AppUtil.getScreenDensity(app)
                + "\r\nVersion:" + AppUtil.getVersionName(app), mail.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.ll_privacy_policy).performClick();
        Intent privacy = nextStarted();
        assertEquals(SettingsWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(home.getString(R.string.sidebar_privacy), privacy.getStringExtra("web_title_key"));
        // Only the start of the page URL is checked.
        assertTrue(privacy.getStringExtra("web_url_key").startsWith("http://cdn.app.example/"));

        // Back closes the drawer first, and only then leaves the home.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Runs the drawer's slide to its end (the drawer moves as it is drawn). */
    private static void settle(DrawerLayout drawer) {
        // Runs 50 rounds of 20 ms, calling computeScroll by hand because the drawer advances its
        // slide only when drawn, and nothing draws it here.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private boolean ballStarted() {
        Intent service;
        boolean started = false;
        // Drains the whole queue, so a later call reports only services started after this one.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            started |= MagicballService.class.getName().equals(service.getComponent().getClassName());
        }
        return started;
    }

    @Test public void permissionAnswerStartsTheBallAndAGrantCreatesTheSettingsFile() {
        // A debug build (the app's context is the one AppHolder keeps).
        AppHolder.getContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        openHome();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        File settings = new File(SettingsFile.Paths.configFile);
        // Empties the service queue of starts made during launch.
        ballStarted();

        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {-1, -1, -1});
        assertTrue(ballStarted());
        // A denial still starts the ball but writes no settings file.
        assertFalse(settings.exists());

        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {0, 0, 0});
        assertTrue(ballStarted());
        // After a grant, the file at SettingsFile.Paths.configFile exists.
        assertTrue(settings.exists());
    }
}
