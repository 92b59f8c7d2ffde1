package com.nordelor.clean.function.delete.entity;

import android.graphics.drawable.Drawable;

import com.nordelor.clean.model.junk.JunkItem;

import java.io.File;

public class JunkCategory {
    private Drawable icon;
    private String name;
    private String description;
    private int categoryId;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A file-whitelist entry keeps the ignored file's path (an app's package for an item without
     * one) as its description: that is the column (app_name) the table stores it in and
     * deleteWhiteItem(2, ...) matches on.
     */
    public String getPath() {
        return description;
    }

    public void setPath(String path) {
        this.description = path;
    }

    /**
     * The whitelist table keeps no size, so a file entry reports the current length of the file
     * at its path (0 when it is gone or the entry has no path).
     */
    public long getSize() {
        if (description == null) {
            return 0;
        }
        File file = new File(description);
        return file.isFile() ? file.length() : 0;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }


    /**
     * Maps each junk type to its integer code, and codeToCategory must stay its exact inverse; for
     * example, CACHEJUNK is 1 both ways. Unlisted types, and null, give -1.
     */
    public static int categoryToCode(JunkItem.JunkType type) {
        return type == JunkItem.JunkType.ADJUNK ? 2 : (type == JunkItem.JunkType.BIGFILES ? 8 : (type == JunkItem.JunkType.CACHEJUNK ? 1 : (type == JunkItem.JunkType.MEMORYJUNK ? 7 : (type == JunkItem.JunkType.OBSOLETEAPK ? 5 : (type == JunkItem.JunkType.RESIDUALFILES ? 3 : (type == JunkItem.JunkType.SYSCACHEJUNK ? 0 : (type == JunkItem.JunkType.SYSTEMPFILES ? 4 : (type == JunkItem.JunkType.RESIDUALLOGS ? 6 : -1))))))));
    }

    /**
     * Codes outside 0 to 8, including -1, return NOTEXITS, so an unmapped type comes back from a
     * round trip as NOTEXITS.
     */
    public static JunkItem.JunkType codeToCategory(int category) {
        return category == 2 ? JunkItem.JunkType.ADJUNK : (category == 8 ? JunkItem.JunkType.BIGFILES : (category == 1 ? JunkItem.JunkType.CACHEJUNK : (category == 7 ? JunkItem.JunkType.MEMORYJUNK : (category == 5 ? JunkItem.JunkType.OBSOLETEAPK : (category == 3 ? JunkItem.JunkType.RESIDUALFILES : (category == 0 ? JunkItem.JunkType.SYSCACHEJUNK : (category == 4 ? JunkItem.JunkType.SYSTEMPFILES : (category == 6 ? JunkItem.JunkType.RESIDUALLOGS : JunkItem.JunkType.NOTEXITS))))))));
    }
}
