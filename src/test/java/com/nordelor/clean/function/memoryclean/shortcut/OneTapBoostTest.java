/*
 * Robolectric test of the home-screen boost shortcut. The core service's alarms are read, the one
 * with the shortcut action is fired by hand to pin the shortcut, and LauncherActivity is then
 * built from the pinned intent with source bounds set as a launcher would set them. The cleaner
 * service runs against a 3 MiB cache file of another package, and the test waits for the success
 * broadcast and the result dialog. The package-manager shadow reports storage freeing as done at
 * once, so the cleaner's completion path runs inside the test.
 */
package com.nordelor.clean.function.memoryclean.shortcut;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Rect;
import android.widget.TextView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.memoryclean.MemoryBoostTest;
import com.nordelor.clean.function.memoryclean.service.ClearService;
import com.nordelor.clean.home.CoreService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen boost shortcut: pinned by the scheduled tasks, it boosts over its icon. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = OneTapBoostTest.SystemFreesStorage.class)
public class OneTapBoostTest {

    /** The device's package manager frees storage and reports back, as it does for an app allowed to. */
    @org.robolectric.annotation.Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SystemFreesStorage extends org.robolectric.shadows.ShadowApplicationPackageManager {
        /**
         * Reports success to the observer at once on the calling thread, without freeing anything,
         * and turns a RemoteException into an AssertionError so the test fails.
         */
        @Override @org.robolectric.annotation.Implementation
        protected void freeStorageAndNotify(long size, android.content.pm.IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test public void theScheduledShortcutOpensTheRocketBoostThatShowsWhatWasFreed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The core service sets the tasks' alarms; the shortcut's alarm pins the shortcut.
        Robolectric.buildService(CoreService.class).create();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Waits until at least three alarms are scheduled before searching them.
        MemoryBoostTest.await(() -> alarms.getScheduledAlarms().size() >= 3);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The shortcut task's alarm is found by the action of its saved intent, and send fires
            // its PendingIntent.
            if ("com.nordelor.clean.SHORTCUT".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        // Idling runs the work that firing the alarm posted, so the shortcut is pinned before the
        // check.
        shadowOf(getMainLooper()).idle();
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(LauncherActivity.class.getName(), shortcut.getComponent().getClassName());

        // The launcher starts it over the icon: the cleaner runs, the rocket flies, the dialog tells.
        shortcut.setSourceBounds(new Rect(100, 900, 220, 1020));
        // The rocket's frames follow the clock, as on a device.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The activity is only created; its create step is where the cleaner service is expected
        // to be started.
        LauncherActivity boost = Robolectric.buildActivity(LauncherActivity.class, shortcut).create().get();
        Intent clean = shadowOf(boost).getNextStartedService();
        assertEquals(ClearService.class.getName(), clean.getComponent().getClassName());
        // Another app's external cache holds 3 MB; the cleaner deletes it and reports when the system is done.
        android.content.pm.PackageInfo chat = new android.content.pm.PackageInfo();
        chat.packageName = "com.example.chat";
        chat.applicationInfo = new android.content.pm.ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        shadowOf(app.getPackageManager()).installPackage(chat);
        // The same path swap as in the boost test puts the file in the other package's external
        // cache.
        java.io.File cache = new java.io.File(app.getExternalCacheDir().getPath().replace(app.getPackageName(), chat.packageName), "c");
        cache.getParentFile().mkdirs();
        // setLength makes the file 3 × 1024 × 1024 bytes, which the dialog reports as "3.0MB
        // freed".
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(cache, "rw")) {
            file.setLength(3 * 1024 * 1024);
        }
        Robolectric.buildService(ClearService.class, clean).create().startCommand(0, 1);
        // A step of 0 does not move the clock while waiting for the cleaner's success broadcast.
        MemoryBoostTest.await(() -> shadowOf((android.app.Application) app).getBroadcastIntents().stream()
                .anyMatch(sent -> "action_clean_result_success".equals(sent.getAction())), 0);
        MemoryBoostTest.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("3.0MB freed",
                ((TextView) dialog.findViewById(R.id.clean_result_tv)).getText().toString());
        // Dismissing the dialog is what the test expects to finish the launcher screen.
        dialog.dismiss();
        MemoryBoostTest.await(boost::isFinishing);
    }
}
