/*
 * Sensor callback that keeps the end card activity's requested orientation and its player in step
 * with how the device is held.
 */
package com.obrivio.bd.endcard;

import android.content.pm.ActivityInfo;

import com.obrivio.bd.util.OrientationListener;

class OrientationHandler implements OrientationListener.OrientationCallback {
    final EndCardActivity activity;

    OrientationHandler(EndCardActivity endCardActivity) {
        this.activity = endCardActivity;
    }

    @Override
    public void onOrientationChanged(int newOrientation) {
        // Ignored when the requested orientation already matches or no player exists. Only reverse
        // landscape, landscape and portrait are applied to the activity. The player is told about
        // any new value, including ones the activity did not apply.
        if (this.activity.activity.getRequestedOrientation() != newOrientation && this.activity.adView != null) {
            if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                this.activity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                this.activity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.activity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            this.activity.adView.withOrientation(newOrientation);
        }
    }
}
