/*
 * Checks CoreService end to end under Robolectric. A resumed activity must start it, its start
 * command must lead to four alarms, and firing each alarm must do that alarm's work. awaitAlarms
 * and fire both work on one shared alarm-manager shadow. The single test depends on order, because
 * every getNextStartedService call removes one entry from the queue of started services.
 */
package com.nordelor.clean.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Environment;

import com.nordelor.clean.function.notification.service.ResidentNotifiService;
import com.nordelor.clean.function.residual.service.ResidualService;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** CoreService, started when an activity resumes, has ScheduleTaskLoader set the app's alarms. */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    /**
     * Every alarm action is this prefix plus a name such as RESIDUAL, and the map from awaitAlarms
     * is looked up by that full action.
     */
    private static final String PREFIX = "com.nordelor.clean.";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This shadow records every alarm set through the application's alarm manager, so the test
     * sees what CoreService scheduled without real time passing.
     */
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** The scheduled alarms by action, once the loader's thread has set all four. */
    private Map<String, ShadowAlarmManager.ScheduledAlarm> awaitAlarms(int count) {
        // Waits at most 10 s of real time, advancing the main looper 10 ms per round, and fails
        // with the count reached so far.
        long end = System.currentTimeMillis() + 10000;
        while (alarms.getScheduledAlarms().size() < count) {
            if (System.currentTimeMillis() > end) fail("alarms: " + alarms.getScheduledAlarms().size());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Keys each alarm by the action of the intent its PendingIntent wraps, so two alarms with
        // one action would collapse into one entry and fail the size check in the test.
        Map<String, ShadowAlarmManager.ScheduledAlarm> byAction = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            byAction.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm);
        }
        return byAction;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // The alarm's broadcast is delivered on the main looper, so idling it makes the receiver
        // act before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test public void resumeStartsCoreServiceWhoseAlarmsDoTheirWork() throws Exception {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 2 * 86400000L);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total with 256 MiB free gives 3.75 GiB used, about 94%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 28;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 8<<20 blocks with 2<<20 free, at Robolectric's 4,096-byte block, make 32 GB total and 8
        // GB free, so 24 GB used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 << 20, 2 << 20, 2 << 20);

        Robolectric.buildActivity(Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the service is built from that intent and
        // its start command run by hand (flags 0, start id 1).
        Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);

        long now = System.currentTimeMillis();
        Map<String, ShadowAlarmManager.ScheduledAlarm> set = awaitAlarms(4);
        assertEquals(4, set.size());
        // These are lower bounds on delay from now: over 170 s, over 50 s and over 3,500 s, just
        // under an hour.
        assertTrue(set.get(PREFIX + "RESIDUAL").triggerAtTime > now + 170000);
        assertTrue(set.get(PREFIX + "RESIDENT_NOTIFICATION").triggerAtTime > now + 50000);
        assertTrue(set.get(PREFIX + "CHECKING_MEMORY_PERCENT").triggerAtTime > now + 3500000);

        // The shortcut: pinned once.
        fire(set.get(PREFIX + "SHORTCUT"));
        assertEquals(1, app.getSystemService(ShortcutManager.class).getPinnedShortcuts().size());
        assertTrue(PreferenceUtils.getBoolean("FIRST_CREATE_SHORTCUT", false));

        fire(set.get(PREFIX + "RESIDUAL"));
        assertEquals(ResidualService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The resident notification only when its setting is on.
        set.get(PREFIX + "RESIDENT_NOTIFICATION").operation.send();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        PreferenceUtils.putBoolean("notification_toggle", true);
        fire(set.get(PREFIX + "RESIDENT_NOTIFICATION"));
        assertEquals(ResidentNotifiService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The hourly check posts the memory (94% used) and junk (24 GB used) reminders and is set
        // again for the next hour.
        fire(set.get(PREFIX + "CHECKING_MEMORY_PERCENT"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        // Notification ids 1 and 4 are the two reminders, awaited with the same bounded poll as
        // the alarms.
        while (shadowOf(nm).getNotification(1) == null || shadowOf(nm).getNotification(4) == null) {
            if (System.currentTimeMillis() > end) fail("no reminders");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // The earliest pending alarm is the memory check again, showing that the fired check set
        // itself for its next run.
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(PREFIX + "CHECKING_MEMORY_PERCENT", shadowOf(next.operation).getSavedIntent().getAction());
    }
}
