/*
 * Writes a report to the Android log under one tag. It logs whether the app holds each of two
 * network permissions, whether each listed adapter class can be loaded, and finally whether debug
 * mode is on. Nothing is thrown or returned, so a missing item shows only as a MISSING line.
 */
package com.obridor.ads.integration;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obridor.ads.controller.AdManager;

/**
 * Checks, in debug mode, that the mediation layer can run in this app: the network permissions and
 * the adapter classes. It logs what it finds.
 */
public final class IntegrationHelper {
    private static final String TAG = "IntegrationHelper";
    private static final String[] ADAPTERS = {
            "com.obridor.ads.adapter.ZzAdapter",
            "com.calnevio.ads.mediation.admob.AdmobAdapter",
            "com.calnevio.ads.mediation.applovin.ApplovinAdapter",
            "com.calnevio.ads.mediation.facebook.FacebookAdapter",
            "com.calnevio.ads.mediation.unity.UnityAdapter",
            "com.calnevio.ads.mediation.vungle.VungleAdapter"};
    private static final String[] PERMISSIONS = {
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE"};

    public static void validateIntegration(Activity activity) {
        for (String permission : PERMISSIONS) {
            boolean granted = activity.checkCallingOrSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
            Log.i(TAG, permission + (granted ? " - granted" : " - MISSING"));
        }
        for (String adapter : ADAPTERS) {
            boolean found;
            try {
                // Class.forName also runs the class's static initializer, so checking an adapter
                // loads and initializes it.
                Class.forName(adapter);
                found = true;
            } catch (Throwable e) {
                found = false;
            }
            Log.i(TAG, adapter + (found ? " - found" : " - MISSING"));
        }
        Log.i(TAG, "debug mode: " + AdManager.getInstance().isDebugEnabled());
    }
}
