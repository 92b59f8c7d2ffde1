package com.nordelor.clean.function.filemanager.animation;

import android.graphics.drawable.Drawable;

/**
 * Plain value holder with no validation: a particle's start position (x, y in pixels) and its
 * drawable are stored as given.
 */
public class AnimParams {
    private int x;
    private int y;
    private Drawable drawable;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
