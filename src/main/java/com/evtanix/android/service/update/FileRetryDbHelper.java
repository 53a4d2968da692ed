package com.evtanix.android.service.update;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloads to retry: one table "fileretrylist" with the file, where it goes, its
 * notification, the site URL, the download state and network type, the last attempt time and the
 * number of retries.
 */
public class FileRetryDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "fileretry.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE = "fileretrylist";

    public FileRetryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "filename TEXT, "
                + "path TEXT, "
                + "notificationname TEXT, "
                + "notificationpic TEXT, "
                + "siteurl TEXT, "
                + "downloadstatus INTEGER DEFAULT 0, "
                + "networktype INTEGER DEFAULT 0, "
                + "lastdownloadtime INTEGER DEFAULT 0, "
                + "retrytimes INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
