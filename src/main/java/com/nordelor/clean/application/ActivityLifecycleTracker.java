/*
 * Reacts to activity lifecycle events once AppDelegateHelper.initSdks registers it. Each created
 * activity has its launch and referrer data recorded from its intent. Resume and pause hide and
 * show a floating window when a preference flag is set. Each resume also starts CoreService if it
 * is not already running.
 */
package com.nordelor.clean.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.nordelor.clean.home.CoreService;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;
import com.nordelor.clean.utils.ServiceUtils;

/**
 * ActivityLifecycleTracker
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StatisticsReporter.recordLaunch(activity.getApplicationContext(), activity.getIntent());
        StatisticsReporter.recordReferrer(activity.getApplicationContext(),activity.getIntent());
    }

    @Override
    public void onActivityStarted(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {
        // When this flag is true, the window is hidden here and unhidden in onActivityPaused, so
        // it stays out of sight only while one of the app's activities is in the foreground.
        if (PreferenceUtils.getBoolean("float_launcher_only_switch", false)) {
            MagicballManager.getInstance().setWindowHidden(true);
        }

        // 确保CoreService在运行
        if (!ServiceUtils.isServiceRunning(activity.getApplicationContext(), activity.getApplicationContext().getPackageName(), CoreService.class.getName())) {
            activity.getApplicationContext().startService(new Intent(activity.getApplicationContext(), CoreService.class));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (PreferenceUtils.getBoolean("float_launcher_only_switch", false)) {
            MagicballManager.getInstance().setWindowHidden(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {


    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
