/*
 * Persists string key-value pairs in a single SQLite table through a process-wide SQLiteOpenHelper
 * singleton. Each key is the table's primary key, so inserting an existing key replaces its value,
 * and reads return null when the key is absent. The data methods are synchronized on the shared
 * instance, so calls from several threads run one at a time.
 */
package com.android.jalvirex.framework.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 框架的键值表(SQLite)
 */
public class ThinkiveDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "jalvirex_framework.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_MAP = "map_data";
    private static ThinkiveDatabase sInstance;

    private ThinkiveDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized ThinkiveDatabase getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept, so the singleton does not hold on to whichever
            // Activity or other context first asked for it.
            sInstance = new ThinkiveDatabase(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MAP + " (map_key TEXT PRIMARY KEY, map_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns CREATE TABLE IF NOT EXISTS, so existing rows survive and no
        // schema change is applied.
        onCreate(db);
    }

    public synchronized void insertMapData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("map_key", key);
        values.put("map_value", value);
        getWritableDatabase().insertWithOnConflict(TABLE_MAP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized String getMapData(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE_MAP, new String[]{"map_value"}, "map_key = ?",
                new String[]{key}, null, null, null);
        try {
            // The cursor is closed in finally even when no row matches, in which case null is
            // returned.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteMapData(String key) {
        getWritableDatabase().delete(TABLE_MAP, "map_key = ?", new String[]{key});
    }

    public synchronized void deleteAllMapData() {
        getWritableDatabase().delete(TABLE_MAP, null, null);
    }
}
