/*
 * Keeps a SQLite database, applist.db at version 1, with two tables of app names and reads them
 * back as one list. onCreate looks up each table in sqlite_master and creates the tables when one
 * is reported missing. queryAppList returns the union of both tables, optionally filtered to a
 * single name. onUpgrade is empty, so raising the version leaves the tables unchanged.
 */
package app.applist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WhiteListDbHelper extends SQLiteOpenHelper {
    /**
     * Parallel to tableSchemas: index i pairs a table name with its column list, so both arrays
     * need the same length and order.
     */
    public String[] tableNames = new String[]{"white_list", "white_list_1"};
    public String[] tableSchemas = new String[]{"(appname TEXT NOT NULL)", "(appname TEXT NOT NULL)"};

    @Override
    public void onCreate(SQLiteDatabase db) {
        boolean isTableExist = true;
        // stop at the first table that is reported missing
        for (String table : this.tableNames) {
            // The count is 1 when the table exists and 0 when it does not.
            Cursor c = db.rawQuery("select count(type) from sqlite_master where type='table' and name in ('" + table + "')", null);
            // A null cursor skips the table without marking it missing.
            if (c != null) {
                try {
                    // An empty cursor or a count of 1 moves on to the next table; finally still
                    // closes the cursor.
                    if (!c.moveToFirst() || c.getInt(0) == 1) {
                        continue;
                    }
                } finally {
                    c.close();
                }
                isTableExist = false;
                break;
            }
        }
        if (!isTableExist) {
            // Every table is created once any single table was reported missing.
            for (int i = 0; i < this.tableNames.length; i++) {
                db.execSQL("CREATE TABLE " + this.tableNames[i] + this.tableSchemas[i]);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public WhiteListDbHelper(Context context) {
        super(context, "applist.db", null, 1);
    }

    public Cursor queryAppList(SQLiteDatabase db, String pkg) {
        String[] args = null;
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM white_list");
        if (pkg != null) {
            builder.append(" WHERE appname = ?");
        }
        // UNION removes duplicate names, both across the two tables and within each.
        builder.append(" UNION ").append("SELECT * FROM ").append("white_list_1");
        if (pkg != null) {
            builder.append(" WHERE appname = ?");
            // There are two placeholders, so pkg fills both: "com.a" filters each table to
            // "com.a"; a null pkg leaves args null and returns all rows.
            args = new String[]{pkg, pkg};
        }
        return db.rawQuery(builder.toString(), args);
    }
}
