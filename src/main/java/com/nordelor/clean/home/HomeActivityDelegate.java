/*
 * Carries the home activity's lifecycle. onCreate builds CoolHomeView as the content view and asks
 * for storage and coarse location permissions; the later hooks forward to the view, the permission
 * requester or MemoryCleaner. onCreate must run first, because every other method uses the view,
 * the activity or the requester it sets up.
 */
package com.nordelor.clean.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.nordelor.clean.config.SettingsFile;
import com.nordelor.clean.permission.PermissionRequester;
import com.nordelor.clean.function.magicball.MagicballManager;
import com.nordelor.clean.function.memoryclean.memory.manager.MemoryCleaner;
import com.nordelor.clean.statistic.StatisticsReporter;
import com.nordelor.clean.utils.PreferenceUtils;

/**
 * @desc 主界面Delegate
 */
public class HomeActivityDelegate {

    private Activity activity;
    private CoolHomeView homeView;

    private PermissionRequester permissionHelper;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.homeView = new CoolHomeView(activity);
        activity.setContentView(homeView);

        permissionHelper = PermissionRequester.of(activity);
        // The floating ball is destroyed before the request and started again for every outcome.
        // Only a grant also loads or creates the settings file.
        permissionHelper.request(new PermissionRequester.PermissionCallback() {
            @Override
            public void onRequest() {
                MagicballManager.getInstance().destroyFloat();
            }

            @Override
            public void onDenied(String[] permissions) {
                MagicballManager.getInstance().startFloatService();
            }

            @Override
            public void onPermanentlyDenied(String[] permissions) {
                MagicballManager.getInstance().startFloatService();
            }

            @Override
            public void onGranted(String[] permissions) {
                MagicballManager.getInstance().startFloatService();

                SettingsFile.loadOrCreate();
            }
        },
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.ACCESS_COARSE_LOCATION");

        handleIntent(activity, activity.getIntent());

        // The app wall flag is written only on the first launch; later launches find it set and
        // skip the write.
        boolean isAppwallCreated = PreferenceUtils.getBoolean("COOLHOME_APPWALL_IS_CREATED", false);
        if (!isAppwallCreated) {
            PreferenceUtils.putBoolean("COOLHOME_APPWALL_IS_CREATED", true);
        }

        StatisticsReporter.report(activity.getApplicationContext(), "0001");

    }

    private void handleIntent(Activity activity, Intent intent) {
    }

    public void onPostCreate(Bundle saveInstanceState) {
        // The drawer state is synced here, after the activity's own creation has finished.
        homeView.setDrawerLayoutState();
    }

    public void onResume(Activity activity) {
        homeView.onResume();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Do Nothing
        }
    }

    public void onStop(Activity activity) {
        // Each time the screen stops, a memory clean runs through MemoryCleaner.
        MemoryCleaner.getInstance(activity).clean();
    }

    public void onBackPressed(Activity activity) {
        homeView.closeDrawerOrFinish(activity);
    }

    public void onNewIntent(Intent intent) {
        handleIntent(activity, intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results must be passed to the requester, or the permission callbacks set in onCreate
        // never fire.
        permissionHelper.onResult(requestCode, permissions, grantResults);
    }
}
