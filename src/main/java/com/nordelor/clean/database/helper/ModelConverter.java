/*
 * Maps in both directions between ContentValues and the app's model objects, so rows that
 * QueryHelper reads become models and models become values for DatabaseHelper's insert and update.
 * Each converter is bound to one table by the kind it is built with, and both methods branch on
 * that kind. toModel and toContentValues mirror each other column by column, so a column added or
 * renamed in one must be changed in the other. Icons travel as byte arrays, decoded with
 * BitmapFactory on the way in and encoded by ImageUtils on the way out.
 */
package com.nordelor.clean.database.helper;

import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nordelor.clean.database.schema.MagicballTable;
import com.nordelor.clean.database.schema.ThirdAppsMemoryTable;
import com.nordelor.clean.database.schema.WhiteFileTable;
import com.nordelor.clean.database.schema.WhiteMemoryTable;
import com.nordelor.clean.function.delete.entity.JunkCategory;
import com.nordelor.clean.function.magicball.state.MagicballState;
import com.nordelor.clean.function.residual.model.ThirdAppInfo;
import com.nordelor.clean.utils.ImageUtils;

/**
 * Converts rows of one table to their model and back. The kind picks the table:
 * 1 white_memory and 2 white_file (JunkCategory, name = pkg_name, description = app_name),
 * 3 Magicball (MagicballState) and 4 third_apps_memory (ThirdAppInfo). Icons are PNG blobs.
 */
public class ModelConverter {
    public static final int WHITE_MEMORY = 1;
    public static final int WHITE_FILE = 2;
    public static final int MAGICBALL = 3;
    public static final int THIRD_APPS_MEMORY = 4;

    /**
     * Fixed at construction; a value other than the four constants makes both toModel and
     * toContentValues return null.
     */
    private final int kind;

    public ModelConverter(int kind) {
        this.kind = kind;
    }

    /**
     * Returns null for null values or an unknown kind. Missing columns leave the model's defaults.
     */
    public Object toModel(ContentValues values) {
        if (values == null) {
            return null;
        }
        switch (kind) {
            case WHITE_MEMORY:
            // Both white lists share one model; white_file differs only by the file type, which
            // lands in categoryId.
            case WHITE_FILE: {
                JunkCategory item = new JunkCategory();
                item.setName(values.getAsString(WhiteMemoryTable.PKG_NAME));
                item.setDescription(values.getAsString(WhiteMemoryTable.APP_NAME));
                item.setIcon(toDrawable(values.getAsByteArray(WhiteMemoryTable.ICON)));
                if (kind == WHITE_FILE) {
                    // A row without a file type gets category 0.
                    item.setCategoryId(getInt(values, WhiteFileTable.FILE_TYPE, 0));
                }
                return item;
            }
            case MAGICBALL: {
                // Count and rate are the ball's x and y, as the hot area view stores them.
                MagicballState state = new MagicballState();
                // Columns arrive as Long from QueryHelper; getInt narrows them to int, and a
                // column absent from the row gives 0.
                state.setCount(getInt(values, MagicballTable.SB_LEFT, 0));
                state.setLevel(getInt(values, MagicballTable.SB_RIGHT, 0));
                state.setRate(getInt(values, MagicballTable.SB_TOP, 0));
                state.setSize(getInt(values, MagicballTable.SB_BOTTOM, 0));
                // Stored as 1 or 0 by toContentValues; any nonzero value counts as enabled, and a
                // missing column as disabled.
                state.setEnabled(getInt(values, MagicballTable.SB_ENABLE, 0) != 0);
                return state;
            }
            case THIRD_APPS_MEMORY: {
                ThirdAppInfo info = new ThirdAppInfo();
                info.setAppName(values.getAsString(ThirdAppsMemoryTable.APP_NAME));
                info.setPackageName(values.getAsString(ThirdAppsMemoryTable.PKG_NAME));
                info.setIcon(toDrawable(values.getAsByteArray(ThirdAppsMemoryTable.ICON)));
                // Read as Long because QueryHelper reads every integer column with getLong; a null
                // leaves the model's own default size.
                Long size = values.getAsLong(ThirdAppsMemoryTable.MEMORY_SIZE);
                if (size != null) {
                    info.setMemorySize(size);
                }
                return info;
            }
            default:
                return null;
        }
    }

    /**
     * Returns null for a null model or one that does not fit the kind. A null icon, or one that
     * does not encode, leaves the icon column out.
     */
    public ContentValues toContentValues(Object model) {
        // Built before the kind checks, but null is returned instead when no branch matches.
        ContentValues values = new ContentValues();
        if ((kind == WHITE_MEMORY || kind == WHITE_FILE) && model instanceof JunkCategory) {
            JunkCategory item = (JunkCategory) model;
            values.put(WhiteMemoryTable.APP_NAME, item.getDescription());
            values.put(WhiteMemoryTable.PKG_NAME, item.getName());
            putIcon(values, WhiteMemoryTable.ICON, item.getIcon());
            if (kind == WHITE_FILE) {
                values.put(WhiteFileTable.FILE_TYPE, item.getCategoryId());
            }
            return values;
        } else if (kind == MAGICBALL && model instanceof MagicballState) {
            MagicballState state = (MagicballState) model;
            // Same pairing as toModel: count to SB_LEFT, level to SB_RIGHT, rate to SB_TOP, size
            // to SB_BOTTOM.
            values.put(MagicballTable.SB_LEFT, state.getCount());
            values.put(MagicballTable.SB_RIGHT, state.getLevel());
            values.put(MagicballTable.SB_TOP, state.getRate());
            values.put(MagicballTable.SB_BOTTOM, state.getSize());
            values.put(MagicballTable.SB_ENABLE, state.isEnabled() ? 1 : 0);
            return values;
        } else if (kind == THIRD_APPS_MEMORY && model instanceof ThirdAppInfo) {
            ThirdAppInfo info = (ThirdAppInfo) model;
            values.put(ThirdAppsMemoryTable.APP_NAME, info.getAppName());
            values.put(ThirdAppsMemoryTable.PKG_NAME, info.getPackageName());
            putIcon(values, ThirdAppsMemoryTable.ICON, info.getIcon());
            values.put(ThirdAppsMemoryTable.MEMORY_SIZE, info.getMemorySize());
            return values;
        }
        return null;
    }

    private static void putIcon(ContentValues values, String column, Drawable icon) {
        // Leaving the column out on a failed encode means an update keeps the icon already stored
        // instead of writing NULL over it.
        byte[] bytes = ImageUtils.toByteArray(icon);
        if (bytes != null) {
            values.put(column, bytes);
        }
    }

    private static int getInt(ContentValues values, String column, int defaultValue) {
        Integer value = values.getAsInteger(column);
        return value != null ? value : defaultValue;
    }

    private static Drawable toDrawable(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray gives null for bytes that are not an image, which becomes a null icon
        // rather than an exception.
        return bitmap != null ? new BitmapDrawable(Resources.getSystem(), bitmap) : null;
    }
}
