package com.obrivio.bd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * Sizes, drawables and clean-up for the SDK's views, which are built in code.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * A size in pixels, rounded, and at least one pixel for a positive dp value.
     */
    public static int dpToPx(Context context, float dp) {
        float px = dp * density(context);
        int size = (int) (px + 0.5f);
        if (size == 0 && px > 0) {
            size = 1;
        }
        return size;
    }

    /**
     * The pixel value rounded to the nearest whole pixel.
     */
    public static int dpToPxRounded(Context context, int dp) {
        return Math.round(dp * density(context));
    }

    /**
     * A pixel offset (margin): the pixel value truncated.
     */
    public static int dpToPxOffset(Context context, float dp) {
        return (int) (dp * density(context));
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * A horizontal progress drawable: a dim track and a progress part in a left-to-right gradient
     * of the three colours, clipped to the progress level.
     */
    public static Drawable createGradientDrawable(int startColor, int midColor, int endColor) {
        GradientDrawable progress = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, midColor, endColor});
        ClipDrawable clip = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.argb(0x40, 0xFF, 0xFF, 0xFF)), clip});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /**
     * The pressed drawable while pressed, the normal one otherwise.
     */
    public static Drawable stateDrawable(Drawable pressed, Drawable normal) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[0], normal);
        return states;
    }

    public static Drawable roundedRect(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Detaches each view from its parent, empties view groups and destroys web views. A failure
     * on one view does not stop the others.
     */
    public static void recycleViews(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            try {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                if (view instanceof WebView) {
                    ((WebView) view).destroy();
                } else if (view instanceof ViewGroup) {
                    ((ViewGroup) view).removeAllViews();
                }
                view.destroyDrawingCache();
            } catch (Throwable t) {
            }
        }
    }

    public static void releaseViews(View... views) {
        recycleViews(views);
    }

    /**
     * Recycles every bitmap not yet recycled; null and repeated entries are skipped.
     */
    public static void recycleBitmaps(Bitmap[] bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable t) {
            }
        }
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
