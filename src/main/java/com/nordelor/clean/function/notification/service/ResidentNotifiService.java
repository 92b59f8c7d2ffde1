/*
 * Keeps an ongoing foreground notification whose custom layout holds five shortcut buttons: junk
 * cleaning, memory boost, sound, system settings and Wi-Fi settings. onCreate registers
 * refreshReceiver for connectivity, ringer-mode and notification-policy-access broadcasts. Each of
 * those broadcasts, and each start command, rebuilds the whole RemoteViews in updateNotification.
 * The rebuilt layout is then reposted through startForeground. onDestroy removes the notification
 * and unregisters the receiver that onCreate registered.
 */
package com.nordelor.clean.function.notification.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nordelor.clean.R;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.notification.status.NotificationStates;
import com.nordelor.clean.function.notification.receiver.NotificationActionReceiver;
import com.nordelor.clean.statistic.StatisticsReporter;

public class ResidentNotifiService extends Service {
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    @Override
    public void onCreate() {
        super.onCreate();
        // updateNotification reads this for the policy-access check, so it has to be set before
        // any start command or broadcast calls updateNotification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registering for policy-access changes lets the sound button switch between its broadcast
        // target and the settings screen as soon as access is granted or revoked.
        intentFilter.addAction("android.app.action.NOTIFICATION_POLICY_ACCESS_GRANTED_CHANGED");
        registerReceiver(refreshReceiver, intentFilter);

        StatisticsReporter.reportShow(getApplicationContext(),"3001");
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when onCreate
     * registers it.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotification();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateNotification();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification, not just the foreground status.
        stopForeground(true);
        unregisterReceiver(refreshReceiver);
    }

    public void updateNotification() {
        // A new RemoteViews is built on every call, so each rebuild sets every button and icon
        // again rather than patching the previous layout.
        remoteViews = new RemoteViews(getPackageName(), R.layout.resident_notifi_view);
        // 垃圾清理
        Intent cleanIntent = new Intent(getApplicationContext(), FileManagerActivity.class);
        cleanIntent.putExtra("intent_statistic_click_tab_key", "3002");
        // Each button uses its own request code (0 to 4), so its PendingIntent stays separate from
        // the others. FLAG_UPDATE_CURRENT makes a repeated rebuild refresh extras such as the
        // statistic key instead of keeping the old ones.
        bindActivityClick(remoteViews, cleanIntent, R.id.clean, 0);
        // 内存加速
        Intent boostIntent = new Intent(getApplicationContext(), MemoryCleanActivity.class);
        boostIntent.putExtra("intent_statistic_click_tab_key", "3003");
        bindActivityClick(remoteViews, boostIntent, R.id.boost, 1);
        // 声音调节
        if (Build.VERSION.SDK_INT >= 24) {
            if (notificationManager.isNotificationPolicyAccessGranted())
                bindBroadcastClick(remoteViews, R.id.sound, "com.nordelor.clean.action_sound", 2);
            else bindActivityClick(remoteViews, new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS), R.id.sound, 2);
        } else bindBroadcastClick(remoteViews, R.id.sound, "com.nordelor.clean.action_sound", 2);
        // 手机设置
        bindActivityClick(remoteViews, new Intent(Settings.ACTION_SETTINGS), R.id.settings, 3);
        // wifi设置
        bindActivityClick(remoteViews, new Intent(Settings.ACTION_WIFI_SETTINGS), R.id.wifi, 4);

        // The icons show the state read from NotificationStates at rebuild time. They change only
        // when a registered broadcast or a start command calls updateNotification again.
        if (NotificationStates.isSilentMode(getApplicationContext())) remoteViews.setImageViewResource(R.id.sound_iv, R.drawable.notification_sound_off);
        else remoteViews.setImageViewResource(R.id.sound_iv, R.drawable.notification_sound_on);

        if (NotificationStates.isWifiEnabled(getApplicationContext())) remoteViews.setImageViewResource(R.id.wifi_iv, R.drawable.notification_wifi_on);
        else remoteViews.setImageViewResource(R.id.wifi_iv, R.drawable.notification_wifi_off);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setSmallIcon(R.drawable.notification_small_icon);
        // Ongoing together with maximum priority keeps the notification from being swiped away and
        // ranks it high on versions that use priority.
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MAX);

        builder.setContent(remoteViews);
        notification = builder.build();
        // Reusing id 2 on every rebuild replaces the posted notification instead of adding another
        // one.
        startForeground(2, notification);
    }

    public void bindActivityClick(RemoteViews rv, Intent intent, int id, int requestCode) {
        // NEW_TASK is needed because the activity is launched from the notification, outside any
        // activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rv.setOnClickPendingIntent(id, PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public void bindBroadcastClick(RemoteViews rv, int id, String action, int requestCode) {
        // The explicit component sends the broadcast only to NotificationActionReceiver. That
        // receiver acts only when the action matches the string set here.
        Intent intent = new Intent(getApplicationContext(), NotificationActionReceiver.class);
        intent.setAction(action);
        rv.setOnClickPendingIntent(id, PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
