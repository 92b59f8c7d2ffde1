package com.nordelor.clean.function.filemanager.animation;

import android.graphics.drawable.Drawable;

/**
 * Plain value holder with no validation; a null icon or any position and count are stored as
 * given.
 */
public class AnimParams {
    private int position;
    private int count;
    private Drawable icon;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
