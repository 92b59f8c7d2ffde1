/*
 * Runs the floating ball: on create it measures memory on a background thread, then creates the
 * window on the main thread, and it listens for launcher-display open and close broadcasts.
 * Launcher-only mode follows the float_launcher_only_switch preference. An open broadcast with the
 * switch on starts a periodic runner, and a close broadcast with the switch off stops it and
 * unhides the ball. On destroy it cancels the memory task, stops the runner and unregisters the
 * receiver.
 */
package com.nordelor.clean.function.magicball;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.function.magicball.schedule.PeriodicRunner;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.utils.PreferenceUtils;

public class MagicballService extends Service {
    private MagicballManager magicballManager;
    private PeriodicRunner launcherTimer;
    private MemoryTask memoryTask;
    private LauncherReceiver launcherReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        memoryTask = new MemoryTask();
        // THREAD_POOL_EXECUTOR lets the measurement run in parallel instead of queueing behind
        // other AsyncTasks on the default serial executor.
        memoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        launcherReceiver = new LauncherReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.nordelor.clean.OPEN_LAUNCHER_DISPLAY");
        filter.addAction("com.nordelor.clean.CLOSE_LAUNCHER_DISPLAY");
        // The receiver must be registered before the broadcast below, or the service would miss
        // its own open action.
        registerReceiver(launcherReceiver,filter);
        // A restart with launcher-only already on enters the mode again (the receiver checks it).
        sendBroadcast(new Intent("com.nordelor.clean.OPEN_LAUNCHER_DISPLAY"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (memoryTask != null) {
            memoryTask.cancel(true);
            memoryTask = null;
        }
        if (launcherTimer != null) {
            launcherTimer.stop();
        }
        try{
            unregisterReceiver(launcherReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    class LauncherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if (action.equals("com.nordelor.clean.OPEN_LAUNCHER_DISPLAY")) {
                    boolean flag = PreferenceUtils.getBoolean("float_launcher_only_switch", false);
                    if (flag) {
                        // A single runner is created lazily and restarted on later open
                        // broadcasts; it is never replaced.
                        if (launcherTimer == null) {
                            launcherTimer = new PeriodicRunner(0L, 1000L);
                        }
                        launcherTimer.start();
                    }
                } else if (action.equals("com.nordelor.clean.CLOSE_LAUNCHER_DISPLAY")) {
                    boolean flag = PreferenceUtils.getBoolean("float_launcher_only_switch", false);
                    // The runner stops only when the switch reads off at the time of the close
                    // broadcast.
                    if (!flag) {
                        if (launcherTimer != null) {
                            launcherTimer.stop();
                        }
                        // The mode ends: the ball shows everywhere again.
                        MagicballManager.getInstance().setWindowHidden(false);
                    }
                }
            }
        }
    }

    /**
     * Uses the same arithmetic as MagicballLoadAdService: used over total, times 100, plus 1. For
     * example, total 2000 and available 500 give 76. The figures are written only while the
     * percent still holds its starting value of 50, and exceptions are printed.
     */
    private void updateMemoryStats() {
        try {
            long availMem = MemoryCleaner.getInstance(AppHolder.getContext()).getAvailMemory() / 1024;
            long totalMem = 0;
            while (totalMem == 0) {
                totalMem = MemoryCleaner.getInstance(AppHolder.getContext()).getTotalMemory() / 1024;
            }
            int memPercent = (int) ((1.0f * (totalMem - availMem) / totalMem) * 100) + 1;

            if (MagicballManager.getInstance().getMemorySize() == 50) {
                MagicballManager.getInstance().setMemorySize(memPercent);
                MagicballManager.getInstance().setInterval((totalMem - availMem) * 1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MemoryTask extends AsyncTask<Object, Object, Object> {

        public MemoryTask() {
            // Captures the singleton so onPostExecute can reach it through the service field.
            magicballManager = MagicballManager.getInstance();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... paramArrayOfParams) {
            updateMemoryStats();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the first measurement, so the window is created with a
            // measured figure; if onDestroy cancels the task first, this step is skipped.
            magicballManager.createWindow();
        }
    }

}
