/*
 * Exercises three reminder handlers end to end under Robolectric. Each check is fed an intent, its
 * worker-thread part is awaited, the main looper is drained, and the posted notification, if any,
 * is read back by id: 1 for memory, 4 for junk and 3 for welcome. Memory and storage are set
 * through the activity-manager and StatFs shadows. Every gate goes through shared preferences: the
 * first-use time, the last-notice time that starts a quiet period, the boost toggle and the
 * threshold. The @Before clears them and backdates first use by two days, so each test starts past
 * the first-day gate with no quiet period.
 */
package com.nordelor.clean.function.notification.core.impl;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.magicball.MagicballService;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.notification.core.HandlerFactory;
import com.nordelor.clean.function.notification.core.NotificationHandler;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminders: memory and junk as ScheduleTaskLoader's hourly check runs them, and the welcome
 * notice, which nothing in the app creates, run as it would be.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHandlersTest {

    /**
     * Milliseconds in one hour; the preference times below are written as now minus a whole number
     * of these.
     */
    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void firstUsedTwoDaysAgo() {
        // The app keeps its first Application (AppHolder), so its settings outlive a test here.
        AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 48 * HOUR);
    }

    /** Runs the handler and its worker-thread part; returns the notice with the id, or null. */
    private Notification run(NotificationHandler handler, int id) throws InterruptedException {
        // Cancelling first means any notice found afterwards can only come from this run.
        nm.cancelAll();
        handler.handle(new Intent("com.nordelor.clean.CHECKING_MEMORY_PERCENT"));
        // The latch is counted down by a task posted after handle() returns, so a successful await
        // means the worker got past that point; the 20-second limit turns a stuck worker into a
        // failure instead of a hang.
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadUtils.postToWorker(new Runnable() {
            @Override public void run() {
                worked.countDown();
            }
        });
        assertTrue(worked.await(20, TimeUnit.SECONDS));
        // Work sent back to the paused main thread runs only when its looper is idled, so the
        // notice is looked for after this.
        shadowOf(getMainLooper()).idle();
        // getNotification gives null when nothing was posted under that id, which the quiet-case
        // asserts rely on.
        return shadowOf(nm).getNotification(id);
    }

    /** The memory check with availMb of 4096 MB free. */
    private Notification memory(long availMb) throws InterruptedException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MB into bytes, so the total is 4 GiB; the used share is (total −
        // avail) / total, so 348 MB free gives 3748 / 4096 = 91.5%, shown as 92%.
        memory.totalMem = 4096L << 20;
        memory.availMem = availMb << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return run(HandlerFactory.createMemoryHandler(app), 1);
    }

    /** The junk check with usedMb taken of 8 GB internal storage. */
    private Notification junk(long usedMb) throws InterruptedException {
        // 256 blocks per MB makes each block 4096 bytes, so 2 << 20 = 2,097,152 blocks are 8 GB;
        // 1536 MB used leaves 2,097,152 − 393,216 available blocks.
        int blocks = 2 << 20;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, 0, (int) (blocks - usedMb * 256));
        return run(HandlerFactory.createJunkHandler(app), 4);
    }

    private String text(Notification notice, int id) {
        // The notice's RemoteViews are inflated into a throwaway parent so the texts they set can
        // be read back from real views.
        View views = notice.contentView.apply(app, new FrameLayout(app));
        return ((TextView) views.findViewById(id)).getText().toString();
    }

    private String opened(Notification notice) throws Exception {
        // Sending the content PendingIntent and idling lets the started activity be taken from the
        // application shadow; a notice that started nothing would fail on the null here.
        notice.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test public void highMemoryPostsTheReminderThatOpensBoost() throws Exception {
        // 3461 of 4096 MB used: 84.5%, shown as 85%.
        Notification notice = memory(635);
        assertEquals("85%", text(notice, R.id.memory_percent));
        assertEquals(MemoryCleanActivity.class.getName(), opened(notice));
        // A posted reminder stamps the last-notice time with now, and later checks measure the
        // quiet period from that stamp.
        assertTrue(System.currentTimeMillis() - PreferenceUtils.getLong("notification_not_disturb_time") < 60000);
    }

    @Test public void memoryNothingInTheFirstDayInQuietHoursOrWhenSwitchedOff() throws Exception {
        // Twenty-three hours since first use is still inside the first day, so even 98% used posts
        // nothing; twenty-five hours is past it.
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 23 * HOUR);
        assertNull(memory(100));
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 25 * HOUR);
        // A notice (of either reminder) 7 hours ago keeps it quiet; 9 hours ago does not.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 7 * HOUR);
        assertNull(memory(100));
        // With the last notice nine hours back the quiet period is over, so only the boost toggle
        // blocks; 100 MB free is 3996 / 4096 = 97.6%, shown as 98%.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 9 * HOUR);
        PreferenceUtils.putBoolean("notification_boost_toggle", false);
        assertNull(memory(100));
        PreferenceUtils.putBoolean("notification_boost_toggle", true);
        assertEquals("98%", text(memory(100), R.id.memory_percent));
    }

    @Test public void memoryThresholdFollowsTheSetting() throws Exception {
        // Default 80%: 79% stays quiet.
        assertNull(memory(901));
        // 90%: 85% is below, 92% is above.
        PreferenceUtils.putInt("notification_memory_used", 90);
        assertNull(memory(635));
        assertEquals("92%", text(memory(348), R.id.memory_percent));
        // 95%: 92% is below, 96% is above.
        PreferenceUtils.putLong("notification_not_disturb_time", 0);
        PreferenceUtils.putInt("notification_memory_used", 95);
        assertNull(memory(348));
        assertEquals("96%", text(memory(184), R.id.memory_percent));
    }

    @Test public void overAGigabyteTheDangerNoticeShowsSizeAndUnitAndOpensTheScan() throws Exception {
        Notification notice = junk(1536);
        // 1536 MB over 1024 is 1.5, and the number and its unit land in two separate text views.
        assertEquals("1.5", text(notice, R.id.junk_size_tv));
        assertEquals("GB", text(notice, R.id.junk_size_uni_tv_tv));
        assertEquals(FileManagerActivity.class.getName(), opened(notice));
    }

    @Test public void normalJunkNoticeAtMostDailyAndNotInTheFirstDay() throws Exception {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 23 * HOUR);
        assertNull(junk(1536));
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 48 * HOUR);
        // Under 500 MB: nothing.
        assertNull(junk(400));
        // 500 MB to 1 GB: the normal notice, but not within a day of the last notice.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 10 * HOUR);
        assertNull(junk(700));
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 25 * HOUR);
        // Past a day, the 700 MB check posts, and the normal layout rather than the danger one is
        // what tells the two sizes apart.
        assertEquals(R.layout.junk_normal_notifi, junk(700).contentView.getLayoutId());
        // The notice starts the 8-hour quiet time, even for a danger-sized junk.
        assertNull(junk(1536));
    }

    /** The welcome notice (first use hoursAgo hours ago). */
    private Notification welcome(long hoursAgo) throws InterruptedException {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - hoursAgo * HOUR);
        return run(new WelcomNotificationHandler(app), 3);
    }

    @Test public void welcomeNoticeOnceInItsWindowThenTheBallAfterTwoDays() throws Exception {
        Notification notice = welcome(30);
        // The notice shows the time of posting as hours and minutes; its content intent is read
        // from the PendingIntent's saved intent rather than sent.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(notice, R.id.notifi_time_tv));
        assertEquals(R.layout.welcom_notifi_big_view, notice.bigContentView.getLayoutId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // A second run an hour later posts nothing and starts no service, so the notice shows only
        // once in its window.
        assertNull(welcome(31));
        assertNull(shadowOf(app).getNextStartedService());
        // After 48 hours the floating ball is switched on.
        assertNull(welcome(49));
        assertTrue(PreferenceUtils.getBoolean("float_switch", false));
        assertEquals(MagicballService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void noWelcomeInTheFirstDayAfterACleanOrForAUserSwitchedOffBall() throws Exception {
        // At 23 hours nothing is posted; once a clean has been used, 30 hours is quiet as well.
        assertNull(welcome(23));
        PreferenceUtils.putBoolean("first_used_clean_function", true);
        assertNull(welcome(30));
        PreferenceUtils.putBoolean("user_operate_float_switch_key", true);
        // With the user's own ball choice recorded, passing 48 hours neither switches the ball on
        // nor starts its service; the returned notice is not looked at.
        welcome(49);
        assertFalse(PreferenceUtils.getBoolean("float_switch", false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
