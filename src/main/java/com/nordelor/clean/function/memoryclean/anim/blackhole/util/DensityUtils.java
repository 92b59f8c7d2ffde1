package com.nordelor.clean.function.memoryclean.anim.blackhole.util;

import android.content.Context;

/**
 * Converts the black hole animation's dp sizes to pixels.
 */
public class DensityUtils {

    /**
     * Rounds to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
