/*
 * Application implementation of AppDelegate that hands SDK setup, context fallback and resource
 * caching to an AppDelegateHelper built with this instance.
 */
package com.nordelor.clean.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public class BaseApplication extends Application implements AppDelegate {

    private AppDelegateHelper helper = new AppDelegateHelper(this);

    @Override
    public void onCreate() {
        super.onCreate();
        helper.initSdks();
    }

    @Override
    public Context getApplicationContext() {
        // Falls back to this application object when the framework returns no application context.
        return helper.resolveContext(super.getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        helper.updateLocale(newConfig);
    }

    @Override
    public Resources getResources() {
        // Returns the helper's cached Resources rather than the framework's instance.
        return helper.resolveResources(super.getResources());
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
