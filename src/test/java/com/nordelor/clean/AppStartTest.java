/*
 * Starts the app under Robolectric with StandinServer running and a fixed device, launches the
 * activity the launch intent names, and follows it to MainActivity. The first test walks the
 * guide: the enter button is enabled only while the checkbox is checked, and a click finishes the
 * guide and stores first_launcher_clean as false. The second test sets that preference beforehand
 * and expects the guide to finish on its own. In both, openHome checks that the dials show figures
 * derived from the fixed device.
 */
package com.nordelor.clean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordelor.clean.function.guide.GuideActivity;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import standin.server.StandinServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The start as Android runs it: the manifest's application, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before public void startServer() throws Exception {
        StandinServer.start();
        // Runs before each test, so the app reads these figures from the moment it starts.
        giveTheDevice();
    }

    /** The device: 4 GB of memory, 1.5 GB of it free; 32 GB of internal storage, 8 GB of it free. */
    public static void giveTheDevice() {
        // 4L << 30 bytes is 4 GiB in total and 3L << 29 is 1.5 GiB free, so the memory dial shows
        // 4 - 1.5 = 2.50G used of 4.00G.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 29;
        // In the storage stats that follow, 8 << 20 blocks of 4 KB make 32 GB in total and 2 << 20
        // free blocks make 8 GB, so the storage dial shows 24.00G used of 32.00G.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 4 KB blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 2 << 20, 2 << 20);
    }

    @After public void stopServer() {
        StandinServer.stop();
    }

    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Checks that the package's launch intent names the guide before building that activity
        // from it.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
    }

    /** The home opened by the activity's last startActivity, with its dials' texts filled in. */
    private static MainActivity openHome(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView memory = home.findViewById(R.id.main_memory_content);
        TextView storage = home.findViewById(R.id.main_storage_content);
        // The dials fill asynchronously, so the loop advances the main looper 50 ms at a time and
        // fails after 10 s of real time.
        long end = System.currentTimeMillis() + 10000;
        while (memory.getText().length() == 0 || storage.getText().length() == 0) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("dials empty: '" + memory.getText() + "' '" + storage.getText() + "'");
            }
        }
        // The dials' figures, read from the device: used and total memory, used and total storage.
        assertEquals("2.50G / 4.00G", memory.getText().toString());
        assertEquals("24.00G / 32.00G", storage.getText().toString());
        return home;
    }

    @Test public void firstRunShowsTheGuideWhoseEnterOpensTheHome() {
        Activity guide = launch();
        CheckBox privacy = guide.findViewById(R.id.clean_guide_checked);
        Button enter = guide.findViewById(R.id.clean_guide_enter);
        // Unchecking first makes the check independent of the checkbox's initial state.
        privacy.setChecked(false);
        assertFalse(enter.isEnabled());
        privacy.setChecked(true);
        assertTrue(enter.isEnabled());

        enter.performClick();
        assertTrue(guide.isFinishing());
        // The preference defaults to true here, so reading false shows the click wrote it.
        assertFalse(PreferenceUtils.getBoolean("first_launcher_clean", true));
        openHome(guide);
    }

    @Test public void laterRunsGoStraightHome() {
        // Set before the activity is built, so the guide sees a later run.
        PreferenceUtils.putBoolean("first_launcher_clean", false);
        Activity guide = launch();
        assertTrue(guide.isFinishing());
        openHome(guide);
    }
}
