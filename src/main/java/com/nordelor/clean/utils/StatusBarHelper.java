package com.nordelor.clean.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styles for activities, chosen by API level: coloured or transparent from API 21,
 * translucent on API 19 and 20, untouched below.
 */
public class StatusBarHelper {

    /**
     * Default style of BaseActivity, whose content is laid out under the status bar: a transparent
     * status bar over the content.
     */
    public static void apply(Activity activity) {
        applyTransparentStatusBar(activity);
    }

    /**
     * The status bar takes the theme's colorPrimaryDark from API 21. On API 19 and 20 it turns
     * translucent so the toolbar colour below shows through.
     */
    public static void applyStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getPrimaryDarkColor(activity, window.getStatusBarColor()));
        } else {
            applyTranslucentStatusBar(activity);
        }
    }

    /**
     * A translucent (system-dimmed) status bar with the content behind it, from API 19.
     */
    public static void applyTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * A fully transparent status bar with the content laid out behind it from API 21; translucent
     * on API 19 and 20.
     */
    public static void applyTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            applyTranslucentStatusBar(activity);
        }
    }

    private static int getPrimaryDarkColor(Activity activity, int fallback) {
        TypedArray a = null;
        try {
            a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorPrimaryDark});
            return a.getColor(0, fallback);
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }
}
