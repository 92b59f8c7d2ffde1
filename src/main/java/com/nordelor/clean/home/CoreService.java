package com.nordelor.clean.home;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The long-lived background service; ActivityLifecycleTracker starts it whenever an activity of
 * the app resumes and it is not running. It owns the app-wide timers: on creation it has
 * ScheduleTaskLoader set its alarms (shortcut, residual watcher, resident notification, hourly
 * memory and junk checks). Sticky, so the system restarts it after killing the process.
 */
public class CoreService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context: the loader is a process-wide singleton whose receiver must
        // outlive this service instance.
        ScheduleTaskLoader.getInstance(getApplicationContext()).scheduleTasks();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
