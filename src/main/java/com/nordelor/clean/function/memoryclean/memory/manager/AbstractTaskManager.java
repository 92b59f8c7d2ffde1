/*
 * Reports total and available device memory in kilobytes and clears its held objects on clean. The
 * constructor fills in total memory from ActivityManager where the API allows, and otherwise
 * starts a background thread that parses /proc/meminfo; getTotalMemory then waits briefly for that
 * value. readMemInfo is synchronized so the thread and a direct call never parse at once.
 */
package com.nordelor.clean.function.memoryclean.memory.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractTaskManager implements MemoryManager {

    private boolean initialized = false;
    private ActivityManager.MemoryInfo memoryInfo = null;
    /**
     * Volatile so a value written by the loader thread is seen by the polling loop in
     * getTotalMemory.
     */
    private volatile long totalMemory = 0;

    protected HashMap<String, Intent> intents = null;
    protected LockFreeList<Object> list = null;
    protected ArrayList<Object> objects = new ArrayList<Object>();
    private String packageName = "com.nordelor.clean";
    private ActivityManager activityManager;

    public AbstractTaskManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        if (initialized) return;

        list = new LockFreeList<>();

        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        intents = new HashMap<>();
       packageName = context.getPackageName();

        loadTotalMemory();

        initialized = true;
    }

    @Override
    public long getTotalMemory() {
        // Polls at most four times, sleeping 500 ms each, so a caller can block about two seconds;
        // once the loader thread has cleared loadThread, each pass reads the file directly.
        // Starting from zero it always waits through at least one sleep, even if the first read
        // succeeds.
        for (int i = 0; totalMemory == 0 && i < 4; i++) {
            if (loadThread == null) {
                readMemInfo();
            }
            SystemClock.sleep(500);
        }
        return totalMemory;
    }

    @Override
    public long getAvailMemory() {
        activityManager.getMemoryInfo(memoryInfo);
        // Shifting by 10 divides bytes by 1024: 2147483648 bytes becomes 2097152 KB.
        return memoryInfo.availMem >> 0x0a;
    }

    @SuppressLint("NewApi")
    private void loadTotalMemory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                activityManager.getMemoryInfo(memoryInfo);
                totalMemory = (memoryInfo.totalMem) >> 0x0a;
            } catch (Throwable e) {

            }
        }
        // 直接读取内存信息
        if (totalMemory == 0) {
            loadThread = new Thread("getmeminfo") {
                @Override
                public void run() {
                    readMemInfo();
                    // Clearing the field tells getTotalMemory that the thread is done and it may
                    // read the file itself.
                    loadThread = null;
                };
            };
            loadThread.start();
        }

    }

    private Thread loadThread;

    private synchronized void readMemInfo() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/meminfo"), 4096);
            String line;
            // Only the first line is read; in /proc/meminfo that is MemTotal, so "MemTotal:
            // 3916288 kB" splits into MemTotal:, 3916288 and kB, and index 1 gives 3916288 KB.
            if ((line = br.readLine()) != null) {
                String[] memInfoNumStrings = line.split("\\s+");
                if (memInfoNumStrings != null && memInfoNumStrings.length >= 1) {
                    totalMemory = Long.parseLong(memInfoNumStrings[1]);
                }
            }
        } catch (NumberFormatException e1) {
            Log.e("taskManager",
                    "getTotalMemory error");

        } catch (FileNotFoundException e2) {
            Log.e("taskManager",
                    "getTotalMemory error");

        } catch (IOException e3) {
            Log.e("taskManager",
                    "getTotalMemory error");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    @Override
    public synchronized void clean() {
        intents.clear();
        objects.clear();
        System.gc();
    }
}
