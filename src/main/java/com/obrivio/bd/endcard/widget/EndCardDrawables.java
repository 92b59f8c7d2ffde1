package com.obrivio.bd.endcard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The images of the video screen and the end card. The SDK ships no resources, so each is built in
 * code: a plain shape in a colour that tells it apart. Each call returns a new drawable, since one
 * drawable must not be shared by two views.
 */
public enum EndCardDrawables {
    /** Behind the end card. */
    video_endpage_background(GradientDrawable.RECTANGLE, 0xFF263238, 0, 0),
    /** Stands for the cover until it loads. */
    video_empty_image(GradientDrawable.RECTANGLE, 0xFF9E9E9E, 0, 0),
    /** Stands for the icon until it loads. */
    video_empty_icon(GradientDrawable.RECTANGLE, 0xFFBDBDBD, 75, 8),
    video_close(GradientDrawable.OVAL, 0xFFE53935, 30, 0),
    video_voice_open(GradientDrawable.OVAL, 0xFF43A047, 30, 0),
    video_voice_close(GradientDrawable.OVAL, 0xFF757575, 30, 0),
    /** Behind the skip countdown. */
    video_skip_background(GradientDrawable.OVAL, 0x99000000, 30, 0);

    private final int shape;
    private final int color;
    /** Intrinsic size in dp; 0 leaves the size to the view. */
    private final int sizeDp;
    private final int cornerDp;

    EndCardDrawables(int shape, int color, int sizeDp, int cornerDp) {
        this.shape = shape;
        this.color = color;
        this.sizeDp = sizeDp;
        this.cornerDp = cornerDp;
    }

    public Drawable toDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        if (cornerDp > 0) {
            drawable.setCornerRadius(cornerDp * density);
        }
        if (shape == GradientDrawable.OVAL) {
            drawable.setStroke(Math.max(1, (int) (density + 0.5f)), Color.WHITE);
        }
        if (sizeDp > 0) {
            int size = (int) (sizeDp * density + 0.5f);
            drawable.setSize(size, size);
        }
        return drawable;
    }
}
