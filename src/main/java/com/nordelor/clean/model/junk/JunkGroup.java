/*
 * Holds one category of junk for display: its type, title, icon, float total size and item list.
 * The scan tasks fill it, setting the size to the sum of item sizes; the list may be null when
 * nothing was counted.
 */
package com.nordelor.clean.model.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

public class JunkGroup {
    private Drawable icon;
    private JunkItem.JunkType type;
    private String title;
    private float size;
    private List<JunkItem> items;
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public JunkItem.JunkType getType() {
        return type;
    }

    public void setType(JunkItem.JunkType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public List<JunkItem> getItems() {
        return items;
    }

    public void setItems(List<JunkItem> items) {
        this.items = items;
    }
}
