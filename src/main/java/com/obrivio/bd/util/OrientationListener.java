package com.obrivio.bd.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's angle into one of the four screen orientations
 * (ActivityInfo.SCREEN_ORIENTATION_*) and tells the callback each time that orientation changes.
 * Angles more than 30 degrees away from all four upright angles change nothing, so the value does
 * not flicker near the boundaries.
 */
public class OrientationListener extends OrientationEventListener {

    public interface OrientationCallback {
        void onOrientationChanged(int orientation);
    }

    static final int TOLERANCE_DEGREES = 30;

    private OrientationCallback callback;
    private int lastOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationListener(Activity activity, int rate) {
        super(activity, rate);
    }

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        int orientation = toScreenOrientation(degrees);
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED || orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        OrientationCallback c = callback;
        if (c != null) {
            c.onOrientationChanged(orientation);
        }
    }

    /**
     * 0 degrees is the device upright; the angle grows clockwise. Returns UNSPECIFIED between the
     * tolerance zones.
     */
    static int toScreenOrientation(int degrees) {
        degrees = ((degrees % 360) + 360) % 360;
        if (degrees <= TOLERANCE_DEGREES || degrees >= 360 - TOLERANCE_DEGREES) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (Math.abs(degrees - 90) <= TOLERANCE_DEGREES) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        if (Math.abs(degrees - 180) <= TOLERANCE_DEGREES) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        if (Math.abs(degrees - 270) <= TOLERANCE_DEGREES) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
