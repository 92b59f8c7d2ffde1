/*
 * Helper for BaseApplication that sets up app-wide SDKs and utilities in one pass, records the
 * starting locale and supplies a fallback context and cached Resources. initSdks is called from
 * onCreate, and the resolve methods back the overridden getters.
 */
package com.nordelor.clean.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.obrivio.ObrivioLib;
import com.nordelor.clean.AppHolder;
import com.nordelor.clean.abtest.AbTestFactory;
import com.nordelor.clean.thread.ThreadUtils;
import com.nordelor.clean.http.VolleyManager;
import com.nordelor.clean.utils.ScreenUtils;
import com.facebook.FacebookSdk;

import java.util.Locale;

public class AppDelegateHelper{

    private Application application = null;
    private Resources cachedResources = null;
    private Locale locale = null;

    public AppDelegateHelper(Application application){
        this.application = application;
    }

    /**
     * The configuration is read before the SDK calls, but its locale is stored only at the end.
     * The cast on the registration line needs getApplicationContext to return an Application
     * instance.
     */
    public void initSdks() {
            AppHolder.init(application);
            Configuration configuration = application.getResources().getConfiguration();
            ThreadUtils.init();
            FacebookSdk.sdkInitialize(application.getApplicationContext());
            ScreenUtils.init(application.getApplicationContext());
            VolleyManager.init(application.getApplicationContext());
            //初始化ab test
            AbTestFactory.create().updateTests(null);
            Log.e("TAG", "version:" + ObrivioLib.getSdkName());
            ((Application) application.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        locale = configuration.locale;
    }


    public void updateLocale(Configuration config) {
        // Does nothing until initSdks has stored a locale.
        if(locale != null && !config.equals(locale)){
            locale = config.locale;
        }
    }

    public Context resolveContext(Context context){
        if(context == null)
            context = this.application;
        return context;
    }

    public Resources resolveResources(Resources resources){
        // Built once from the first Resources passed in; later calls return this copy and ignore
        // their argument.
        if(cachedResources == null)
            cachedResources = new Resources(resources.getAssets(),resources.getDisplayMetrics(),resources.getConfiguration());
        return cachedResources;
    }
}
