package com.nordelor.clean.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Image conversions for storing icons in the database.
 */
public class ImageUtils {

    /**
     * Encodes the drawable as a PNG. Returns null for a null drawable or when encoding fails.
     */
    public static byte[] toByteArray(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = ScreenUtils.drawableToBitmap(drawable);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return out.toByteArray();
    }
}
