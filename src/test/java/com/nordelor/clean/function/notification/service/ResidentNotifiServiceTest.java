/*
 * Starts the ongoing-notification service under Robolectric and drives its notification as the
 * status bar would, by inflating the RemoteViews and clicking the inflated buttons. Each click
 * sends the button's PendingIntent, and the started activity or the changed ringer shows where it
 * went. Ringer, connectivity and policy-access broadcasts make the service post its notification
 * again, so each later check re-reads the last foreground notification instead of reusing old
 * views. Destroying the service must detach that notification.
 */
package com.nordelor.clean.function.notification.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ongoing notification: five shortcut buttons and the ringer and Wi-Fi icons. */
@RunWith(RobolectricTestRunner.class)
public class ResidentNotifiServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The shown notification's buttons, laid out as the status bar would. */
    private View shown(ResidentNotifiService service) {
        // The notification must be the service's foreground one under id 2 and carry the ongoing
        // flag; masking with the flag yields the flag itself when set and 0 otherwise.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private Intent click(View views, int id) {
        views.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // A button that broadcasts instead of starting an activity leaves this null, which the
        // sound click ignores.
        return shadowOf(app).getNextStartedActivity();
    }

    private int icon(View views, int id) {
        // The shadow records which drawable resource the image came from, so the on and off icons
        // are told apart by resource id, not by pixels.
        return shadowOf(((ImageView) views.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test public void buttonsOpenTheirScreensAndIconsFollowTheStates() {
        // The start state is access granted, ringer normal and Wi-Fi on, so both icons begin in
        // their on form and the sound button acts on the ringer.
        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        ServiceController<ResidentNotifiService> controller =
                Robolectric.buildService(ResidentNotifiService.class).create().startCommand(0, 1);
        View views = shown(controller.get());

        assertEquals(FileManagerActivity.class.getName(), click(views, R.id.clean).getComponent().getClassName());
        assertEquals(MemoryCleanActivity.class.getName(), click(views, R.id.boost).getComponent().getClassName());
        assertEquals(Settings.ACTION_SETTINGS, click(views, R.id.settings).getAction());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, click(views, R.id.wifi).getAction());
        assertEquals(R.drawable.notification_sound_on, icon(views, R.id.sound_iv));
        assertEquals(R.drawable.notification_wifi_on, icon(views, R.id.wifi_iv));

        // Sound: the receiver silences the ringer; the ringer change redraws the icon.
        click(views, R.id.sound);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The ringer-change broadcast is sent by hand and the looper idled; the views inflated
        // earlier still hold the old icon, so the fresh notification is inflated.
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.notification_sound_off, icon(shown(controller.get()), R.id.sound_iv));

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.notification_wifi_off, icon(shown(controller.get()), R.id.wifi_iv));

        // Without do-not-disturb access the sound button opens the access settings instead.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        // Once access is withdrawn and the change is broadcast, the same sound button starts the
        // policy-access settings screen instead of toggling the ringer.
        app.sendBroadcast(new Intent("android.app.action.NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                click(shown(controller.get()), R.id.sound).getAction());

        controller.destroy();
        // After destroy, the last foreground notification is no longer attached, so stopping the
        // service takes it away.
        assertFalse(shadowOf(controller.get()).isLastForegroundNotificationAttached());
    }
}
