/*
 * Exposes two SQLite tables, "filelist" and "version", to other components through a content
 * provider under one authority. Each entry point passes the URI through the shared uriMatcher to
 * pick a table and, for the "file/#" form, an extra "_id" restriction, then runs the call on
 * fileDB. onCreate opens fileDB through FilelistDBHelper, so every other method depends on it
 * having run first. Writes notify observers of the changed URI, and query registers its cursor for
 * those notifications.
 */
package com.evtanix.android.service;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class FilelistProvider extends ContentProvider {
	public static final String AUTHORITY = "com.evtanix.plat.android.file";
	public final static int FILE = 1;
	public final static int FILE_ID = 2;
	public final static int FILE_VERSION = 3;

	/**
	 * Paths resolve as "file" to FILE, "file/" plus digits to FILE_ID and "file/version" to
	 * FILE_VERSION; "#" accepts only digits, so "file/version" never matches as an id, while
	 * "file/42" gives FILE_ID.
	 */
	public static final UriMatcher uriMatcher;

	static {

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "file", FILE);
		uriMatcher.addURI(AUTHORITY, "file/#", FILE_ID);
		uriMatcher.addURI(AUTHORITY, "file/version", FILE_VERSION);
	}

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/file");
	public static final Uri CONTENT_URI_VERSION = Uri.parse("content://" + AUTHORITY + "/file/version");

	public SQLiteDatabase fileDB;

	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		switch (uriMatcher.match(uri)) {
		case FILE:
			count = fileDB.delete("filelist", selection, selectionArgs);
			break;
		case FILE_ID:
			// 删除单个元素_id
			String Fileid = uri.getPathSegments().get(1);
			// The caller's selection is wrapped in parentheses and ANDed, so "name=? OR size=?"
			// becomes "_id=42 AND (name=? OR size=?)" and cannot reach rows other than 42.
			count = fileDB.delete("filelist", "_id" + "=" + Fileid + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);

			break;
		case FILE_VERSION:
			count = fileDB.delete("version", selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);

		}
		// Observers of the request URI are told even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	public String getType(Uri uri) {
		String uriType;

		switch (uriMatcher.match(uri)) {
		case FILE:
			uriType = "vnd.android.cursor.dir/vnd.hexin.file";
			break;
		case FILE_ID:
			uriType = "vnd.android.cursor.item/vnd.hexin.file";
			break;
		case FILE_VERSION:
			// The version table reports the same directory MIME type as the file list.
			uriType = "vnd.android.cursor.dir/vnd.hexin.file";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);

		}
		return uriType;

	}

	public Uri insert(Uri uri, ContentValues contentValues) {

		// Only the bare "file" URI accepts inserts; id URIs and the version table are rejected.
		if (uriMatcher.match(uri) != FILE)
			throw new IllegalArgumentException("Unknown URI " + uri);
		ContentValues values;
		if (null != contentValues)
			values = new ContentValues(contentValues);
		else
			values = new ContentValues();
		long rowID = fileDB.insert("filelist", null, values);

		// SQLiteDatabase.insert returns -1 on error, so only a positive row id counts as success;
		// anything else ends in SQLException.
		if (rowID > 0) {
			Uri uri1 = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(uri1, null);
			return uri1;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	public FilelistDBHelper dbHelper;

	public boolean onCreate() {

		dbHelper = new FilelistDBHelper(getContext());

		fileDB = dbHelper.getWritableDatabase();
		// Reports failure to the framework when the helper gives no database.
		return fileDB != null;

	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {


		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {

		case FILE:

			sqLiteQueryBuilder.setTables("filelist");
			break;

		case FILE_ID:

			sqLiteQueryBuilder.setTables("filelist");

			sqLiteQueryBuilder.appendWhere("_id" + "=" + uri.getPathSegments().get(1));
			break;
		case FILE_VERSION:

			sqLiteQueryBuilder.setTables("version");
			break;
		default:
			break;

		}

		String orderBy1;
		// Without a caller order, rows come back by ascending "_id".
		if (TextUtils.isEmpty(orderBy)) {
			orderBy1 = "_id";
		} else
			orderBy1 = orderBy;

		Cursor c = sqLiteQueryBuilder.query(fileDB, projection, selection, selectionArgs, null, null, orderBy1);
		// Lets the cursor hear later notifyChange calls for this URI, such as those from delete,
		// insert and update.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = 0;

		switch (uriMatcher.match(uri)) {
		case FILE:
			count = fileDB.update("filelist", values, selection, selectionArgs);
			break;
		case FILE_ID:
			String FileblocksId = uri.getPathSegments().get(1);
			// Builds the same "_id" plus bracketed selection clause as delete, so an id URI
			// updates at most that row.
			count = fileDB.update("filelist", values, "_id" + "=" + FileblocksId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);

			break;
		case FILE_VERSION:
			count = fileDB.update("version", values, selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);

		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

}
