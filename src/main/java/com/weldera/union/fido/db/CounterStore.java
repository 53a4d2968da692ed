/*
 * Keeps one signature counter per aaid, keyID and userName triple in the SQLite table
 * "signcounter". The constructor opens a writable database through DatabaseHelper once, and all
 * three methods reuse that connection. insert adds a row, update rewrites only the counter of rows
 * matching the triple, and query reads back the first match. Nothing here checks for an existing
 * row, so choosing between insert and update is left to the caller.
 */
package com.weldera.union.fido.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldera.union.fido.bean.storage.CounterRecord;
import com.weldera.union.fido.db.helper.DatabaseHelper;

public final class CounterStore{
	public DatabaseHelper dbHelper;
	public SQLiteDatabase database;
	
	public CounterStore(Context context){
		dbHelper = new DatabaseHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public final void insert(CounterRecord signCountData){
		database.beginTransaction();
		try{
			// The leading null fills the first column. The other four values are bound by
			// position, so their order must match the table's column order.
			database.execSQL("INSERT INTO signcounter VALUES(null, ?, ?, ?, ?)", new Object[]{
				signCountData.getAaid(), signCountData.getKeyID(), signCountData.getUserName(), signCountData.getSignCounter()});
			database.setTransactionSuccessful();
		}finally{
			database.endTransaction();
		}
	}
	
	public final void update(CounterRecord signCountData){
		ContentValues values = new ContentValues();
		values.put("signCounter", signCountData.getSignCounter());
		// Only signCounter changes. If no row matches the triple, nothing is written, and the
		// returned row count is ignored, so no error surfaces.
		database.update("signcounter", values, " aaid = ? and keyID = ? and userName = ? ", new String[] {
			signCountData.getAaid(), signCountData.getKeyID(), signCountData.getUserName() });
	}
	
	public final CounterRecord query(String aaid, String keyID, String userName){
		CounterRecord signCountData = null;
		Cursor cursor = database.rawQuery("SELECT * FROM signcounter WHERE aaid = ? and keyID = ? and userName = ? ", new String[]{
			aaid, keyID, userName});
		// Only the first matching row is read. With no match the method returns null, which
		// callers must handle.
		if (cursor.moveToNext()){
			signCountData = new CounterRecord();
			signCountData.setAaid(cursor.getString(cursor.getColumnIndex("aaid")));
			signCountData.setKeyID(cursor.getString(cursor.getColumnIndex("keyID")));
			signCountData.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			signCountData.setSignCounter(cursor.getInt(cursor.getColumnIndex("signCounter")));
		}
		cursor.close();
		return signCountData;
	}
}
