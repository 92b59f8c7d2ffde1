/*
 * Drives the home screen. onCreate registers the activity with AppHolder, creates a
 * HomeActivityDelegate and then forwards permission, post-create, resume, back, new-intent and
 * destroy events to it, each behind a null check. It also initializes the ad loader and SDK and
 * opens an asynchronous install referrer connection whose listener only logs what it receives.
 * onDestroy ends that connection after the delegate's teardown, and createFramework builds a
 * ResourceChangMonitorImpl around this activity, which implements the empty memory and storage
 * callbacks.
 */
package com.nordelor.clean;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.nordelor.clean.activity.BaseActivity;
import com.nordelor.clean.framework.ResourceChangMonitorImpl;
import com.nordelor.clean.framework.ResourceListener;
import com.nordelor.clean.framework.ResourceMonitor;
import com.nordelor.clean.function.ad.manager.AdLoader2;
import com.nordelor.clean.home.HomeActivityDelegate;
import com.nordelor.clean.utils.AppFlags;
import com.nordelor.clean.utils.StatusBarHelper;

/**
 * 应用的主页activity.
 */
public class MainActivity extends BaseActivity implements ResourceListener {

    /**
     * Left empty, so this BaseActivity hook adds no content of its own.
     */
    @Override
    protected void initContent() {
    }

    /**
     * Assigned in onCreate; every forwarding method checks it for null before use.
     */
    private HomeActivityDelegate homeDelegate;
    private ResourceMonitor resourceMonitor;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG", "onCreate");
        // Registered before the delegate is created, so AppHolder already points at this instance
        // while the delegate's onCreate runs.
        AppHolder.setActivity(this);

        homeDelegate = new HomeActivityDelegate();
        homeDelegate.onCreate(this, savedInstanceState);

        AdLoader2.getInstance().initialize(this, "YOUR_APP_KEY");
        // Check that the mediation SDK is integrated properly.
      com.obridor.ads.integration.IntegrationHelper.validateIntegration(this);
 
        // Enable SDK debug mode
      com.obridor.ads.MobileAds.setDebug(true);
        
        //Google Referrer
        referrerClient = InstallReferrerClient.newBuilder(this).build();
        // startConnection returns at once and the listener fires later; the catch keeps any
        // failure while starting from aborting onCreate.
        try {
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            try {
                                Log.i("MainActivity", "OK");
                                // Reads the details through the referrerClient field; the
                                // surrounding catch keeps any error from this call inside the
                                // callback.
                                ReferrerDetails response = referrerClient.getInstallReferrer();
                                String referrer = response.getInstallReferrer();
                                // Both timestamps are seconds since the epoch and are only logged,
                                // not stored.
                                long clickTime = response.getReferrerClickTimestampSeconds();
                                long timeStamp = response.getInstallBeginTimestampSeconds();
                                Log.i("MainActivity","reffer = " + referrer);
                                Log.i("MainActivity","clicktime = " + clickTime);
                                Log.i("MainActivity","installtime = " + timeStamp);
                            }catch (Throwable t){
                                t.printStackTrace();
                            }
                            break;
                        // Unsupported and unavailable results are only logged; any other response
                        // code matches no case and is ignored.
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            // API not available on the current Play Store app.
                            Log.i("MainActivity","FEATURE_NOT_SUPPORTED");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            // Connection couldn't be established.
                            Log.i("MainActivity","SERVICE_UNAVAILABLE");
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // Only logged: no reconnect is attempted, so referrer data is not fetched
                    // again in this activity instance.
                    Log.i("MainActivity","onInstallReferrerServiceDisconnected");
                }
            });
        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void setupWindow() {
        // Where status bar coloring is supported, the window draws its own system bar backgrounds
        // with a transparent status bar; otherwise StatusBarHelper handles it. Any exception is
        // printed instead of breaking window setup.
        try {
            if (AppFlags.supportsStatusBarColor) {
                Window window =  getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
            }else {
                StatusBarHelper.apply(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (homeDelegate != null) {
            homeDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected ResourceMonitor createFramework() {
        // Kept in a field as well as returned to the base class.
        resourceMonitor = new ResourceChangMonitorImpl(this);
        return resourceMonitor;
    }

    /**
     * Both resource callbacks are empty, so size changes reported to this listener have no effect
     * here.
     */
    @Override
    public void onMemorySizeChanged(float used, float total) {
    }

    @Override
    public void onStorageSizeChanged(float used, float total) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (homeDelegate != null) {
            homeDelegate.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (homeDelegate != null) {
            homeDelegate.onResume(this);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so a back press does not finish the activity by default; the
        // delegate alone decides what happens.
        if (homeDelegate != null) {
            homeDelegate.onBackPressed(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (homeDelegate != null) {
            homeDelegate.onNewIntent(intent);
        }
        // getStringExtra yields null when the extra is absent, which is then logged as the text
        // null.
        Log.e("TAG", "onNewIntent:action="+intent.getStringExtra("INTENT_AD_APPWALL_ENTRANCE_SHORTCUT"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (homeDelegate != null) {
            // The delegate's onStop is run as the teardown step at destroy time, before the
            // referrer connection is closed.
            homeDelegate.onStop(this);
        }
        if (referrerClient != null) {
            referrerClient.endConnection();
        }
    }

    /**
     * Read by the anonymous listener in onCreate to fetch the details once connected.
     */
    InstallReferrerClient referrerClient;
}
