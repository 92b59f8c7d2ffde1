package com.nordelor.clean.utils;

import android.graphics.Typeface;

/**
 * Typefaces for the clickable side-menu items (view.ItemClickView), normal and pressed.
 */
public class ClickListeners {

    private static Typeface typeface;

    /**
     * One sans-serif typeface shared by all items, created on first use. Falls back to
     * Typeface.DEFAULT, so the result is never null.
     */
    public static Typeface create() {
        if (typeface == null) {
            try {
                typeface = Typeface.create("sans-serif", Typeface.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
