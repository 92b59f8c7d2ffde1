/*
 * Decides whether to warn about accumulated cache junk and, if so, posts a notification that opens
 * the file manager. handle runs cheap preference checks on the calling thread, measures the size
 * on a worker thread, then returns to the main thread to build and post the notification. It
 * shares the notification_not_disturb_time preference with the memory handler, so a notification
 * from either handler silences both for eight hours. Each posted notification also reports a
 * statistics event and tags its launch intent with the same event code.
 */
package com.nordelor.clean.function.notification.core.impl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nordelor.clean.R;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.filemanager.FileManagerActivity;
import com.nordelor.clean.function.notification.core.NotificationHandler;
import com.nordelor.clean.junk.cache.CacheCleaner;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

public class JunkNotificationHandler implements NotificationHandler {

    /**
     * Byte and millisecond constants; 500 * megabyte below is 524288000 bytes.
     */
    private final long megabyte = 1048576l;
    private final long dayMillis = 86400000l;
    private final long gigabyte = 1024l * 1024l * 1024l;
    private final long eightHoursMillis = 1000 * 60 * 60 * 8l;

    private Context context;

    public JunkNotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Intent intent) {
        // 是否为首次使用
        boolean isOpen = System.currentTimeMillis() - PreferenceUtils.getLongWithDefault("first_use_app_time", System
                .currentTimeMillis()) <= dayMillis;
        // Nothing is shown within 24 hours of first_use_app_time; for example, first use 20 hours
        // ago returns here.
        if (isOpen) return;

        // 8个小时免打扰
        long notDisturbTime = PreferenceUtils.getLong("notification_not_disturb_time");
        // The same key is written after any junk or memory notification, so one posted 5 hours ago
        // blocks this run.
        boolean notDisturb = System.currentTimeMillis() - notDisturbTime <= eightHoursMillis;
        if (notDisturb) return;

        // The cache size is measured off the main thread; only the result crosses back, and the
        // notification is built on the main thread.
        ThreadUtils.postToWorker(new Runnable() {
            @Override
            public void run() {
                final long junkSize = computeJunkSize();
                ThreadUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        showJunkNotification(junkSize);
                    }
                });
            }
        });
    }

    private void showJunkNotification(long junkSize) {
        int flag;
        // Tiers: above one gigabyte always notifies with the size shown; strictly between 500 MB
        // and one gigabyte notifies at most once per day; anything else, including exactly one
        // gigabyte, shows nothing.
        if (junkSize > gigabyte) {
            flag = 1;
        } else if (junkSize > 500 * megabyte && junkSize < gigabyte) {
            // 判断是否在一天中只通知了一次
            long lastNoticeTime = PreferenceUtils.getLong("notification_not_disturb_time");
            // Reuses the eight-hour key as the last-notice time, so this tier needs a full day: a
            // notice 10 hours ago passes the eight-hour check in handle but returns here.
            boolean noticedWithinDay = System.currentTimeMillis() - lastNoticeTime <= dayMillis;
            if (noticedWithinDay) return;
            flag = 2;
        } else return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        NotificationCompat.Builder builer = new NotificationCompat.Builder(context);
        builer.setSmallIcon(R.drawable.notification_small_icon);
        builer.setPriority(NotificationCompat.PRIORITY_MAX);
        builer.setAutoCancel(true);
        Intent mainIntent = new Intent(context, FileManagerActivity.class);
        if (flag == 1) {
            // The danger layout fills in the rounded size and its unit as two separate text views.
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout
                    .junk_danger_notifi);
            contentViews.setTextViewText(R.id.junk_size_tv, "" + CacheCleaner.roundSize(1f * junkSize));
            contentViews.setTextViewText(R.id.junk_size_uni_tv_tv, CacheCleaner.sizeUnit(1f * junkSize));
            builer.setContent(contentViews);
            // The event code is put on the launch intent and is also reported immediately.
            mainIntent.putExtra("intent_statistic_click_tab_key", "2005");
            StatisticsReporter.reportEvent(context, "2005");

        } else if (flag == 2) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout
                    .junk_normal_notifi);
            builer.setContent(remoteViews);
            mainIntent.putExtra("intent_statistic_click_tab_key", "2006");
            StatisticsReporter.reportEvent(context, "2006");
        }
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, a newer notification replaces the extras of
        // a matching existing PendingIntent.
        builer.setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Fixed id 4, so a new junk notification replaces the previous one instead of stacking.
        notificationManager.notify(4, builer.build());
        // Recording the time here is what arms both the eight-hour silence and the one-day check
        // above.
        PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis());
    }

    private long computeJunkSize() {
        long size = CacheCleaner.getSystemCacheSize();
        long externalCacheSize = CacheCleaner.getExternalCacheSize();
        // Junk is the system cache size minus the external cache size; for example, 1.5 GB total
        // with 0.3 GB external gives 1.2 GB, which falls in the over-one-gigabyte tier.
        return size - externalCacheSize;
    }
}
