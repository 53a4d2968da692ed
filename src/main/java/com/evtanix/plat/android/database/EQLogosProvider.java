package com.evtanix.plat.android.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Allows access to a SQLite database of logo images
 */
public class EQLogosProvider extends ContentProvider {
	// Database table
	public static final String AUTHORITY = "com.evtanix.plat.android.logo";
	/**
	 * This URI matches LOGOS. Appending a numeric id, for example logos/7, matches LOGO_ID.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/logos");
	
	public static final UriMatcher uriMatcher;
    
	public static final int LOGOS = 1;
	public static final int LOGO_ID = 2;
 
	static {
	     uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	     uriMatcher.addURI(AUTHORITY, "logos", LOGOS); 
	     // "#" matches only a numeric segment, so LOGO_ID URIs always carry digits at path segment
	     // 1.
	     uriMatcher.addURI(AUTHORITY, "logos/#", LOGO_ID);
	}
	
	public  SQLiteDatabase logosDB;
	public EQLogoDBHelper dbHelper;
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch(uriMatcher.match(uri)){
			case LOGOS:
				count =logosDB.delete(EQLogoDBHelper.CONTACTS_TABLE, selection, selectionArgs);
				break;
			case LOGO_ID:
				// Segment 0 is "logos" and segment 1 is the id.
				String logoID = uri.getPathSegments().get(1);
				// A caller's selection is wrapped in parentheses so an OR inside it stays under
				// the id filter, for example "_id=7 AND (a OR b)".
				count = logosDB.delete(
						EQLogoDBHelper.CONTACTS_TABLE,
						EQLogoDBHelper._ID + "=" + logoID
								+ (!TextUtils.isEmpty(selection) ? " AND ("
										+ selection + ')' : ""), selectionArgs);
				break;
			default: throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
		
	}
	
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
	        // All logos
	        case LOGOS:
	            return "vnd.android.cursor.dir/vnd.hexin.logos";
	 
	        // A particular logo
	        case LOGO_ID:
	            return "vnd.android.cursor.item/vnd.hexin.logos";
	 
	        default:
	            throw new IllegalArgumentException("Unsupported URI: " + uri);
	    }
	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only the collection URI accepts inserts. A row URI such as logos/5 throws.
		if (uriMatcher.match(uri) != LOGOS){
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		ContentValues values2;
		if(values!=null){
			// Works on a copy, so the caller's values are not changed. With empty values and no
			// nullColumnHack, insert returns -1 and this method returns null.
			values2= new ContentValues(values);
		}else{
			values2 = new ContentValues();
		}
		long rowId = 0;
			try {
					// Insert the new row, will return the row number if successful
					logosDB.beginTransaction();
					rowId = logosDB.insert(EQLogoDBHelper.CONTACTS_TABLE, null, values2);
					logosDB.setTransactionSuccessful();
					// insert reports failure as -1 instead of throwing. No URI is returned and no
					// notification is sent in that case.
					if (rowId > 0) {
						Uri logoUri =  ContentUris.withAppendedId(CONTENT_URI, rowId);
						getContext().getContentResolver().notifyChange(logoUri, null);
						return logoUri;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Errors from endTransaction are only printed. Callers see at most a null
					// return.
					try {
						logosDB.endTransaction();
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
			return null;
	}
	
	@Override
	public boolean onCreate() {
		dbHelper = new EQLogoDBHelper(getContext());
		// Open the writable database
		logosDB = dbHelper.getWritableDatabase();
        // false only if getWritableDatabase returns null. A failure to open throws instead.
        return (logosDB == null)? false:true;
    }
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(EQLogoDBHelper.CONTACTS_TABLE);
		// If this is a row query, limit the result set to the passed in row. 
		switch (uriMatcher.match(uri)) {
			case LOGO_ID:
				// SQLiteQueryBuilder ANDs this id clause with the caller's selection.
				qb.appendWhere(EQLogoDBHelper._ID + "=" + uri.getPathSegments().get(1));
				break;
			default:
				break;
		}
		// If no sort order is specified, sort by _id
		String orderBy;
		// Without a sort order, rows come back by _id, which autoincrement keeps in insertion
		// order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = EQLogoDBHelper._ID;
		} else {
			orderBy = sortOrder;
		}
		// Apply the query to the underlying database.
		Cursor c = qb.query(logosDB, projection, selection, selectionArgs, null, null, orderBy);
		// Register the contexts ContentResolver to be notified if the cursor result set changes. 
		c.setNotificationUri(getContext().getContentResolver(), uri);
		// Return a cursor to the query result.
		return c;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		// Both branches fall through to notifyChange even when nothing changed or the update
		// threw. Errors are only printed and count stays 0.
		switch (uriMatcher.match(uri)) {
		 	case LOGOS:
		            	logosDB.beginTransaction();
		            	try {
							// A null where on the collection URI updates every row.
							count = logosDB.update(EQLogoDBHelper.CONTACTS_TABLE, values, where, whereArgs);
							logosDB.setTransactionSuccessful();
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							try {
								logosDB.endTransaction();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
		            break;
			
		  // A single logo row: element 1 of the path segments holds the logo ID.
		  case LOGO_ID:
		            // Holds the logo id from segment 1.
		            String friendId = uri.getPathSegments().get(1);
		            
		            logosDB.beginTransaction();
		            try {
		            		count = logosDB.update(
			                    EQLogoDBHelper.CONTACTS_TABLE,
			                    values,
			                    EQLogoDBHelper._ID + "=" + friendId + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
			                    whereArgs);
		            		logosDB.setTransactionSuccessful();
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						try {
							logosDB.endTransaction();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
		            break;
		
		        default:
		        
		            // If the URI doesn't match any of the known patterns, throw an exception.
		            throw new IllegalArgumentException("Unsupported URI: " + uri);
		}


 
		// Get a handle to the content resolver object for your application. 
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

}
