/*
 * Callback pair for creating a SQLite database and upgrading it between version numbers.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DbUpgradeListener {

	void onCreate(SQLiteDatabase db);

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
