/*
 * Reads the most recent search-log entries from the older record.db SQLite file and passes them to
 * a market network request. The constructor opens the database through the inner helper. The
 * helper creates the hx_searchlog table on first use and rebuilds it empty when the version
 * changes. requestMarketFromLog is the entry point: it runs getSearchLogList, which queries
 * through query2, and sends any rows it finds to StockSearchClient with
 * HXStorageService::insertLogs2 as the reply handler. The constructor leaves the connection open
 * in the database field, so close should be called once reading is done.
 */
package com.evtanix.middleware.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

public class DatabaseOldLogReader {

    public static final String TAG = "DatabaseLogReader";
    public static final String DB_NAME = "record.db";
    /**
     * Raising this value makes onUpgrade drop hx_searchlog, so every stored log row is lost.
     */
    public static final int DB_VERSION = 2;

    public static final String CREATE_TABLE_SQL = "CREATE TABLE " + "hx_searchlog (" + "  _id INTEGER" +
            " PRIMARY KEY  AUTOINCREMENT, " +
            "  code TEXT NOT NULL ,  " +
            " market INTEGER NOT NULL , " +
            " last_time INTEGER NOT NULL DEFAULT 0" + ");";

    public SQLiteDatabase database;

    public DatabaseOldLogReader(Context context) {
        RecordDBHelper recordDbHelper = new RecordDBHelper(context);
        // Because the database is opened here, a failure to create or open record.db surfaces from
        // the constructor rather than from a later query.
        database = recordDbHelper.getWritableDatabase();
    }

    public class RecordDBHelper extends SQLiteOpenHelper {

        public RecordDBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        private void createTable(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        private void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS hx_searchlog");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 旧数据不做迁移，直接重建表
            dropTable(db);
            createTable(db);
        }
    }

    private void closeDatabase() {
        if (this.database != null) {
            try {
                this.database.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private List<EQBasicStockInfo> getSearchLogList() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT code, market ");
        sql.append(" FROM hx_searchlog ");
        // Rows that share one last_time collapse into a single result row, so at most 20 distinct
        // timestamps come back, newest first.
        sql.append("group by last_time ORDER BY last_time DESC LIMIT 20");
        List<EQBasicStockInfo> dataList = new ArrayList<EQBasicStockInfo>();
        try {
            Logger2.d(TAG, "DatabaseLogReader" + "getSearchLogList():SQL=" + sql.toString());
            Cursor cursor = query2(sql.toString());
            if (cursor != null) {
                int count = cursor.getCount();
                // When the table is empty, moveToFirst returns false and the list stays empty.
                if (cursor.moveToFirst() && count > 0) {
                    for (int i = 0; i < count; i++) {
                        // The first constructor argument is left empty and the integer market is
                        // turned into text; for example, market 17 becomes "17".
                        dataList.add(new EQBasicStockInfo("", cursor.getString(0), cursor.getInt(1) + ""));
                        cursor.moveToNext();
                    }
                }
                closeCursor(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }


    /**
     * 关闭数据库
     */
    public void close() {
        closeDatabase();
    }

    /**
     * 查询搜索日志表，请求对应的market
     */
    public void requestMarketFromLog() {
        List<EQBasicStockInfo> marketCodes = getSearchLogList();
        // When there are no log rows, no request is made at all.
        if (marketCodes.size() > 0) {
            StockSearchClient.MarketNetWorkClient client = new StockSearchClient.MarketNetWorkClient();
            client.requestMarket(marketCodes, HXStorageService::insertLogs2);
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    private Cursor query2(String sql) {
        if (database == null) {
            throw new NullPointerException("RecordDatabaseAdapter query() db==null sql=" + sql);
        }
        return database.rawQuery(sql, null);
    }

}
