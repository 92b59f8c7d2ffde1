/*
 * Holds data read from an APK for JunkScanTask. That task copies the title into the item's package
 * name, the description and summary into the matching fields, the icon, and the selected flag into
 * the item's checked state.
 */
package com.nordelor.clean.model.junk;

import android.graphics.drawable.Drawable;

public class JunkItemDetails {
    private String title;
    private String summary;
    private String description;
    private Drawable icon;
    private boolean selected;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
