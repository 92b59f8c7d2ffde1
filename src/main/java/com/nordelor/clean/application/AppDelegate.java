/*
 * Lifecycle and context methods that ApplicationProxy forwards to, so the application logic runs
 * in a separate object chosen when the base context is attached.
 */
package com.nordelor.clean.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface AppDelegate {
    public void onCreate();
    public Resources getResources();
    public void onConfigurationChanged(Configuration newConfig);
    public Context getApplicationContext();
    public void onTerminate();
    void attachBaseContext(Context context);

}
