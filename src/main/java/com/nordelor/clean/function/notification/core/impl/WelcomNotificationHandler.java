/*
 * Drives two one-time nudges based on how long ago the app was first used. Between 24 and 48
 * hours, if the user has not used the clean function, it posts a notification showing the current
 * time that opens the main screen, and does so only once. After 48 hours it switches on the
 * floating ball service once, unless the float switch is already on or has already been handled.
 * Both steps set boolean preferences before acting, so repeated handle calls do nothing more.
 */
package com.nordelor.clean.function.notification.core.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.nordelor.clean.MainActivity;
import com.nordelor.clean.R;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.notification.core.NotificationHandler;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WelcomNotificationHandler implements NotificationHandler {

    private final long dayMillis = 24 * 60 * 60 * 1000l;
    private Context context;

    public WelcomNotificationHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handle(Intent intent) {
        // Age of the install measured from first_use_app_time; for example, 30 hours falls in the
        // welcome window and 50 hours in the float-ball step.
        long duration = System.currentTimeMillis() - PreferenceUtils.getLongWithDefault("first_use_app_time",
                System.currentTimeMillis());
        // 首次使用应用通知
        boolean hasUsedClean = PreferenceUtils.getBoolean("first_used_clean_function", false);
        // 用户为使用清理功能，则作出下面的处理
        if (!hasUsedClean && duration > dayMillis && duration <= 2 * dayMillis) {
            // 24小时之后到48小时之间弹出
            boolean donotDisturb = PreferenceUtils.getBoolean("welcom_notification_do_not_disturb", false);
            if (!donotDisturb) {
                // The flag is set before showing, so the welcome notification appears at most
                // once, even across later calls.
                PreferenceUtils.putBoolean("welcom_notification_do_not_disturb", true);
                showWelcomeNotification();
            }
        }

        // If either flag is true the service is not started; after this block both are true, so it
        // runs once, even if the float switch is later turned off.
        if (duration > 2 * dayMillis && !PreferenceUtils.getBoolean("float_switch", false)
                && !PreferenceUtils.getBoolean("user_operate_float_switch_key", false)) {
            PreferenceUtils.putBoolean("user_operate_float_switch_key", true);
            PreferenceUtils.putBoolean("float_switch", true);
            // The preferences are written before the service starts, so a failure in
            // startFloatService still leaves this step marked done.
            MagicballManager.getInstance().startFloatService();
        }
    }

    private void showWelcomeNotification() {
        // 24-hour clock text such as 14:05, or an empty string if formatting fails.
        String nowTime = formatTime(System.currentTimeMillis(), "HH:mm");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        NotificationCompat.Builder builer = new NotificationCompat.Builder(context);
        builer.setSmallIcon(R.drawable.notification_small_icon);
        builer.setPriority(NotificationCompat.PRIORITY_MAX);
        builer.setAutoCancel(true);
        RemoteViews contentViews = new RemoteViews(context.getPackageName(),
                R.layout.welcom_notifi_short_view);
        contentViews.setTextViewText(R.id.notifi_time_tv, nowTime);
        builer.setContent(contentViews);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("intent_statistic_click_tab_key", "2004");
        builer.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        // Public visibility lets the full content show on the lock screen.
        builer.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification notify = builer.build();
        // The expanded view is assigned directly to the Notification field after build(); that
        // field exists only from Jelly Bean on, hence the version check.
        RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout
                .welcom_notifi_big_view);
        bigContentView.setTextViewText(R.id.notifi_time_big_tv, nowTime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notify.bigContentView = bigContentView;
        }
        // Id 3 is separate from the memory (1) and junk (4) ids, so it never replaces them.
        notificationManager.notify(3, notify);
        // This handler reports after posting and never writes the eight-hour quiet key, so it does
        // not silence the other two.
        StatisticsReporter.reportEvent(context, "2004");
    }

    /**
     * 格式化毫秒数 为 日期格式
     */
    private String formatTime(long millis, String pattern) {
        // Starts empty, so any exception, for example from an invalid pattern, yields an empty
        // string instead of propagating.
        String re = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            re = sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }
}
