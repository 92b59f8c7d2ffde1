package com.nordelor.clean.function.notification.core.impl;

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
import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.notification.core.HandlerFactory;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hourly junk reminder, as ScheduleTaskLoader's check runs it. */
@RunWith(RobolectricTestRunner.class)
public class JunkNotificationHandlerTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void firstUsedTwoDaysAgo() {
        AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 48 * HOUR);
    }

    /** Runs the check with usedMb taken of 8 GB internal storage; returns the junk notice or null. */
    private Notification check(long usedMb) throws InterruptedException {
        long blocks = 2L << 20;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, 0, (int) (blocks - usedMb * 256));
        nm.cancelAll();
        HandlerFactory.createJunkHandler(app).handle(new Intent("com.nordelor.clean.CHECKING_MEMORY_PERCENT"));
        final CountDownLatch worked = new CountDownLatch(1);
        ThreadUtils.postToWorker(new Runnable() {
            @Override public void run() {
                worked.countDown();
            }
        });
        assertTrue(worked.await(20, TimeUnit.SECONDS));
        shadowOf(getMainLooper()).idle();
        return shadowOf(nm).getNotification(4);
    }

    private View views(Notification notice) {
        return notice.contentView.apply(app, new FrameLayout(app));
    }

    @Test public void overAGigabyteThePostedDangerNoticeShowsSizeAndUnitAndOpensTheScan() throws Exception {
        Notification notice = check(1536);
        View views = views(notice);
        assertEquals("1.5", ((TextView) views.findViewById(R.id.junk_size_tv)).getText().toString());
        assertEquals("GB", ((TextView) views.findViewById(R.id.junk_size_uni_tv_tv)).getText().toString());
        notice.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(FileManagerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void normalNoticeAtMostDailyAndNotInTheFirstDay() throws Exception {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 23 * HOUR);
        assertNull(check(1536));
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - 48 * HOUR);
        // Under 500 MB: nothing.
        assertNull(check(400));
        // 500 MB to 1 GB: the normal notice, but not within a day of the last notice.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 10 * HOUR);
        assertNull(check(700));
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis() - 25 * HOUR);
        assertEquals(R.layout.junk_normal_notifi, check(700).contentView.getLayoutId());
        // The notice starts the 8-hour quiet time, even for a danger-sized junk.
        assertNull(check(1536));
    }
}
