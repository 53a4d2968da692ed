/*
 * Opens the local SQLite database through SQLiteOpenHelper, which calls onCreate on first open and
 * onUpgrade when DB_VERSION rises. onCreate makes two tables: key pairs per aaid and keyID, and
 * sign counters per aaid, keyID and userName.
 */
package com.weldera.union.fido.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 认证器本地库：sm2 密钥表与签名计数表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fido_authenticator.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sm2 (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "aaid TEXT, keyID TEXT, sm2Public TEXT, sm2Private TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS signcounter (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "aaid TEXT, keyID TEXT, userName TEXT, signCounter INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the CREATE TABLE IF NOT EXISTS statements, so existing tables
        // keep their old columns and rows.
        onCreate(db);
    }
}
