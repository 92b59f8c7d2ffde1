package com.nordelor.clean.function.notification.core.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.R;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.notification.core.HandlerFactory;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hourly memory reminder, as ScheduleTaskLoader's check runs it. */
@RunWith(RobolectricTestRunner.class)
public class MemoryNotificationHandlerTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void firstUsedTwoDaysAgo() {
        // The app keeps its first Application (AppHolder), so its settings outlive a test here.
        AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 48 * HOUR);
    }

    /** Runs the check with availMb of 4096 MB free and returns the memory notice (or null). */
    private Notification check(long availMb) throws InterruptedException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4096L << 20;
        memory.availMem = availMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        nm.cancelAll();
        HandlerFactory.createMemoryHandler(app).handle(new Intent("com.nordelor.clean.CHECKING_MEMORY_PERCENT"));
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadUtils.postToWorker(new Runnable() {
            @Override public void run() {
                worked.countDown();
            }
        });
        assertTrue(worked.await(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        return shadowOf(nm).getNotification(1);
    }

    private static String percent(Notification notice) {
        Context context = RuntimeEnvironment.getApplication();
        TextView text = notice.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.memory_percent);
        return text.getText().toString();
    }

    @Test public void highMemoryPostsTheReminderThatOpensBoost() throws Exception {
        // 3461 of 4096 MB used: 84.5%, shown as 85%.
        Notification notice = check(635);
        assertEquals("85%", percent(notice));
        notice.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(MemoryCleanActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - PreferenceUtils.getLong("notification_not_disturb_time") < 60000);
    }

    @Test public void nothingInTheFirstDayInQuietHoursOrWhenSwitchedOff() throws Exception {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 23 * HOUR);
        assertNull(check(100));
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 25 * HOUR);
        // A notice (of either reminder) 7 hours ago keeps it quiet; 9 hours ago does not.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 7 * HOUR);
        assertNull(check(100));
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 9 * HOUR);
        PreferenceUtils.putBoolean("notification_boost_toggle", false);
        assertNull(check(100));
        PreferenceUtils.putBoolean("notification_boost_toggle", true);
        assertEquals("98%", percent(check(100)));
    }

    @Test public void thresholdFollowsTheSetting() throws Exception {
        // Default 80%: 79% stays quiet.
        assertNull(check(901));
        // 90%: 85% is below, 92% is above.
        PreferenceUtils.putInt("notification_memory_used", 90);
        assertNull(check(635));
        assertEquals("92%", percent(check(348)));
        // 95%: 92% is below, 96% is above.
        PreferenceUtils.putLong("notification_not_disturb_time", 0);
        PreferenceUtils.putInt("notification_memory_used", 95);
        assertNull(check(348));
        assertEquals("96%", percent(check(184)));
    }
}
