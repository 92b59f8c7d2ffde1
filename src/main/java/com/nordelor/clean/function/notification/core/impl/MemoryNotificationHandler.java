/*
 * Watches RAM usage and posts a notification opening the memory cleaner when usage reaches a
 * user-set threshold. handle applies the first-day and eight-hour quiet checks plus the
 * notification_boost_toggle switch, computes the percentage on a worker thread, and builds the
 * notification back on the main thread. It writes the same quiet-time preference as the junk
 * handler, so either notification silences both. The usage band picks which statistics event is
 * reported and attached to the launch intent.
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
import com.nordelor.clean.function.memoryclean.MemoryCleanActivity;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.function.notification.core.NotificationHandler;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

public class MemoryNotificationHandler implements NotificationHandler {

    private final long dayMillis = 24 * 60 * 60 * 1000l;
    private final long eightHoursMillis = 1000 * 60 * 60 * 8l;
    private Context context;

    public MemoryNotificationHandler(Context context) {
        // The application context is also what MemoryCleaner.getInstance receives.
        this.context = context.getApplicationContext();
    }


    @Override
    public void handle(Intent intent) {
        boolean isOpen = System.currentTimeMillis() - PreferenceUtils.getLongWithDefault("first_use_app_time", System
                .currentTimeMillis()) <= dayMillis;
        // Within 24 hours of first_use_app_time nothing happens; for example, 23 hours after first
        // use this returns.
        if (isOpen) return;

        // 8个小时免打扰
        long notDisturbTime = PreferenceUtils.getLong("notification_not_disturb_time");
        boolean notDisturb = System.currentTimeMillis() - notDisturbTime <= eightHoursMillis;
        if (notDisturb) return;

        // The boost toggle is read with true as its default, so monitoring runs unless the user
        // has turned it off.
        if (PreferenceUtils.getBoolean("notification_boost_toggle", true)) {
            ThreadUtils.postToWorker(new Runnable() {
                @Override
                public void run() {
                    final int memoryUseRate = computeMemoryPercent();
                    ThreadUtils.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            showMemoryNotification(memoryUseRate);
                        }
                    });
                }
            });
        }
    }

    private void showMemoryNotification(int memoryUseRate) {
        // The threshold is read with a default of 80; because the computed value includes a +1,
        // real usage of 79.x percent already reaches 80.
        if (memoryUseRate >= PreferenceUtils.getInt("notification_memory_used", 80)) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout
                    .memory_monitor_notifi_view);
            contentViews.setTextViewText(R.id.memory_percent, memoryUseRate + "%");
            NotificationCompat.Builder builer = new NotificationCompat.Builder(context);
            builer.setSmallIcon(R.drawable.notification_small_icon);
            builer.setPriority(NotificationCompat.PRIORITY_MAX);
            builer.setAutoCancel(true);

            Intent mainIntent = new Intent(context, MemoryCleanActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Event bands: 80–89 gives 2003, 90–94 gives 2002, and 95 and up gives 2001. If the
            // threshold is set below 80, a lower value still notifies but reports no event and
            // adds no extra.
            if (memoryUseRate >= 80 && memoryUseRate < 90) {
                StatisticsReporter.reportEvent(context, "2003");
                mainIntent.putExtra("intent_statistic_click_tab_key", "2003");
            } else if (memoryUseRate >= 90 && memoryUseRate < 95) {
                StatisticsReporter.reportEvent(context, "2002");
                mainIntent.putExtra("intent_statistic_click_tab_key", "2002");
            } else if (memoryUseRate >= 95) {
                StatisticsReporter.reportEvent(context, "2001");
                mainIntent.putExtra("intent_statistic_click_tab_key", "2001");
            }

            builer.setContent(contentViews);
            builer.setContentIntent(PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Id 1 keeps a single memory notification, with each new one replacing the last.
            notificationManager.notify(1, builer.build());
            // Only a posted notification starts the eight-hour quiet period; readings under the
            // threshold leave it untouched.
            PreferenceUtils.putLong("notification_not_disturb_time", System.currentTimeMillis());
        }
    }

    private int computeMemoryPercent() {
        // Read once before the loop; both values are divided by 1024, which keeps the ratio the
        // same.
        long availMemKb = MemoryCleaner.getInstance(context).getAvailMemory() / 1024;
        long totalMemKb = 0;
        // 等待取得非零的总内存
        while (totalMemKb == 0) {
            totalMemKb = MemoryCleaner.getInstance(context).getTotalMemory() / 1024;
        }
        long usedMemKb = totalMemKb - availMemKb;
        float tmp = 1f * usedMemKb / (1f * totalMemKb);
        // Truncates, then adds one: a total of 4,000,000 KB with 1,000,000 KB free gives 0.75,
        // then 75, returned as 76; full usage would return 101.
        return (int) (tmp * 100) + 1;
    }

}
