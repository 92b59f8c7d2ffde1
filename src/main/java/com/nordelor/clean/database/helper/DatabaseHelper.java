package com.nordelor.clean.database.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordelor.clean.database.schema.MagicballTable;
import com.nordelor.clean.database.schema.ThirdAppsMemoryTable;
import com.nordelor.clean.database.schema.WhiteFileTable;
import com.nordelor.clean.database.schema.WhiteMemoryTable;

/**
 * Opens the app database and wraps the plain SQLiteDatabase calls DataManager makes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "clean.db";
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the four tables and the single Magicball settings row, whose default position comes
     * from ScreenUtils at this moment.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ThirdAppsMemoryTable.CREATE_TABLE);
        db.execSQL(MagicballTable.CREATE_TABLE);
        db.execSQL(WhiteMemoryTable.CREATE_TABLE);
        db.execSQL(WhiteFileTable.CREATE_TABLE);
        db.execSQL(MagicballTable.getDefaultInsertSql());
    }

    /**
     * Drops every table and creates them again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS third_apps_memory");
        db.execSQL("DROP TABLE IF EXISTS Magicball");
        db.execSQL("DROP TABLE IF EXISTS white_memory");
        db.execSQL("DROP TABLE IF EXISTS white_file");
        onCreate(db);
    }

    /**
     * Returns null when the query fails, which QueryHelper turns into a null list.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        try {
            return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
                    having, orderBy);
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the number of rows changed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /**
     * Inserts through the given database, so the row joins a transaction the caller holds there.
     * Returns the new row id, or -1 on error.
     */
    public long insert(SQLiteDatabase db, String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /**
     * Returns the new row id, or -1 on error.
     */
    public long insert(String table, ContentValues values) {
        return insert(getWritableDatabase(), table, values);
    }

    /**
     * Returns the number of rows removed.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }
}
