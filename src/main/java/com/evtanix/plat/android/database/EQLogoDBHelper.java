/*
 * Creates and versions the SQLite file that stores logo rows, each with a name, version, begin and
 * end dates and a blob of content. On any upgrade the schema is rebuilt from scratch.
 */
package com.evtanix.plat.android.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * This class helps open, create, and upgrade the database file.
 */
public class EQLogoDBHelper extends SQLiteOpenHelper implements BaseColumns {

	// Database info
	public static final String DATABASE_NAME = "logo.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created with a lower
	 * version.
	 */
	public static final int DATABASE_VERSION = 5;
	
	// Table info
	public static final String CONTACTS_TABLE = "logos";
	// key of table item
	public static final String LOGONAME = "logoname";
	public static final String LOGOVERSION = "logoversion";
	public static final String BEGINDATA = "begindate";
	public static final String ENDDATA = "enddate";
	public static final String LOGOCONTEXT = "logocontext";
	
	public static final String DATABASE_CREATE =
		"CREATE TABLE " + CONTACTS_TABLE + " (_id integer primary key autoincrement," +
		LOGONAME + " text," + LOGOVERSION + " integer," + BEGINDATA + " date," +
		ENDDATA + " date," + LOGOCONTEXT + " blob);";
	/**
	 * Constructor
	 * 
	 * @param context To use to open or create the database
	 */
	public EQLogoDBHelper(Context context) {
		super(context,DATABASE_NAME, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// If the CREATE fails, the exception is only printed and the transaction ends without
		// success, so no table exists and no error reaches the caller.
		db.beginTransaction();
		try{
			db.execSQL(DATABASE_CREATE);
			db.setTransactionSuccessful();
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table before recreating it, so every stored logo is lost on an upgrade from
		// any older version.
		db.execSQL("DROP TABLE IF EXISTS " +CONTACTS_TABLE);
        onCreate(db);
	}

}
