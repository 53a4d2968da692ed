/*
 * Concrete AppDatabase that creates, checks, tracks and clears the schema declared on AppDatabase.
 * createOpenHelper wraps a RoomOpenHelper delegate in the helper factory chosen by buildDatabase.
 * That delegate creates tables, views and the master row on first open, drops them on destructive
 * migration, and checks the live schema against expected TableInfo and ViewInfo values after open
 * or migration. createInvalidationTracker maps each view to its source tables so observers of a
 * view are notified when a source table changes. The DAO accessors create each DAO lazily, once
 * per database object.
 */
package com.evtanix.lib.database.db;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evtanix.lib.database.db.dao.PinYinDao;
import com.evtanix.lib.database.db.dao.PinYinDao_Impl;
import com.evtanix.lib.database.db.dao.SearchLogDao;
import com.evtanix.lib.database.db.dao.SearchLogDao_Impl;
import com.evtanix.lib.database.db.dao.SelfCodeDao;
import com.evtanix.lib.database.db.dao.SelfCodeDao_Impl;
import com.evtanix.lib.database.db.dao.StockCodeDao;
import com.evtanix.lib.database.db.dao.StockCodeDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every DAO and helper built here takes this object as its database, so there is one set of DAOs
 * for each database instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The DAO fields are volatile so the unsynchronized first read in the accessors sees a fully
  // built DAO.
  public volatile StockCodeDao _stockCodeDao;

  public volatile SelfCodeDao _selfCodeDao;

  public volatile SearchLogDao _searchLogDao;

  public volatile PinYinDao _pinYinDao;

  // Delegate version 2 must match the @Database version. The two hash strings are compared with
  // the identity_hash row in room_master_table to decide whether the stored schema fits.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // quick_code is the stock table's primary key and cannot be null; the other tables and
        // views join on it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_stock` (`quick_code` TEXT NOT NULL, `code` TEXT, `name` TEXT, `market` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `identifier` INTEGER NOT NULL, `last_time` INTEGER, `code_key` TEXT, PRIMARY KEY(`quick_code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_self_code` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quick_code` TEXT, `last_time` INTEGER, `belong` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_search_log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quick_code` TEXT, `belong` TEXT, `last_time` INTEGER)");
        // pinyin rows reference table_stock by quick_code. Once foreign_keys is on, inserting a
        // non-null quick_code with no matching stock row fails. A null quick_code is not checked.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_pinyin` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `quick_code` TEXT, `pinyin` TEXT, `pinyin_key` TEXT, FOREIGN KEY(`quick_code`) REFERENCES `table_stock`(`quick_code`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the pinyin side of the quick_code joins used by all three views.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_table_pinyin_quick_code` ON `table_pinyin` (`quick_code`)");
        // The LEFT JOINs keep every stock row even when it has no pinyin or self-code match, and
        // the missing columns come back null. A stock with two pinyin rows and one self-code row
        // gives two view rows.
        _db.execSQL("CREATE VIEW `view_self_code` AS SELECT code, name,pinyin,market,belong,stock.quick_code AS quick_code ,self.last_time AS last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON stock.quick_code = self.quick_code");
        // Driven by search-log rows. belong_self is non-null only when table_self_code has a row
        // with both the same quick_code and the same belong as the log entry.
        _db.execSQL("CREATE VIEW `view_search_log` AS SELECT code, name, pinyin,market,search.belong AS belong_search,search._id AS _id,stock.quick_code AS quick_code,search.last_time AS last_time,self.belong AS belong_self FROM table_search_log AS search LEFT JOIN TABLE_STOCK AS stock ON stock.quick_code = search.quick_code LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON search.belong = self.belong AND search.quick_code = self.quick_code");
        // Lists every stock row with its pinyin columns; last_time here comes from table_stock.
        _db.execSQL("CREATE VIEW `view_stock_code` AS SELECT stock.quick_code,code,name,market,pinyin,code_key,pinyin_key,priority,identifier,last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code");
        // This master row must hold the same identity hash the helper was built with, or the next
        // open is treated as a schema change.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2ccc320dfdea2b141b09d9fffda0b075')");
      }

      // Drops tables before views. Afterwards every registered callback is told through
      // onDestructiveMigration.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_stock`");
        _db.execSQL("DROP TABLE IF EXISTS `table_self_code`");
        _db.execSQL("DROP TABLE IF EXISTS `table_search_log`");
        _db.execSQL("DROP TABLE IF EXISTS `table_pinyin`");
        _db.execSQL("DROP VIEW IF EXISTS `view_self_code`");
        _db.execSQL("DROP VIEW IF EXISTS `view_search_log`");
        _db.execSQL("DROP VIEW IF EXISTS `view_stock_code`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables, so callbacks see a fully built schema.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // SQLite's foreign_keys setting applies per connection and is off by default, so it has to
      // be turned on at every open. It is set before the invalidation tracker is set up and before
      // user callbacks run.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Drops Room's FTS sync triggers before a migration runs.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Each table is rebuilt as an expected TableInfo and compared with what TableInfo.read
      // finds. The first mismatch returns false with the expected and found text, and
      // RoomOpenHelper then fails the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableStock = new HashMap<String, TableInfo.Column>(8);
        // The Column arguments are name, type affinity, notNull, primary-key position (1 for the
        // only key column, 0 if not in the key) and default value (none).
        _columnsTableStock.put("quick_code", new TableInfo.Column("quick_code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("market", new TableInfo.Column("market", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("identifier", new TableInfo.Column("identifier", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("last_time", new TableInfo.Column("last_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableStock.put("code_key", new TableInfo.Column("code_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the live table must have no foreign keys and no indices at all.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableStock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableStock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableStock = new TableInfo("table_stock", _columnsTableStock, _foreignKeysTableStock, _indicesTableStock);
        final TableInfo _existingTableStock = TableInfo.read(_db, "table_stock");
        if (! _infoTableStock.equals(_existingTableStock)) {
          return new RoomOpenHelper.ValidationResult(false, "table_stock(com.evtanix.lib.database.db.entity.StockEntity).\n"
                  + " Expected:\n" + _infoTableStock + "\n"
                  + " Found:\n" + _existingTableStock);
        }
        final HashMap<String, TableInfo.Column> _columnsTableSelfCode = new HashMap<String, TableInfo.Column>(4);
        _columnsTableSelfCode.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSelfCode.put("quick_code", new TableInfo.Column("quick_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSelfCode.put("last_time", new TableInfo.Column("last_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSelfCode.put("belong", new TableInfo.Column("belong", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSelfCode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSelfCode = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSelfCode = new TableInfo("table_self_code", _columnsTableSelfCode, _foreignKeysTableSelfCode, _indicesTableSelfCode);
        final TableInfo _existingTableSelfCode = TableInfo.read(_db, "table_self_code");
        if (! _infoTableSelfCode.equals(_existingTableSelfCode)) {
          return new RoomOpenHelper.ValidationResult(false, "table_self_code(com.evtanix.lib.database.db.entity.SelfCodeEntity).\n"
                  + " Expected:\n" + _infoTableSelfCode + "\n"
                  + " Found:\n" + _existingTableSelfCode);
        }
        final HashMap<String, TableInfo.Column> _columnsTableSearchLog = new HashMap<String, TableInfo.Column>(4);
        _columnsTableSearchLog.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSearchLog.put("quick_code", new TableInfo.Column("quick_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSearchLog.put("belong", new TableInfo.Column("belong", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTableSearchLog.put("last_time", new TableInfo.Column("last_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableSearchLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableSearchLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableSearchLog = new TableInfo("table_search_log", _columnsTableSearchLog, _foreignKeysTableSearchLog, _indicesTableSearchLog);
        final TableInfo _existingTableSearchLog = TableInfo.read(_db, "table_search_log");
        if (! _infoTableSearchLog.equals(_existingTableSearchLog)) {
          return new RoomOpenHelper.ValidationResult(false, "table_search_log(com.evtanix.lib.database.db.entity.SearchLogEntity).\n"
                  + " Expected:\n" + _infoTableSearchLog + "\n"
                  + " Found:\n" + _existingTableSearchLog);
        }
        final HashMap<String, TableInfo.Column> _columnsTablePinyin = new HashMap<String, TableInfo.Column>(4);
        _columnsTablePinyin.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePinyin.put("quick_code", new TableInfo.Column("quick_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePinyin.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTablePinyin.put("pinyin_key", new TableInfo.Column("pinyin_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // table_pinyin must have exactly this one foreign key and one non-unique index, matching
        // the DDL in createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTablePinyin = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTablePinyin.add(new TableInfo.ForeignKey("table_stock", "NO ACTION", "NO ACTION", Arrays.asList("quick_code"), Arrays.asList("quick_code")));
        final HashSet<TableInfo.Index> _indicesTablePinyin = new HashSet<TableInfo.Index>(1);
        _indicesTablePinyin.add(new TableInfo.Index("index_table_pinyin_quick_code", false, Arrays.asList("quick_code")));
        final TableInfo _infoTablePinyin = new TableInfo("table_pinyin", _columnsTablePinyin, _foreignKeysTablePinyin, _indicesTablePinyin);
        final TableInfo _existingTablePinyin = TableInfo.read(_db, "table_pinyin");
        if (! _infoTablePinyin.equals(_existingTablePinyin)) {
          return new RoomOpenHelper.ValidationResult(false, "table_pinyin(com.evtanix.lib.database.db.entity.PinYinEntity).\n"
                  + " Expected:\n" + _infoTablePinyin + "\n"
                  + " Found:\n" + _existingTablePinyin);
        }
        // Views are compared by their full SQL text. Any change to a view's SQL must be made
        // identically here and in createAllTables, including spacing and case.
        final ViewInfo _viewSelfCode = new ViewInfo("view_self_code", "CREATE VIEW `view_self_code` AS SELECT code, name,pinyin,market,belong,stock.quick_code AS quick_code ,self.last_time AS last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON stock.quick_code = self.quick_code");
        final ViewInfo _existingViewSelfCode = ViewInfo.read(_db, "view_self_code");
        if (! _viewSelfCode.equals(_existingViewSelfCode)) {
          return new RoomOpenHelper.ValidationResult(false, "view_self_code(com.evtanix.lib.database.db.view.SelfCodeModel).\n"
                  + " Expected:\n" + _viewSelfCode + "\n"
                  + " Found:\n" + _existingViewSelfCode);
        }
        final ViewInfo _viewSearchLog = new ViewInfo("view_search_log", "CREATE VIEW `view_search_log` AS SELECT code, name, pinyin,market,search.belong AS belong_search,search._id AS _id,stock.quick_code AS quick_code,search.last_time AS last_time,self.belong AS belong_self FROM table_search_log AS search LEFT JOIN TABLE_STOCK AS stock ON stock.quick_code = search.quick_code LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON search.belong = self.belong AND search.quick_code = self.quick_code");
        final ViewInfo _existingViewSearchLog = ViewInfo.read(_db, "view_search_log");
        if (! _viewSearchLog.equals(_existingViewSearchLog)) {
          return new RoomOpenHelper.ValidationResult(false, "view_search_log(com.evtanix.lib.database.db.view.SearchLogModel).\n"
                  + " Expected:\n" + _viewSearchLog + "\n"
                  + " Found:\n" + _existingViewSearchLog);
        }
        final ViewInfo _viewStockCode = new ViewInfo("view_stock_code", "CREATE VIEW `view_stock_code` AS SELECT stock.quick_code,code,name,market,pinyin,code_key,pinyin_key,priority,identifier,last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code");
        final ViewInfo _existingViewStockCode = ViewInfo.read(_db, "view_stock_code");
        if (! _viewStockCode.equals(_existingViewStockCode)) {
          return new RoomOpenHelper.ValidationResult(false, "view_stock_code(com.evtanix.lib.database.db.view.StockModel).\n"
                  + " Expected:\n" + _viewStockCode + "\n"
                  + " Found:\n" + _existingViewStockCode);
        }
        // Reached only when all four tables and all three views match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2ccc320dfdea2b141b09d9fffda0b075", "7c30cd6dbd450b20d40fc78e8fcae1da");
    // Passes the database name from Room's configuration and this open callback to the factory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory is either SQLiteCopyOpenHelperFactory or Room's default, depending on the choice
    // made in buildDatabase.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // No FTS shadow tables exist, so that map is empty. Each view is mapped to the tables in its
  // FROM and JOIN clauses, so a write to table_pinyin also notifies observers of all three views.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(3);
    HashSet<String> _set = new HashSet<String>(3);
    _set.add("TABLE_STOCK");
    _set.add("TABLE_PINYIN");
    _set.add("TABLE_SELF_CODE");
    _viewTables.put("view_self_code", _set);
    _set = new HashSet<String>(4);
    _set.add("table_search_log");
    _set.add("TABLE_STOCK");
    _set.add("TABLE_PINYIN");
    _set.add("TABLE_SELF_CODE");
    _viewTables.put("view_search_log", _set);
    _set = new HashSet<String>(2);
    _set.add("TABLE_STOCK");
    _set.add("TABLE_PINYIN");
    _viewTables.put("view_stock_code", _set);
    // The four real tables are the ones the tracker watches.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_stock","table_self_code","table_search_log","table_pinyin");
  }

  // Must run off the main thread, because assertNotMainThread throws otherwise.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Below Lollipop, foreign keys are switched off before the transaction, since SQLite ignores
    // changes to foreign_keys inside a transaction. From Lollipop on, defer_foreign_keys delays
    // checks until commit instead.
    boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // table_stock is emptied before table_pinyin, which references it. This order works only
      // because foreign-key checks are deferred or off until both tables are empty.
      _db.execSQL("DELETE FROM `table_stock`");
      _db.execSQL("DELETE FROM `table_self_code`");
      _db.execSQL("DELETE FROM `table_search_log`");
      _db.execSQL("DELETE FROM `table_pinyin`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction and restores foreign keys where they were
      // turned off. It then checkpoints the WAL. VACUUM runs only when no outer transaction is
      // still open, because SQLite rejects VACUUM inside a transaction.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked creation under this object's lock. Each DAO is built at most once per database
  // instance and reused by all later calls; the other three accessors follow the same pattern.
  @Override
  public StockCodeDao stockCodeDao() {
    if (_stockCodeDao != null) {
      return _stockCodeDao;
    } else {
      synchronized(this) {
        if(_stockCodeDao == null) {
          _stockCodeDao = new StockCodeDao_Impl(this);
        }
        return _stockCodeDao;
      }
    }
  }

  @Override
  public SelfCodeDao selfCodeDao() {
    if (_selfCodeDao != null) {
      return _selfCodeDao;
    } else {
      synchronized(this) {
        if(_selfCodeDao == null) {
          _selfCodeDao = new SelfCodeDao_Impl(this);
        }
        return _selfCodeDao;
      }
    }
  }

  @Override
  public SearchLogDao searchLogDao() {
    if (_searchLogDao != null) {
      return _searchLogDao;
    } else {
      synchronized(this) {
        if(_searchLogDao == null) {
          _searchLogDao = new SearchLogDao_Impl(this);
        }
        return _searchLogDao;
      }
    }
  }

  @Override
  public PinYinDao pinYinDao() {
    if (_pinYinDao != null) {
      return _pinYinDao;
    } else {
      synchronized(this) {
        if(_pinYinDao == null) {
          _pinYinDao = new PinYinDao_Impl(this);
        }
        return _pinYinDao;
      }
    }
  }
}
