/*
 * Stores key pairs in the SQLite table "sm2", keyed by aaid and keyID, on a writable database
 * opened once in the constructor. insert adds a row inside a transaction, query reads back the
 * public and private key strings, and delete removes matching rows and returns how many were
 * removed.
 */
package com.weldera.union.fido.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldera.union.fido.bean.storage.KeyRecord;
import com.weldera.union.fido.db.helper.DatabaseHelper;

public final class KeyDatabase{
	public DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	
	public KeyDatabase(Context context){
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	public final void insert(KeyRecord keyInfo){
		database.beginTransaction();
		try{
			database.execSQL("INSERT INTO sm2 VALUES(null, ?, ?, ?, ?)", new Object[]{
				keyInfo.getAaid(), keyInfo.getKeyID(), keyInfo.getSm2Public(), keyInfo.getSm2Private()});
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}

	public final KeyRecord query(String aaid, String keyID){
		// Unlike CounterStore.query, this never returns null. With no match the caller gets a
		// fresh KeyRecord whose fields stay unset, so a missing key must be detected by checking a
		// field.
		KeyRecord keyInfo = new KeyRecord();
		Cursor cursor = database.rawQuery("SELECT * FROM sm2 WHERE aaid = ? and keyID = ?", new String[]{
			aaid, keyID});
		if (cursor.moveToNext()){
			// aaid and keyID are taken from the arguments, not from the row. Only the two key
			// strings come from the cursor.
			keyInfo.setKeyID(keyID);
			keyInfo.setSm2Public(cursor.getString(cursor.getColumnIndex("sm2Public")));
			keyInfo.setSm2Private(cursor.getString(cursor.getColumnIndex("sm2Private")));
			keyInfo.setAaid(aaid);
		}
		cursor.close();
		return keyInfo;
	}
	
	public final int delete(String aaid, String keyifd){
		return database.delete("sm2", "aaid = ? and keyID = ?", new String[] {
				aaid, keyifd });
	}
}
