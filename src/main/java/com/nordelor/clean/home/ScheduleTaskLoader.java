/*
 * Runs the app's timed jobs. A single shared instance registers itself as a receiver for six
 * custom actions, and scheduleTasks sets one-shot AlarmManager alarms whose broadcasts come back
 * to onReceive. Depending on the action, onReceive starts a service, creates the shortcut or runs
 * the memory and junk handlers. The memory check schedules itself again each time it fires, which
 * gives a roughly hourly loop; the other alarms fire once per scheduleTasks run.
 */
package com.nordelor.clean.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.notification.core.HandlerFactory;
import com.nordelor.clean.function.notification.service.ResidentNotifiService;
import com.nordelor.clean.function.residual.service.ResidualService;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ServiceUtils;
import com.nordelor.clean.utils.ShortcutUtil;

/**
 * @desc 管理整个app执行的定时器功能
 */
public class ScheduleTaskLoader extends BroadcastReceiver {
    private static ScheduleTaskLoader instance;
    private AlarmManager alarmManager;
    private Context context;

    private boolean tasksScheduled;

    /**
     * Each constructed instance adds its own receiver registration on the given context.
     */
    public ScheduleTaskLoader(Context context) {
        super();
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.nordelor.clean.MAGICBALL");
        intentFilter.addAction("com.nordelor.clean.RESIDUAL");
        intentFilter.addAction("com.nordelor.clean.CHECKING_MEMORY_PERCENT");
        intentFilter.addAction("com.nordelor.clean.SHORTCUT");
        intentFilter.addAction("com.nordelor.clean.RESIDENT_NOTIFICATION");
        intentFilter.addAction("com.nordelor.clean.CHECKING_MEMORY_LOADAD");
        this.context.registerReceiver(this, intentFilter);
    }

    /**
     * Lazy singleton: the context passed on the first call is the one kept and used for
     * registration, and later contexts are ignored.
     */
    public static ScheduleTaskLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleTaskLoader(context);
        }

        return instance;
    }

    public void scheduleTasks() {
        // Once tasksScheduled is true, later calls do nothing. The flag is set inside the
        // background thread, just before the scheduling work.
        if (!tasksScheduled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tasksScheduled = true;
                    // Alarms: the shortcut fires at once and is set only once ever, the resident
                    // notification fires in one minute, the residual check in three minutes, and
                    // the memory check after up to an hour.
                    scheduleShortcut();
                    scheduleResidualCheck();
                    scheduleResidentNotification();
                    scheduleMemoryCheck();
                }
            }).start();
        }
    }

    private void scheduleResidualCheck() {
        try {
            // The alarm is three minutes ahead: 1000 * 60 * 3 = 180000 ms. Every alarm here uses
            // request code 0, but the intents differ by action, so each PendingIntent stays
            // distinct and rescheduling one replaces only its own alarm.
            long now = System.currentTimeMillis() + 1000 * 60 * 3;
            Intent intent = new Intent("com.nordelor.clean.RESIDUAL");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            // RTC_WAKEUP fires on wall-clock time and wakes the device if it is asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, now, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleResidentNotification() {
        try {
            long now = System.currentTimeMillis() + 1000 * 60;
            Intent intent = new Intent("com.nordelor.clean.RESIDENT_NOTIFICATION");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, now, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleShortcut() {
        try {
            boolean isShorcutCreated = PreferenceUtils.getBoolean("shorcut_is_created", false);
            // The pref is written right after the alarm is set, so the shortcut alarm is set at
            // most once across launches. Its trigger time is now, so it fires immediately.
            if (!isShorcutCreated) {
                long now = System.currentTimeMillis();
                Intent intent = new Intent("com.nordelor.clean.SHORTCUT");
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
                alarmManager.set(AlarmManager.RTC_WAKEUP, now, pi);
                PreferenceUtils.putBoolean("shorcut_is_created", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleMemoryCheck() {
        try {
            long time = 1000l * 60 * 60;
            long lastScheduled = System.currentTimeMillis();

            // The stored value sets the delay. If it is 0, store 1 and wait an hour. If it is 1,
            // store the current time and wait an hour. If the stored time is between 0 and 60
            // minutes in the past, exclusive, wait out the rest of the hour and leave the stored
            // time as it is; for example, stored 20 minutes ago gives 40 minutes. Anything else,
            // including a stored time in the future, stores now and waits an hour.
            long lastTime = getLongPref(context, "check_memory_percent");
            if (lastTime == 0l) {
                putLongPref(context, "check_memory_percent", 1);
            } else if (lastTime == 1l) {
                time = 1000l * 60 * 60;
                putLongPref(context, "check_memory_percent", System.currentTimeMillis());
            } else if (lastScheduled - lastTime < 1000 * 60 * 60 && lastScheduled - lastTime > 0) {
                time = 1000 * 60 * 60L - (lastScheduled - lastTime);
            } else {
                time = 1000 * 60 * 60l;
                putLongPref(context, "check_memory_percent", System.currentTimeMillis());
            }
            long now = System.currentTimeMillis() + time;
            Intent intent = new Intent("com.nordelor.clean.CHECKING_MEMORY_PERCENT");
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, now, pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getLongPref(Context context, String name) {
        return PreferenceUtils.getLong(name);
    }

    private void putLongPref(Context context, String name, long val) {
        PreferenceUtils.putLong(name, val);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (action.equals("com.nordelor.clean.MAGICBALL")) {
                MagicballManager.getInstance().startFloatService();
            } else if (action.equals("com.nordelor.clean.RESIDUAL")) {
                // The residual and resident notification services are started only when
                // ServiceUtils does not report them as running, so repeated alarms do not start
                // them twice.
                if (!ServiceUtils.isServiceRunning(this.context, this.context.getPackageName(), ResidualService.class.getName())) {
                    this.context.startService(new Intent(this.context, ResidualService.class));
                }
            } else if (action.equals("com.nordelor.clean.SHORTCUT")) {
                // Creates the shortcut with the broadcast's context, then records
                // FIRST_CREATE_SHORTCUT as true.
                ShortcutUtil.createShortcut(context);
                PreferenceUtils.putBoolean("FIRST_CREATE_SHORTCUT", true);
            } else if (action.equals("com.nordelor.clean.RESIDENT_NOTIFICATION")) {
                // The resident notification also requires notification_toggle to be true; a
                // missing pref counts as false.
                if (PreferenceUtils.getBoolean("notification_toggle", false)) {
                    if (!ServiceUtils.isServiceRunning(this.context, this.context.getPackageName(), ResidentNotifiService.class.getName())) {
                        this.context.startService(new Intent(this.context, ResidentNotifiService.class));
                    }
                }
            } else if (action.equals("com.nordelor.clean.CHECKING_MEMORY_PERCENT")) {
                // The memory handler runs before the junk handler, and both get the same intent.
                // Rescheduling afterwards keeps the hourly chain going; without it the check would
                // run only once.
                HandlerFactory.createMemoryHandler(context).handle(intent);
                HandlerFactory.createJunkHandler(context).handle(intent);
                scheduleMemoryCheck();
            } else if (action.equals("com.nordelor.clean.CHECKING_MEMORY_LOADAD")) {
                // The ad-loading action calls MagicballManager with argument 1, the same manager
                // that the MAGICBALL action uses to start the float service.
                MagicballManager.getInstance().startLoadAdService(1);
            }
        }
    }
}
