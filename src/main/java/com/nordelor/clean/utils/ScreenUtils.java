/*
 * Holds the screen size and the densities used for unit conversion in static fields, which init
 * fills from the display so that later calls need no Context. Methods that take a Context read the
 * display afresh instead of using those fields. The class also measures views, turns drawables
 * into bitmaps and fetches an image over HTTP.
 */
package com.nordelor.clean.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Screen metrics and unit conversion. init (from the application's start) fills the static sizes
 * that callers without a Context read.
 */
public class ScreenUtils {

    public static int screenWidth;
    public static int screenHeight;
    /** Width of the window that the floating views are added to: the screen's. */
    public static int windowWidth;
    private static float density = 1f;
    /**
     * Both densities stay at 1 until init runs, so pxToSp returns its input unchanged before then.
     */
    private static float scaledDensity = 1f;

    public static void init(Context context) {
        DisplayMetrics metrics = metrics(context);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        windowWidth = screenWidth;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
    }

    /**
     * Reads the default display through the window service; when that service is missing, it
     * copies the resources' metrics instead.
     */
    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // The platform's status_bar_height dimension is looked up by name; getIdentifier gives 0
        // when no such resource exists, and the result is then 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * Callers hand a dimension read in pixels to TextView.setTextSize, which takes sp: this gives
     * the sp value of those pixels.
     */
    public static float toPixels(float px) {
        return pxToSp(px);
    }

    public static float pxToSp(float px) {
        // For example, 42px at a scaled density of 3 gives 14sp.
        return px / scaledDensity;
    }

    /** The view's measured width, measuring it first when it has not been laid out. */
    public static int getViewWidth(View view) {
        measure(view);
        return view.getMeasuredWidth();
    }

    public static int getViewHeight(View view) {
        measure(view);
        return view.getMeasuredHeight();
    }

    private static void measure(View view) {
        // The view is measured on every call, with an UNSPECIFIED spec that lets it take the size
        // it wants. The result is therefore its unconstrained size, which can differ from its
        // laid-out size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, so no new bitmap is allocated.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so at least 1 pixel is kept on each side,
        // because createBitmap rejects sizes of 0 or less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable scaleDrawable(Context context, Drawable drawable, int width, int height) {
        // The last argument turns on filtering, which gives a smoother result when the bitmap is
        // scaled.
        Bitmap scaled = Bitmap.createScaledBitmap(drawableToBitmap(drawable), width, height, true);
        return new BitmapDrawable(context.getResources(), scaled);
    }

    /** Fetches an image over the network; null when it can't be had. Call it off the main thread. */
    public static Bitmap loadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and reading bound the wait. A timeout, or any other
            // exception such as getInputStream failing on an error response, ends in the catch and
            // gives null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs after the stream is closed and on every path, including the null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
