/*
 * Stops an app's background processes by package name and holds fixed screen points computed from
 * display metrics. The static block runs when the class is first used, including on the first
 * killProcess call, so AppHolder.getContext() must already return a usable context by then.
 * killProcess trims a process suffix and calls killBackgroundProcesses. Only when
 * FORCE_STOP_PACKAGES is granted does it also invoke forceStopPackage by reflection.
 */
package com.nordelor.clean.function.memoryclean.util;

import android.app.ActivityManager;
import android.content.Context;

import com.nordelor.clean.AppHolder;
import com.nordelor.clean.utils.PermissionUtils;
import com.nordelor.clean.utils.ScreenUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessKiller {

    /**
     * Each map holds one entry: an x pixel coordinate as the key and its y as the value.
     */
    private static List<Map<Integer, Integer>> startPositions;
    private static List<Map<Integer, Integer>> endPositions;

    static {
        startPositions = new ArrayList<Map<Integer, Integer>>();
        Context context = AppHolder.getContext();
        Map<Integer, Integer> start1 = new HashMap<Integer, Integer>();
        // On a screen 1080 pixels wide, x = 1080*4/5 = 864, and y is 50 px past the screen height.
        start1.put(ScreenUtils.getScreenWidth(context) * 4 / 5, ScreenUtils.getScreenHeight(context) + 50);
        startPositions.add(start1);

        endPositions = new ArrayList<Map<Integer, Integer>>();
        Map<Integer, Integer> end1 = new HashMap();

        // Integer math: a width of 1080 gives x = 162 minus ScreenUtils.dip2px(context, 40), and y
        // is half the height left after the status bar.
        end1.put((ScreenUtils.getScreenWidth(context) * 3 / 20) - ScreenUtils.dip2px(context, 40), (ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context)) / 2);
        endPositions.add(end1);

        Map<Integer, Integer> end2 = new HashMap();
        end2.put(ScreenUtils.getScreenWidth(context) / 2, ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context) - ScreenUtils.getScreenWidth(context) * 7 / 20);
        endPositions.add(end2);

        Map<Integer, Integer> end3 = new HashMap();
        end3.put(ScreenUtils.getScreenWidth(context) * 17 / 20, (ScreenUtils.getScreenHeight(context) - ScreenUtils.getStatusBarHeight(context)) / 2);
        endPositions.add(end3);
    }


    public static void killProcess(String pkgName) {
        ActivityManager activityManager = (ActivityManager)
                AppHolder.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // "com.example.app:remote" becomes "com.example.app"; a null name throws here and
            // lands in the catch.
            if (pkgName.indexOf(":") != -1) {
                String[] pkgNames = pkgName.split(":");
                pkgName = pkgNames[0];
            }
            activityManager.killBackgroundProcesses(pkgName);
            // Force-stop through the hidden API when the permission is held
            if (PermissionUtils.hasPermission(AppHolder.getContext(), "android.permission.FORCE_STOP_PACKAGES")) {
                Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                forceStopPackage.setAccessible(true);
                forceStopPackage.invoke(activityManager, pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
