/*
 * Keeps a 12-hour alarm chain for native-ad loading alive and refreshes memory stats on request. A
 * start intent with click_magic 1, which is also the default, schedules an alarm that broadcasts
 * clean_load_native_ad. The registered AdReceiver catches that broadcast and schedules the next
 * alarm, so the chain continues while the receiver is registered. The last load time is kept in
 * preferences under check_nativead_time_key, so each delay counts from that stored time and not
 * from when the service started. A clean_refresh_memory broadcast recomputes the memory figures on
 * a worker thread, then refreshes the floating window on the main thread.
 */
package com.nordelor.clean.function.magicball;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.utils.PreferenceUtils;

public class MagicballLoadAdService extends Service{

    /**
     * Registered in onCreate for both actions and unregistered in onDestroy.
     */
    private AdReceiver adreveiver;
    private AlarmManager am;

    @Override
    public void onCreate() {
        super.onCreate();
        am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        adreveiver = new AdReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("clean_refresh_memory");
        filter.addAction("clean_load_native_ad");
        registerReceiver(adreveiver,filter);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int state = 1;
        try {
            // A null start intent throws here; the catch leaves state at 1, so the alarm is still
            // scheduled.
            state = intent.getIntExtra("click_magic", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (state == 1) {
            scheduleNativeAdLoad();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try{
            if (adreveiver != null) {
                unregisterReceiver(adreveiver);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void scheduleNativeAdLoad() {
        try{
            // Delay example: with nothing stored, the current time is saved and the full 12 h is
            // used. If 3 h have passed, the delay becomes 9 h and the stored time is kept. If 12 h
            // or more have passed, or the clock went backwards, the current time is saved and the
            // full 12 h is used again.
            int delay = 12*60*60*1000;
            long time = System.currentTimeMillis();
            long lastFetchTime = readLoadTime(getApplicationContext(), "check_nativead_time_key");
            if (lastFetchTime == 0) {
                saveLoadTime(getApplicationContext(), "check_nativead_time_key", System.currentTimeMillis());
            } else if (time - lastFetchTime < delay && time - lastFetchTime > 0) {
                delay = (int) (12*60*60*1000 - (time - lastFetchTime));
            } else {
                saveLoadTime(getApplicationContext(), "check_nativead_time_key", time);
            }
            long triggerAt = delay + System.currentTimeMillis();
            Intent intent = new Intent("clean_load_native_ad");
            // The same action, request code 0 and flags 0 yield the same PendingIntent each time,
            // so am.set replaces any pending alarm instead of adding a second one.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
            // RTC_WAKEUP fires at a wall-clock time and wakes the device if it is asleep.
            am.set(AlarmManager.RTC_WAKEUP, triggerAt, sender);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    class AdReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals("clean_refresh_memory")) {
                // The measurement runs off the main thread, while refreshWindow is posted back to
                // the main thread because it updates the window view.
                ThreadUtils.postToWorker(new Runnable() {
                    @Override
                    public void run() {
                        refreshMemoryStats();
                        ThreadUtils.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                MagicballManager.getInstance().refreshWindow();
                            }
                        });
                    }
                });
            }else if (action.equals("clean_load_native_ad")) {
                // The alarm's intent carries no magic_loadad extra, so the default of 1 applies
                // and the next alarm is scheduled.
                int state = 1;
                try {
                    state = intent.getIntExtra("magic_loadad", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (state == 1) {
                    scheduleNativeAdLoad();
                }
            }

        }
    }

    private long readLoadTime(Context app, String key) {
        return PreferenceUtils.getLong(key);
    }

    private void saveLoadTime(Context app, String key, long time) {
        PreferenceUtils.putLong(key, time);
    }

    /**
     * Both readings from MemoryCleaner are divided by 1024; the total is read again until it is
     * non-zero, so the percentage below never divides by zero.
     */
    private void refreshMemoryStats() {

        long availMem = MemoryCleaner.getInstance(AppHolder.getContext()).getAvailMemory() / 1024;
        long totalMem = 0;
        while (totalMem == 0) {
            totalMem = MemoryCleaner.getInstance(AppHolder.getContext()).getTotalMemory() / 1024;
        }
        // Example: total 4000 and available 1000 give used 3000, then 0.75 * 100 = 75, plus 1 =
        // 76.
        int memPercent =(int) ((1.0f*(totalMem-availMem)/totalMem)*100) + 1;
        // The figures are written only while the percent still holds its starting value of 50.
        if (MagicballManager.getInstance().getMemorySize() == 50) {
            MagicballManager.getInstance().setMemorySize(memPercent);
            MagicballManager.getInstance().setInterval((totalMem-availMem) * 1024);
        }
    }



}
