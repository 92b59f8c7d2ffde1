package com.nordelor.clean.model.junk;

import android.graphics.drawable.Drawable;

/**
 * One junk entry found by a scan (a cache, file or running app). Items sort by size, smallest
 * first: the scans sort and then reverse to list the largest first.
 */
public class JunkItem implements Comparable<JunkItem> {

    /** The junk groups; the title is the group's heading on the scan screen. */
    public enum JunkType {
        SYSCACHEJUNK("System Cache"),
        CACHEJUNK("App Cache"),
        ADJUNK("Ad Junk"),
        RESIDUALFILES("Residual Files"),
        SYSTEMPFILES("Temporary Files"),
        OBSOLETEAPK("Obsolete APKs"),
        RESIDUALLOGS("Log Files"),
        MEMORYJUNK("Memory Junk"),
        BIGFILES("Big Files"),
        NOTEXITS("Not Exists");

        private final String title;
        private long size;

        JunkType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public long getSize() {
            return size;
        }
    }

    private String title;
    private String description;
    private String summary;
    private String packageName;
    private String path;
    private long size;
    private Drawable icon;
    private JunkType type;
    private boolean checked;
    private boolean selected;

    /** The scans set the entry's name as its title; it is also the key of the selection. */
    public String getName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** An APK's label, read from the archive. */
    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasLabel() {
        return description != null;
    }

    public String getLabel() {
        return description;
    }

    /** An APK's version name (a running app's package name for memory junk). */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getVersionName() {
        return summary;
    }

    /** Whether the APK's version is the one installed. */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isInstalledVersion() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public JunkType getType() {
        return type;
    }

    public void setType(JunkType type) {
        this.type = type;
    }

    @Override
    public int compareTo(JunkItem other) {
        return size < other.size ? -1 : (size == other.size ? 0 : 1);
    }
}
