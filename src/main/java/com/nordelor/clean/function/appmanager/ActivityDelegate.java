package com.nordelor.clean.function.appmanager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Builds and drives a screen on behalf of its host activity. The host forwards its lifecycle
 * callbacks here; a subclass supplies the layout and may load an interstitial for the screen.
 */
public abstract class ActivityDelegate {

    /**
     * @return the layout the host activity shows
     */
    public abstract int getLayoutId();

    /**
     * Called once from initView, after the content view is set. The default loads no ad.
     */
    public void loadInterstitialAd(Activity activity) {
    }

    /**
     * Sets the host's content view from getLayoutId and starts the interstitial load. Subclasses
     * call super first, so the views exist when they look them up.
     */
    public void initView(Activity activity, Bundle savedInstanceState) {
        activity.setContentView(getLayoutId());
        loadInterstitialAd(activity);
    }

    public void onPostCreateDelegate(Bundle savedInstanceState) {
    }

    public void onResumeDelegate(Activity activity) {
    }

    /**
     * The host does not call super.onBackPressed, so the default closes the screen.
     */
    public void onBackPressedDelegate(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onDestroyDelegate(Activity activity) {
    }
}
