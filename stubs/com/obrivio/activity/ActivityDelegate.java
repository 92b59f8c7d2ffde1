package com.obrivio.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Stand-in for the obrivio SDK core (not in this tree): the screen logic that ObriVioActivity hosts; the host forwards its lifecycle here.
 */
public class ActivityDelegate {
    public final Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** True when the delegate handled the back press itself. */
    public boolean interceptBackPress() {
        return false;
    }
}
