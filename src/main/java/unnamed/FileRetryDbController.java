/*
 * Keeps a SQLite table, "fileretrylist", of file downloads to retry, with one row per file path
 * and site URL. A lazily created shared controller wraps a database helper. Each public
 * synchronized method gets its own database from the helper, does its work and closes it in a
 * finally block. saveRetryInfo reads the stored retry count and, in one transaction, inserts,
 * updates or deletes the row. The read methods look only at rows from the last five days, and
 * deleteExpiredRecords removes older ones.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.service.update.FileRetryDbHelper;
import com.evtanix.plat.android.HexinApplication;

import java.util.ArrayList;

public class FileRetryDbController {
    public static final String TAG = "FileRetryDbController";

    /**
     * Shared controller; release sets it back to null so the next getInstance builds a new one.
     */
    public static FileRetryDbController instance;

    /**
     * Holds whichever handle the latest public call opened, and that call closes it. The private
     * helpers take the handle as a parameter instead of reading this field.
     */
    public SQLiteDatabase database;

    public FileRetryDbHelper dbHelper;

    public Context context;

    /**
     * Synchronized on the class, so two threads can't both see null and each create a controller.
     */
    public static synchronized FileRetryDbController getInstance() {
        if (instance == null) {
            instance = new FileRetryDbController();
        }
        return instance;
    }

    /**
     * Closes the helper, then the handle, and clears both fields. A caller still holding this
     * object has no helper left, so it should call getInstance again.
     */
    public void release() {
        try {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (database != null) {
                database.close();
            }
            dbHelper = null;
            database = null;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the context from the application object, so no caller context is held. One helper is
     * built per controller.
     */
    public FileRetryDbController() {
        context = HexinApplication.getHxApplication();
        dbHelper = new FileRetryDbHelper(context);
    }

    private boolean isDatabaseOpen(SQLiteDatabase database) {
        if (database == null || !database.isOpen()) {
            Logger2.debug(TAG, "数据库没有打开");
            return false;
        }
        return true;
    }

    /**
     * Deletes rows older than five days. For example, at now = 1,000,000,000,000 ms the cutoff is
     * 999,568,000,000, and any row with a smaller lastdownloadtime is removed.
     */
    public synchronized void deleteExpiredRecords() {
        database = dbHelper.getWritableDatabase();
        if (!isDatabaseOpen(database)) {
            return;
        }

        try {
            // 432000000 ms = five days
            String where = "lastdownloadtime<"
                    + (System.currentTimeMillis() - 432000000L);
            database.delete("fileretrylist", where, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public synchronized void saveRetryInfo(final EQSiteInfoBean bean) {
        if (bean == null) {
            return;
        }
        database = dbHelper.getWritableDatabase();
        if (!isDatabaseOpen(database)) {
            Logger2.debug(TAG, "数据库没有打开");
            return;
        }
        try {
            database.beginTransaction();
            // A network type of 0 is stored as 1. Rows saved here therefore match getRetryFiles
            // when it asks for networktype >= 1.
            if (bean.getmNetWorkType() == 0) {
                bean.setmNetWorkType(1);
            }
            // The result is -1 when no row matches path and site URL, or when the query throws.
            int retryTiems = queryRetryTimes(bean, database);
            Logger2.debug(TAG, "retryTiems:" + retryTiems);
            // A count of 6 or more deletes the row, 0 to 5 stores count + 1, and -1 inserts a new
            // row. For example, a stored 5 becomes 6, and the next save deletes it. Update and
            // delete write nothing when the download type is 0, but the transaction still commits.
            if (retryTiems > 5) {

                deleteRetryRecord(bean, database);
                Logger2.info(TAG, "has retry five times need to delete retry info");
            } else if (retryTiems > -1) {
                updateRetryInfo(retryTiems, bean, database);
                Logger2.info(TAG, "has save download info to db,need to update the retry times");
            } else if (retryTiems <= -1) {
                insertFileInfo(bean, database);
                Logger2.info(TAG, "has not save the file download info ,save to the db");
            }
            // Without this mark, endTransaction in the finally block rolls back every write made
            // in this call.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction runs on success and on an exception, before the database is closed.
            if (database != null) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                database.close();
            }
        }
    }

    public synchronized void deleteRetryInfo(final EQSiteInfoBean bean) {
        if (bean == null) {
            return;
        }
        database = dbHelper.getWritableDatabase();
        if (!isDatabaseOpen(database)) {
            return;
        }
        try {
            deleteRetryRecord(bean, database);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns true if any row from the last five days exists. It returns false when the database
     * isn't open or the query throws.
     */
    public synchronized boolean hasRecentRecords() {
        database = dbHelper.getReadableDatabase();
        boolean hasInterval = false;
        if (!isDatabaseOpen(database)) {
            return false;
        }
        try {
            String where = "lastdownloadtime>="
                    + (System.currentTimeMillis() - 432000000L);
            Cursor cursor = database.query("fileretrylist", null,
                    where, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    hasInterval = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return hasInterval;
    }

    /**
     * Reads retrytimes from the first matching row. It uses the caller's handle, so it runs inside
     * saveRetryInfo's transaction and leaves the handle open. A swallowed exception yields -1,
     * which the caller treats as a missing row and inserts.
     */
    private int queryRetryTimes(EQSiteInfoBean bean, SQLiteDatabase database) {
        int retryTiems = -1;
        Cursor retryCursor = null;
        try {
            retryCursor = database.query("fileretrylist",
                    new String[]{"retrytimes"},
                    "path=? and siteurl=?", new String[]{
                            bean.getFilePath(), bean.getSiteURL()}, null, null, null);

            if (retryCursor != null && retryCursor.moveToFirst()) {
                retryTiems = retryCursor.getInt(retryCursor
                        .getColumnIndex("retrytimes"));
            }
            if (retryCursor != null) {
                retryCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retryTiems;
    }

    /**
     * The where-clause "1" matches every row, so the whole table is emptied.
     */
    public synchronized void clearAll() {
        database = dbHelper.getWritableDatabase();
        try {
            database.delete("fileretrylist", "1", null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }


    /**
     * Returns false without writing when the download type is 0. Otherwise it adds one to the
     * count it was given and refreshes lastdownloadtime, which keeps the row inside the five-day
     * window.
     */
    private boolean updateRetryInfo(int retryTimes, EQSiteInfoBean info, SQLiteDatabase database) {
        boolean results = false;
        if (info.getmDownLoadType() == 0) {
            return results;
        }

        String whereCase = buildWhereClause(info);
        ContentValues cv = new ContentValues();
        cv.put("retrytimes", retryTimes + 1);
        cv.put("downloadstatus", info.getmDownLoadType());
        cv.put("networktype", info.getmNetWorkType());
        cv.put("lastdownloadtime", System.currentTimeMillis());
        int count = database.update("fileretrylist", cv, whereCase,
                new String[]{info.getFilePath(), info.getSiteURL()});
        if (count > 0) {
            results = true;
        }
        return results;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure, so any row id of 0 or more counts as success.
     * No retrytimes value is put here.
     */
    private boolean insertFileInfo(EQSiteInfoBean info, SQLiteDatabase database) {
        boolean results = false;
        ContentValues cv = new ContentValues();
        cv.put("filename", info.getFileName());
        cv.put("path", info.getFilePath());
        cv.put("notificationname", info.getNotificationName());
        cv.put("notificationpic", info.getNotificationPic());
        cv.put("siteurl", info.getSiteURL());
        cv.put("downloadstatus", info.getmDownLoadType());
        cv.put("networktype", info.getmNetWorkType());
        cv.put("lastdownloadtime", System.currentTimeMillis());
        long rows = database.insert("fileretrylist", null, cv);
        if (rows >= 0) {
            results = true;
        }
        Logger2.debug(TAG, "insertEqSiteFileBeanInfoToDB:" + results);
        return results;
    }

    /**
     * Skips rows whose download type is 0, like updateRetryInfo. Exceptions are swallowed and
     * reported as false.
     */
    private boolean deleteRetryRecord(EQSiteInfoBean info, SQLiteDatabase database) {
        boolean results = false;
        if (info.getmDownLoadType() == 0) {
            return results;
        }

        String whereCase = "path=? and siteurl=?";

        try {
            Logger2.debug(TAG, "deleteTheRetryFilesFromRetryDb wherecase:" + whereCase);
            int count = database.delete("fileretrylist", whereCase,
                    new String[]{info.getFilePath(), info.getSiteURL()});
            if (count > 0) {
                results = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns null only when the database isn't open. It returns an empty list when nothing
     * matches or the query throws.
     */
    public synchronized ArrayList<EQSiteInfoBean> getRetryFiles(int num, int networkType) {
        ArrayList<EQSiteInfoBean> results = new ArrayList<EQSiteInfoBean>();
        database = dbHelper.getReadableDatabase();
        if (!isDatabaseOpen(database)) {
            return null;
        }
        try {
            // For example, num = 3 and networkType = 2 select at most three rows from the last
            // five days whose networktype is 2 or more. No order is given, so which rows come back
            // is up to SQLite.
            String where = "lastdownloadtime>="
                    + (System.currentTimeMillis() - 432000000L)
                    + " and " + "networktype" + " >="
                    + networkType;
            Logger2.info(TAG, "selection:" + where);
            Cursor cursor = database.query("fileretrylist", null, where,
                    null, null, null, null, num + "");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The constructor takes the site URL, the path and the file name, in that
                    // order.
                    EQSiteInfoBean info = new EQSiteInfoBean(cursor.getString(cursor
                            .getColumnIndex("siteurl")), cursor
                            .getString(cursor.getColumnIndex("path")),
                            cursor.getString(cursor
                                    .getColumnIndex("filename")));
                    info.setNotificationName(cursor.getString(cursor
                            .getColumnIndex("notificationname")));
                    info.setNotificationPic(cursor.getString(cursor
                            .getColumnIndex("notificationpic")));
                    info.setmDownLoadType(cursor.getInt(cursor
                            .getColumnIndex("downloadstatus")));
                    info.setmNetWorkType(cursor.getInt(cursor
                            .getColumnIndex("networktype")));
                    results.add(info);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return results;
    }

    /**
     * Ignores info and returns the same clause that deleteRetryRecord writes inline. Callers must
     * pass the arguments as path, then site URL.
     */
    private String buildWhereClause(EQSiteInfoBean info) {
        return "path=? and siteurl=?";
    }

}
