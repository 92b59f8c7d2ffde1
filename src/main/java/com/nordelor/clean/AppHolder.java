/*
 * Keeps process-wide static references: the Application set by init, from which getContext derives
 * the application context, and a weak reference to the main activity.
 */
package com.nordelor.clean;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

public class AppHolder {

    private static Application application;
    /**
     * Only the first call with a non-null Application takes effect; later calls keep the original
     * one.
     */
    public static void init(Application app) {
        if (application == null) {
            application = app;
            getContext();
        }
    }

    public static Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }
    public static Application getApplication() {
        return application;
    }

    private static WeakReference<MainActivity> activityRef;
    static void setActivity(MainActivity activity) {
        if (activity == null) {
            activityRef = null;
        }else {
            activityRef = new WeakReference<>(activity);
        }
    }

}
