/*
 * Creates and versions the SQLite file file.db, which stores the upgrade file list and a version
 * table. onCreate builds the filelist table, with text columns for the item fields and an integer
 * versioncode, and the version table, then seeds the version table with one row holding version 0
 * and protocol 1. A change of DATABASE_VERSION drops both tables and rebuilds them, so the stored
 * records do not survive it.
 */
package com.evtanix.android.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 对升级所用的filelist数据库进行管理。 包含app信息以及filelist文件信息的表
 */

public class FilelistDBHelper extends SQLiteOpenHelper implements BaseColumns {
	/** 数据库名称 */
	public static final String DATABASE_NAME = "file.db";

	/** 数据库版本号 */
	public static final int DATABASE_VERSION = 2;

	/** 文件名：_数据库标签 */
	public static final String FILENAME = "filename";

	/** 文件保存路径：_数据库标签 */
	public static final String FILEPATH = "path";

	/** 文件类型：_数据库标签 */
	public static final String TYPE = "type";

	/** 升级方式标签 */
	public static final String OPTION = "option";

	/** 升级目标标签 */
	public static final String PURPOSE = "purpose";

	/** URL地址_数据库标签 */
	public static final String URL = "url";

	/** 提示词_数据库标签 */
	public static final String TIP = "tip";

	/** APP应用版本 */
	public static final String APP_VER = "appversion";

	/** 文件更新状态，1正在下载.... */
	public static final String STATE = "state";

	/** 协议版本 */
	public static final String PROTOCOL = "protocol";

	/** 版本 */
	public static final String VERSION = "version";

	/** 版本号 */
	public static final String VERSION_CODE = "versioncode";

	/** 文件列表所在的表 */
	public static final String FILELIST_TABLE = "filelist";

	/** 所在的表：_数据库标签 */
	public static final String VERSION_TABLE = "version";

	/** filelist表的创建 */
	public static final String DATABASE_CREATE_TABLE = "CREATE TABLE "
			+ FILELIST_TABLE + " (" + _ID
			+ " integer primary key autoincrement," + FILENAME + " text,"
			+ FILEPATH + " text," + TYPE + " text," + OPTION + " text,"
			+ PURPOSE + " text," + URL + " text," + TIP + " text," + STATE
			+ " text," + APP_VER + " text," + VERSION_CODE+" integer)";

	/** 版本信息的表创建 */
	public static final String DATABASE_CREATE_TABLE_INFO = "CREATE TABLE "
			+ VERSION_TABLE + " (" + _ID + " integer primary key autoincrement,"
			+ VERSION + " text," + PROTOCOL + " text)";
	
	/**
	 * 构造参数
	 * 
	 * @param context 上下文环境
	 */
	public FilelistDBHelper(Context context) {
		// SQLiteOpenHelper opens the database lazily, so onCreate or onUpgrade runs on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建filelist表
		db.execSQL(DATABASE_CREATE_TABLE);
		// 创建version表
		db.execSQL(DATABASE_CREATE_TABLE_INFO);
		// 初始化版本为0，协议版本为1
		db.execSQL("INSERT INTO " + VERSION_TABLE + "(" + VERSION + "," + PROTOCOL
				+ ") VALUES( 0,1)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除已过期的表
		db.execSQL("DROP TABLE IF EXISTS " + FILELIST_TABLE);
		// Both tables must be dropped first because onCreate uses CREATE TABLE without IF NOT
		// EXISTS, which would fail on a table that already exists.
		db.execSQL("DROP TABLE IF EXISTS " + VERSION_TABLE);
		// 初始化
		onCreate(db);

	}

}
