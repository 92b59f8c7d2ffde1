package com.nordelor.clean.dailog.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Rounded solid backgrounds for dialogs and their buttons.
 */
public class BackgroundDrawableFactory {

    /**
     * A solid colour with all corners rounded by radius (px).
     */
    public static Drawable createBackground(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static Drawable createCorners(int color, float radius, int position) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        switch (position) {
            case 0:
                // left button of a bottom bar: bottom-left corner
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, radius, radius});
                break;
            case 1:
                // right button of a bottom bar: bottom-right corner
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, 0, 0});
                break;
            case -1:
                // the only button of a bottom bar: both bottom corners
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
                break;
            default:
                // a free-standing button: all corners
                drawable.setCornerRadius(radius);
                break;
        }
        return drawable;
    }

    /**
     * A button background that shows pressColor while pressed and normalColor otherwise.
     * position picks the rounded corners: 0 left of a bottom bar, 1 right, -1 the only button,
     * anything else (such as -2) all four.
     */
    public static Drawable createButtonBackground(float radius, int normalColor, int pressColor, int position) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCorners(pressColor, radius, position));
        drawable.addState(new int[]{}, createCorners(normalColor, radius, position));
        return drawable;
    }
}
