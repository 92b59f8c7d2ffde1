/*
 * Application entry point that forwards lifecycle, resources and application-context calls to an
 * AppDelegate. The delegate is created in attachBaseContext from the package name and must exist
 * before any forwarded call, since each one dereferences it.
 */
package com.nordelor.clean.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.appsflyer.AppsFlyerLib;
import com.nordelor.clean.utils.AppFlags;
import com.elephant.data.ElephantLib;

public class ApplicationProxy extends Application {

    private AppDelegate delegate;

      int retryCount = 0;
      int maxRetries = 2;
      String cleanerPackage = null;

    public void initDelegate(Context base){
      // Only this exact package name creates a delegate, and the cleanerPackage check keeps a
      // second call from replacing it.
      if (cleanerPackage == null && base.getPackageName().equals("com.nordelor.cleaner")) {
          cleanerPackage = "com.nordelor.cleaner";
          delegate = new CleanApplication();
      }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppsFlyerLib.getInstance().setAndroidIdData(AppFlags.getAndroidId(this));
        AppsFlyerLib.getInstance().startTracking(this, "");
        // The delegate's onCreate runs the SDK setup in BaseApplication and the first-use
        // timestamp in CleanApplication, between the two tracking initializations.
        delegate.onCreate();
        ElephantLib.init(this, "");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        delegate.onTerminate();
    }

    @Override
    public Resources getResources() {
        return delegate.getResources();
    }

    @Override
    public Context getApplicationContext() {
        return delegate.getApplicationContext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The delegate must exist and receive the base context before super is attached.
        // MultiDex.install runs last, once the base context is in place.
        initDelegate(base);
        delegate.attachBaseContext(base);
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
