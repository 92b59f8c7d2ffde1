package com.nordelor.clean.function.notification.core.impl;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.function.magicball.MagicballService;
import com.nordelor.clean.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome notice (nothing in the app creates the handler; it is run as it would be). */
@RunWith(RobolectricTestRunner.class)
public class WelcomNotificationHandlerTest {

    private static final long HOUR = 3600000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before public void clearSettings() {
        AppHolder.getContext().getSharedPreferences("pref_file", 0).edit().clear().commit();
    }

    private Notification handle(long hoursSinceFirstUse) {
        PreferenceUtils.putLong("first_use_app_time", System.currentTimeMillis() - hoursSinceFirstUse * HOUR);
        nm.cancelAll();
        new WelcomNotificationHandler(app).handle(new Intent());
        return shadowOf(nm).getNotification(3);
    }

    @Test public void welcomeNoticeOnceInItsWindowThenTheBallAfterTwoDays() {
        Notification notice = handle(30);
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        TextView time = notice.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notifi_time_tv);
        assertEquals(now, time.getText().toString());
        assertEquals(R.layout.welcom_notifi_big_view, notice.bigContentView.getLayoutId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // Once only.
        assertNull(handle(31));
        assertNull(shadowOf(app).getNextStartedService());

        // After 48 hours the floating ball is switched on, once.
        assertNull(handle(49));
        assertTrue(PreferenceUtils.getBoolean("float_switch", false));
        assertEquals(MagicballService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test public void noWelcomeInTheFirstDayAfterACleanOrForAUserSwitchedOffBall() {
        assertNull(handle(23));
        PreferenceUtils.putBoolean("first_used_clean_function", true);
        assertNull(handle(30));
        PreferenceUtils.putBoolean("user_operate_float_switch_key", true);
        handle(49);
        assertFalse(PreferenceUtils.getBoolean("float_switch", false));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
