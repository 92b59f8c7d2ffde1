package com.nordelor.clean.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity.
 */
public class StatusBarUtils {

    private static final String TINT_VIEW_TAG = "status_bar_tint_view";

    /**
     * From API 21 the window's status bar colour is set. On API 19 and 20 the status bar turns
     * translucent and a view of the status bar's height in that colour is laid over the top of the
     * decor view (added once and recoloured on later calls). Below API 19 nothing happens.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decor = (ViewGroup) window.getDecorView();
            View tint = decor.findViewWithTag(TINT_VIEW_TAG);
            if (tint == null) {
                tint = new View(activity);
                tint.setTag(TINT_VIEW_TAG);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(activity));
                params.gravity = android.view.Gravity.TOP;
                decor.addView(tint, params);
            }
            tint.setBackgroundColor(color);
        }
    }
}
