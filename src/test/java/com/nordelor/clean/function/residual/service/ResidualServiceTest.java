/*
 * Runs the uninstall popup end to end: the ad layer is initialised while a local server runs, four
 * apps are put into the package manager shadow, and ResidualService is created so it fills its
 * table of installed apps. Package broadcasts then drive it. A removal followed by a replacement
 * shows nothing, while a plain removal shows a ContentView window naming the app. The quick-clean,
 * home-key and deep-clean paths are each followed until that window is gone. The "don't remind"
 * choice is stored in preferences and silences removals until its time is more than 72 hours old.
 */
package com.nordelor.clean.function.residual.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.database.DataManager;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.residual.view.ContentView;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.PreferenceUtils;
import com.obridor.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The uninstall popup: ResidualService keeps the installed apps and offers a clean on removal. */
@RunWith(RobolectricTestRunner.class)
public class ResidualServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each app gets a package name, a non-localised label that the popup later shows and an 8 by 8
     * bitmap as its icon.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private void broadcast(String action, String pkg) {
        // Package broadcasts carry the package in a package: URI, and idling runs the service's
        // receiver at once.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(getMainLooper()).idle();
    }

    /** The popups on screen, after the 1.8-second wait for a replacement. */
    private List<View> popupsAfterRemoval(String pkg) {
        // The package is deleted from the shadow before the broadcast so that the service sees it
        // gone.
        shadowOf(app.getPackageManager()).deletePackage(pkg);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, pkg);
        return popups();
    }

    private List<View> popups() {
        // The 4-second limit is wall-clock time, while each idleFor moves the looper's clock 20
        // ms, so the popup's 1.8-second wait is passed after about 90 rounds; if no window
        // appears, an empty list comes back.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end && windows().isEmpty()) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return windows();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> popups = new ArrayList<>();
        // Only ContentView windows are kept, so no other view added to the window manager counts
        // as a popup.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(wm)).getViews()) {
            if (view instanceof ContentView) popups.add(view);
        }
        return popups;
    }

    /** Waits, running main-thread work, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        com.nordelor.clean.MainLooperWait.until(condition, 20);
    }

    @Before public void startServer() throws Exception {
        // The server runs for exactly the span of each test.
        StandinServer.start();
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test public void removalShowsThePopupWhoseCleansWork() throws Exception {
        // The ad layer as the home screen starts it.
        AdLoader2.getInstance().initialize(Robolectric.buildActivity(Activity.class).setup().get(), "standin_app");
        // The test waits until the ad layer has stored a non-empty config string in the mediation
        // preferences before going on.
        await(() -> !app.getSharedPreferences("mediation_sdk", 0).getString("sdk_configinfo_key", "").isEmpty());
        install("com.example.notes", "Notes");
        install("com.example.maps", "Maps");
        install("com.example.chess", "Chess");
        install("com.example.radio", "Radio");
        Robolectric.buildService(ResidualService.class).create();
        // The table of installed apps is filled 8 s after the start.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        final CountDownLatch filled = new CountDownLatch(1);
        ThreadUtils.postToWorker(new Runnable() {
            @Override public void run() {
                filled.countDown();
            }
        });
        assertTrue(filled.await(20, TimeUnit.SECONDS));
        assertNotNull(DataManager.getInstance().getMemoryAppByPkg("com.example.radio"));

        // Replaced (an update): no popup.
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.maps");
        broadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.maps");
        // Even with the popup polled for up to four seconds, the replacement right after the
        // removal leaves no window.
        assertEquals(0, popups().size());

        // Removed: the popup names the app; quick clean animates, then shows the result and the ad.
        List<View> popups = popupsAfterRemoval("com.example.notes");
        assertEquals(1, popups.size());
        View popup = popups.get(0);
        assertEquals("Notes", text(popup, R.id.app_name));
        // The removed app is already gone from the table by the time its popup shows.
        assertNull(DataManager.getInstance().getMemoryAppByPkg("com.example.notes"));
        popup.findViewById(R.id.quick_clean).performClick();
        // Five seconds of looper time lets the quick-clean animation finish before the result view
        // is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.clean_result).getVisibility());
        // The freed amount depends on what the clean found, so only the sentence form with a whole
        // number of MB is matched.
        assertTrue(text(popup, R.id.clean_result_tv).matches("You have freed \\d+ MB\\."));
        final AdView ad = (AdView) ((ViewGroup) popup.findViewById(R.id.ad_group)).getChildAt(0);
        // The ad view is the ad group's first child and is waited on until it holds content of its
        // own.
        await(() -> ad.getChildCount() > 0);
        popup.findViewById(R.id.clean_result_close).performClick();
        assertEquals(0, windows().size());

        // The home key hides the popup.
        assertEquals(1, popupsAfterRemoval("com.example.chess").size());
        // The close-system-dialogs broadcast carries the home-key reason, which is what hides the
        // popup.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertEquals(0, windows().size());

        // Deep clean opens the junk scan; "don't remind" is kept and mutes the next removal.
        popup = popupsAfterRemoval("com.example.radio").get(0);
        ((CheckBox) popup.findViewById(R.id.residual_remind)).setChecked(true);
        popup.findViewById(R.id.deep_clean).performClick();
        assertEquals(FileManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the box checked, deep clean stores the do-not-disturb flag, opens the scan and
        // removes the window.
        assertTrue(PreferenceUtils.getBoolean("do_not_disturb_mode_key", false));
        assertEquals(0, windows().size());
        // An app installed later joins the table; its removal is muted.
        install("com.example.clock", "Clock");
        // The add broadcast makes the service put the new app into the table under its label.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.clock");
        assertEquals("Clock", DataManager.getInstance().getMemoryAppByPkg("com.example.clock").getAppName());
        assertEquals(0, popupsAfterRemoval("com.example.clock").size());
        // 72 hours later it reminds again.
        PreferenceUtils.putLong("do_not_disturb_mode_time", System.currentTimeMillis() - 73 * 3600000L);
        assertEquals(1, popupsAfterRemoval("com.example.maps").size());
        assertFalse(PreferenceUtils.getBoolean("do_not_disturb_mode_key", true));
    }
}
