/*
 * Turns query cursors for the four tables into lists of ContentValues keyed the way ModelConverter
 * reads them. Each public method only names a table's columns and how each is read, and parse does
 * the walk.
 */
package com.nordelor.clean.database.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.nordelor.clean.database.schema.MagicballTable;
import com.nordelor.clean.database.schema.ThirdAppsMemoryTable;
import com.nordelor.clean.database.schema.WhiteFileTable;
import com.nordelor.clean.database.schema.WhiteMemoryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every row of a cursor into ContentValues keyed by the table's column names, then closes the
 * cursor. A null cursor gives a null list; a column missing from the cursor or NULL in a row is left
 * out of that row's values.
 */
public class QueryHelper {

    /**
     * Column read types; parse picks getString, getLong or getBlob by these, and TEXT is also the
     * fallback for any other value.
     */
    private static final int TEXT = 0;
    private static final int INTEGER = 1;
    private static final int BLOB = 2;

    public static List<ContentValues> parseThirdAppsMemory(Cursor cursor) {
        return parse(cursor,
                new String[]{ThirdAppsMemoryTable.APP_NAME, ThirdAppsMemoryTable.PKG_NAME,
                        ThirdAppsMemoryTable.ICON, ThirdAppsMemoryTable.MEMORY_SIZE},
                new int[]{TEXT, TEXT, BLOB, INTEGER});
    }

    public static List<ContentValues> parseMagicball(Cursor cursor) {
        return parse(cursor,
                new String[]{MagicballTable.SB_LEFT, MagicballTable.SB_RIGHT, MagicballTable.SB_TOP,
                        MagicballTable.SB_BOTTOM, MagicballTable.SB_ENABLE},
                new int[]{INTEGER, INTEGER, INTEGER, INTEGER, INTEGER});
    }

    public static List<ContentValues> parseWhiteMemory(Cursor cursor) {
        return parse(cursor,
                new String[]{WhiteMemoryTable.APP_NAME, WhiteMemoryTable.PKG_NAME,
                        WhiteMemoryTable.ICON},
                new int[]{TEXT, TEXT, BLOB});
    }

    /**
     * Unlike parseWhiteMemory this also reads FILE_TYPE, which ModelConverter puts into categoryId
     * for the white_file kind.
     */
    public static List<ContentValues> parseWhiteFile(Cursor cursor) {
        return parse(cursor,
                new String[]{WhiteFileTable.APP_NAME, WhiteFileTable.PKG_NAME, WhiteFileTable.ICON,
                        WhiteFileTable.FILE_TYPE},
                new int[]{TEXT, TEXT, BLOB, INTEGER});
    }

    /**
     * columns and types are parallel arrays: types[i] says how columns[i] is read, so both must
     * have the same length and order.
     */
    private static List<ContentValues> parse(Cursor cursor, String[] columns, int[] types) {
        if (cursor == null) {
            return null;
        }
        // An empty result gives an empty list, unlike a null cursor, so callers can tell a failed
        // query from no rows.
        List<ContentValues> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    int index = cursor.getColumnIndex(columns[i]);
                    // getColumnIndex returns -1 for a column not in the query's projection;
                    // skipping it and NULL cells lets ModelConverter fall back to its defaults.
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    if (types[i] == INTEGER) {
                        // Integers are read as long so a large memory size is not cut to int.
                        values.put(columns[i], cursor.getLong(index));
                    } else if (types[i] == BLOB) {
                        values.put(columns[i], cursor.getBlob(index));
                    } else {
                        values.put(columns[i], cursor.getString(index));
                    }
                }
                list.add(values);
            }
        } finally {
            // Closed in finally so a getter that throws still releases the cursor; callers must
            // not reuse it.
            cursor.close();
        }
        return list;
    }
}
