/*
 * Hosts an ad's player view inside a delegated activity, using the ad id from the launch intent.
 * onCreate looks up the adapter's player, fixes the screen to landscape or portrait, lays the
 * player out for that orientation, and starts a sensor listener whose OrientationHandler callback
 * reorients both activity and player. Pause and resume are forwarded to the player, and back
 * presses are claimed. onDestroy stops the listener, destroys the player and the adapter, then
 * calls the host's finish with this class name.
 */
package com.obrivio.bd.endcard;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;

import com.obrivio.ObriVioActivity;
import com.obrivio.activity.ActivityDelegate;
import com.obrivio.ads.AdConstants;
import com.obrivio.ads.AdManager;
import com.obrivio.bd.util.OrientationListener;
import com.obrivio.bd.video.VideoAdView;

public class EndCardActivity extends ActivityDelegate {
    private static final String activityTag = AdConstants.ACTIVITY_TAG;
    VideoAdView adView;
    public static final String EXTRA_ORIENTATION = AdConstants.EXTRA_ORIENTATION_KEY;
    public static final String EXTRA_SCREEN_MODE = AdConstants.EXTRA_SCREEN_MODE_KEY;
    public static final String EXTRA_AD_ID = AdConstants.EXTRA_AD_ID_KEY;
    /**
     * Read from the intent, with -1 when absent. onDestroy uses it to release the adapter.
     */
    private int adId;
    private OrientationListener orientationListener;

    public EndCardActivity(Activity activity) {
        super(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If any step fails, the catch below finishes the activity.
        try {
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Only a fresh launch builds the player. With saved state the activity finishes, but
            // the listener below is still created.
            if (savedInstanceState == null) {
                this.adId = this.activity.getIntent().getIntExtra(EXTRA_AD_ID, -1);
                int requestedOrientation = this.activity.getIntent().getIntExtra(EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The current configuration overrides the intent extra. For example, a device held
                // in landscape yields SCREEN_ORIENTATION_LANDSCAPE even if the extra asked for
                // portrait.
                Configuration configuration = this.activity.getResources().getConfiguration();
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                this.adView = AdManager.getAdapter(this.adId).getPlayer();
                this.activity.setContentView(this.adView);
                this.activity.getWindow().addFlags(128);
                // Any other value, such as reverse landscape from the extra when the configuration
                // reports neither orientation, falls back to portrait.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    orientation = requestedOrientation;
                }
                this.activity.getIntent().getIntExtra(EXTRA_SCREEN_MODE, 1);
                this.activity.setRequestedOrientation(orientation);
                // The player is laid out only after the orientation is requested, and it uses that
                // same value.
                this.adView.setupViews(orientation, this.activity);

            } else {
                this.activity.finish();
            }

            this.orientationListener = new OrientationListener(this.activity, SensorManager.SENSOR_DELAY_NORMAL);
            this.orientationListener.setCallback(new OrientationHandler(this));

            // The listener is enabled only when it can detect orientation. onDestroy checks the
            // same condition before disabling it.
            if (this.orientationListener.canDetectOrientation()) {
                this.orientationListener.enable();
            }
        } catch (Throwable t) {
            this.activity.finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            // immersive sticky full screen
            this.activity.getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }

    @Override
    public boolean interceptBackPress() {
        // Always true, so every back press is claimed.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_AD_ID, this.adId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the callback and dropping the listener keeps sensor events from reaching
            // this activity after destruction.
            if (this.orientationListener != null) {
                if (this.orientationListener.canDetectOrientation()) {
                    this.orientationListener.disable();
                }
                this.orientationListener.setCallback(null);
                this.orientationListener = null;
            }
            if (this.adView != null) {
                this.adView.destroy();
            }
            // The adapter is released by id even when no player was created.
            AdManager.destroyAdapter(this.adId);
            ObriVioActivity.finish(EndCardActivity.class.getName());
        } catch (Throwable t) {
        }
        // Cleanup failures are ignored, so the base onDestroy still runs.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }
}
