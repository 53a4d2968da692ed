/*
 * Implements StockCodeDao over a Room database, reading and writing StockEntity rows of
 * table_stock and building StockListItem rows from VIEW_STOCK_CODE, with a lookup against
 * table_self_code for the is_add flag. Writes go through three adapters built once in the
 * constructor; each adapter pairs an SQL statement with a bind routine, and each write method runs
 * its whole batch in one transaction. Reads come in two forms. Blocking methods run the query, map
 * each cursor row field by field and release the pooled statement at once. LiveData methods rerun
 * their query whenever Room's invalidation tracker reports a change to the tables they name. The
 * lastTime field is stored as a nullable Long and converted through DateConverter in both
 * directions.
 */
package com.evtanix.lib.database.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.StockListItem;
import unnamed.StockEntity;
import unnamed.DateConverter;

public final class StockCodeDao_Impl implements StockCodeDao {
  /**
   * The database every method here queries and every transaction is opened on; it is shared with
   * the three adapters, which were built against it.
   */
  public final RoomDatabase __db;

  /**
   * Insert adapter used by insert(); its SQL is INSERT OR REPLACE, so a StockEntity whose key
   * collides with an existing row overwrites that row instead of failing.
   */
  public final EntityInsertionAdapter<StockEntity> __insertionAdapterOfStockEntity;

  /**
   * Delete adapter used by delete(); it matches rows on quick_code alone, so the other fields of
   * the passed entities play no part.
   */
  public final EntityDeletionOrUpdateAdapter<StockEntity> __deletionAdapterOfStockEntity;

  /**
   * Update adapter used by update(); it rewrites all eight columns of the row whose quick_code
   * equals the entity's quickCode.
   */
  public final EntityDeletionOrUpdateAdapter<StockEntity> __updateAdapterOfStockEntity;

  /**
   * Only builds the adapters; nothing is compiled or run against the database until a write method
   * calls an adapter.
   */
  public StockCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockEntity = new EntityInsertionAdapter<StockEntity>(__db) {
      @Override
      public String createQuery() {
        // The eight placeholders are bound by position in bind() below, so the column order here
        // and the index numbers there must change together.
        return "INSERT OR REPLACE INTO `table_stock` (`quick_code`,`code`,`name`,`market`,`priority`,`identifier`,`last_time`,`code_key`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockEntity value) {
        // Nullable String fields are bound as SQL NULL when null, because bindString does not
        // accept a null value.
        if (value.quickCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.quickCode);
        }
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        // market, priority and identifier are bound with bindLong and have no null check, so these
        // three columns never receive NULL from this adapter.
        stmt.bindLong(4, value.market);
        stmt.bindLong(5, value.priority);
        stmt.bindLong(6, value.identifier);
        // The Date held in lastTime is turned into a Long by DateConverter; a null result is
        // stored as NULL rather than as 0.
        Long _tmp = DateConverter.toTimestamp(value.lastTime);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.codeKey == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.codeKey);
        }
      }
    };
    this.__deletionAdapterOfStockEntity = new EntityDeletionOrUpdateAdapter<StockEntity>(__db) {
      @Override
      public String createQuery() {
        // A null quickCode binds NULL, and `quick_code = NULL` is never true in SQL, so such an
        // entity deletes nothing.
        return "DELETE FROM `table_stock` WHERE `quick_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockEntity value) {
        if (value.quickCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.quickCode);
        }
      }
    };
    this.__updateAdapterOfStockEntity = new EntityDeletionOrUpdateAdapter<StockEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint failure abort the statement, and the exception
        // propagates out of update(), which then rolls back the batch.
        return "UPDATE OR ABORT `table_stock` SET `quick_code` = ?,`code` = ?,`name` = ?,`market` = ?,`priority` = ?,`identifier` = ?,`last_time` = ?,`code_key` = ? WHERE `quick_code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockEntity value) {
        if (value.quickCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.quickCode);
        }
        if (value.code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.code);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        stmt.bindLong(4, value.market);
        stmt.bindLong(5, value.priority);
        stmt.bindLong(6, value.identifier);
        Long _tmp = DateConverter.toTimestamp(value.lastTime);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.codeKey == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.codeKey);
        }
        // The ninth placeholder is the WHERE key. Because it takes the same quickCode as the first
        // one, the SET leaves quick_code unchanged, and a row whose key is to change cannot be
        // found through this path.
        if (value.quickCode == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.quickCode);
        }
      }
    };
  }

  @Override
  public void insert(StockEntity... codes) {
    // Room's check that this blocking call is not made from inside a suspending, coroutine-based
    // transaction.
    __db.assertNotSuspendingTransaction();
    // All entities passed in share one transaction. If any single insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      // Runs the insert once per element. An empty varargs array inserts nothing and still commits
      // an empty transaction.
      __insertionAdapterOfStockEntity.insert(codes);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is closed on both success and failure. It commits only
      // when setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(StockEntity... codes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows affected, but the value is dropped here, so
      // callers cannot tell whether any entity matched a row.
      __deletionAdapterOfStockEntity.handleMultiple(codes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(StockEntity... codes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count is discarded. An entity whose quickCode matches no
      // row is skipped without error.
      __updateAdapterOfStockEntity.handleMultiple(codes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StockEntity>> loadStocks(String identifier) {
    // Substring search on code. For example, the argument "600" matches codes "600519" and "1600".
    // A null argument makes the concatenated pattern NULL, which matches no row. Results are the
    // 20 most recent rows by last_time.
    final String _sql = "SELECT `table_stock`.`quick_code` AS `quick_code`, `table_stock`.`code` AS `code`, `table_stock`.`name` AS `name`, `table_stock`.`market` AS `market`, `table_stock`.`priority` AS `priority`, `table_stock`.`identifier` AS `identifier`, `table_stock`.`last_time` AS `last_time`, `table_stock`.`code_key` AS `code_key` FROM TABLE_STOCK WHERE code LIKE '%' || ? || '%' ORDER BY last_time DESC Limit 20";
    // Acquires a pooled statement sized for one argument. It must stay bound for as long as the
    // LiveData can rerun the query, so it is released in finalize() rather than after the first
    // run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    // The callable reruns each time TABLE_STOCK is reported as changed. SQLite table names ignore
    // case, so this covers writes to table_stock by the adapters above. The false flag means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TABLE_STOCK"}, false, new Callable<List<StockEntity>>() {
      @Override
      public List<StockEntity> call() throws Exception {
        // The query runs on the executor chosen by Room's LiveData, so the calling thread is not
        // blocked.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
          final int _cursorIndexOfCodeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code_key");
          // The row count is only used as the list's starting capacity. An empty result yields an
          // empty list, never null.
          final List<StockEntity> _result = new ArrayList<StockEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockEntity _item;
            _item = new StockEntity();
            _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
            _item.code = _cursor.getString(_cursorIndexOfCode);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.market = _cursor.getInt(_cursorIndexOfMarket);
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
            final Long _tmp;
            // A NULL last_time is checked before getLong, because getLong cannot return null.
            // DateConverter.toDate therefore receives a real null for a missing time instead of 0.
            if (_cursor.isNull(_cursorIndexOfLastTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastTime);
            }
            _item.lastTime = DateConverter.toDate(_tmp);
            _item.codeKey = _cursor.getString(_cursorIndexOfCodeKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Returns the pooled statement once the callable is garbage-collected, since no single run
        // of call() knows it is the last.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<StockListItem>> loadStocks(String seleted, String identifier) {
    // The first placeholder fills self.belong inside the is_add subquery, and the second is the
    // code substring. is_add is '1' when table_self_code holds a row with this quick_code and that
    // belong value; IFNULL turns the missing case into 0. GROUP BY code, market keeps one row per
    // code and market pair.
    final String _sql = "SELECT code, name,pinyin, market, '' AS belong, last_time,identifier , IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add FROM VIEW_STOCK_CODE AS stock WHERE stock.code LIKE '%' || ? || '%' GROUP BY code, market ORDER BY code ASC Limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The second argument, identifier, is bound to placeholder 1, the belong test. The first
    // argument, seleted, is bound to placeholder 2, the LIKE pattern.
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    if (seleted == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, seleted);
    }
    // The callable reruns when either table_self_code or VIEW_STOCK_CODE is reported changed, so
    // adding or removing a row in table_self_code refreshes is_add.
    return __db.getInvalidationTracker().createLiveData(new String[]{"table_self_code","VIEW_STOCK_CODE"}, false, new Callable<List<StockListItem>>() {
      @Override
      public List<StockListItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          // getColumnIndexOrThrow fails fast if the fixed SELECT list and these names ever drift
          // apart.
          final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
          final List<StockListItem> _result = new ArrayList<StockListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockListItem _item;
            _item = new StockListItem();
            _item.code = _cursor.getString(_cursorIndexOfCode);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.market = _cursor.getInt(_cursorIndexOfMarket);
            _item.belong = _cursor.getString(_cursorIndexOfBelong);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastTime);
            }
            _item.lastTime = DateConverter.toDate(_tmp);
            _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
            // The subquery yields the text '1' or the integer 0, and getInt reads both as an int,
            // giving 1 or 0.
            _item.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StockListItem> loadAllStocks(String selected, String identifier) {
    // Same SQL and the same binding order as the LiveData overload above, but it runs once on the
    // calling thread and returns a plain list.
    final String _sql = "SELECT code, name, pinyin, market, '' AS belong, last_time,identifier , IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = ?),0) as is_add FROM VIEW_STOCK_CODE AS stock WHERE stock.code LIKE '%' || ? || '%' GROUP BY code, market ORDER BY code ASC Limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // As above, identifier fills the belong test and selected fills the code pattern.
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    if (selected == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, selected);
    }
    __db.assertNotSuspendingTransaction();
    // This is a blocking call, so the method must not be called on a thread that cannot wait on
    // disk I/O.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
      final List<StockListItem> _result = new ArrayList<StockListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockListItem _item;
        _item = new StockListItem();
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.market = _cursor.getInt(_cursorIndexOfMarket);
        _item.belong = _cursor.getString(_cursorIndexOfBelong);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _item.lastTime = DateConverter.toDate(_tmp);
        _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        _item.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released together with the cursor because this one-shot query has no
      // later reruns.
      _statement.release();
    }
  }

  @Override
  public List<StockEntity> queryStocks() {
    // Returns every row of the table with no WHERE, ORDER BY or LIMIT, so the row order is
    // whatever SQLite yields and the cost grows with the table.
    final String _sql = "SELECT `table_stock`.`quick_code` AS `quick_code`, `table_stock`.`code` AS `code`, `table_stock`.`name` AS `name`, `table_stock`.`market` AS `market`, `table_stock`.`priority` AS `priority`, `table_stock`.`identifier` AS `identifier`, `table_stock`.`last_time` AS `last_time`, `table_stock`.`code_key` AS `code_key` FROM TABLE_STOCK";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfCodeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code_key");
      final List<StockEntity> _result = new ArrayList<StockEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockEntity _item;
        _item = new StockEntity();
        _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.market = _cursor.getInt(_cursorIndexOfMarket);
        _item.priority = _cursor.getInt(_cursorIndexOfPriority);
        _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _item.lastTime = DateConverter.toDate(_tmp);
        _item.codeKey = _cursor.getString(_cursorIndexOfCodeKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StockEntity queryStockEntity(String identifier, String name) {
    // Exact match on both code and name. When several rows match, the most recent by last_time is
    // returned.
    final String _sql = "SELECT `table_stock`.`quick_code` AS `quick_code`, `table_stock`.`code` AS `code`, `table_stock`.`name` AS `name`, `table_stock`.`market` AS `market`, `table_stock`.`priority` AS `priority`, `table_stock`.`identifier` AS `identifier`, `table_stock`.`last_time` AS `last_time`, `table_stock`.`code_key` AS `code_key` FROM TABLE_STOCK WHERE code = ? AND name = ? ORDER BY last_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // The parameter named identifier is bound to the code placeholder, and name is bound to the
    // name placeholder. A null for either compares to NULL and finds nothing.
    if (identifier == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, identifier);
    }
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfCodeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code_key");
      final StockEntity _result;
      // Only the first row is read. An empty cursor makes the method return null, so callers must
      // handle a missing stock.
      if(_cursor.moveToFirst()) {
        _result = new StockEntity();
        _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        _result.code = _cursor.getString(_cursorIndexOfCode);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.market = _cursor.getInt(_cursorIndexOfMarket);
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _result.lastTime = DateConverter.toDate(_tmp);
        _result.codeKey = _cursor.getString(_cursorIndexOfCodeKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StockEntity queryStockEntity(String code, int identifier) {
    // The CASE makes the market filter optional. When the bound value is non-zero, only rows whose
    // market equals it pass. When it is 0, `1 = 1` lets any market through. For example,
    // identifier 2 keeps only market 2 rows, and identifier 0 keeps all rows with that code.
    final String _sql = "SELECT `table_stock`.`quick_code` AS `quick_code`, `table_stock`.`code` AS `code`, `table_stock`.`name` AS `name`, `table_stock`.`market` AS `market`, `table_stock`.`priority` AS `priority`, `table_stock`.`identifier` AS `identifier`, `table_stock`.`last_time` AS `last_time`, `table_stock`.`code_key` AS `code_key` FROM TABLE_STOCK WHERE code = ? AND (CASE WHEN ? IS NOT 0 THEN market = ? ELSE 1 = 1 END) ORDER BY last_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (code == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, code);
    }
    // The same int fills both the CASE test and the market comparison, which is why it is bound
    // twice.
    _statement.bindLong(2, identifier);
    _statement.bindLong(3, identifier);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfCodeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code_key");
      final StockEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new StockEntity();
        _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        _result.code = _cursor.getString(_cursorIndexOfCode);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.market = _cursor.getInt(_cursorIndexOfMarket);
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _result.lastTime = DateConverter.toDate(_tmp);
        _result.codeKey = _cursor.getString(_cursorIndexOfCodeKey);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StockListItem> queryStock(String keyword, int filter) {
    // Exact code match, not a substring search, with the same optional market filter: a non-zero
    // filter requires market = filter and 0 accepts any market. belong, last_time and is_add are
    // constants here, so every item gets an empty belong, 0 for is_add and a time built from 0.
    // Because all rows share last_time 0, the ORDER BY does not decide their order.
    final String _sql = "SELECT code,name,pinyin,market,identifier,'' AS belong, 0 AS last_time,0 AS is_add FROM VIEW_STOCK_CODE AS stock WHERE code = ? AND (CASE WHEN ? IS NOT 0 THEN market = ? ELSE 1 = 1 END) GROUP BY code, market ORDER BY last_time DESC Limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (keyword == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, keyword);
    }
    // filter is bound twice, once for the zero test and once for the market comparison.
    _statement.bindLong(2, filter);
    _statement.bindLong(3, filter);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
      final List<StockListItem> _result = new ArrayList<StockListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockListItem _item;
        _item = new StockListItem();
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.market = _cursor.getInt(_cursorIndexOfMarket);
        _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        _item.belong = _cursor.getString(_cursorIndexOfBelong);
        final Long _tmp;
        // last_time is the literal 0 in this query, never NULL, so DateConverter.toDate always
        // receives 0L here.
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _item.lastTime = DateConverter.toDate(_tmp);
        _item.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the rows of a query supplied by the caller. Columns are matched by name, so the SELECT
   * list may hold any subset of these eight names, in any order.
   */
  @Override
  public List<StockListItem> queryStock(SupportSQLiteQuery query) {
    // The same blocking rule applies: this runs on the calling thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getColumnIndex returns -1 for a missing column instead of throwing, because the column set
      // depends on the caller's SQL; each -1 is checked before the field is read.
      final int _cursorIndexOfCode = CursorUtil.getColumnIndex(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndex(_cursor, "pinyin");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndex(_cursor, "market");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndex(_cursor, "belong");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndex(_cursor, "identifier");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndex(_cursor, "last_time");
      final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndex(_cursor, "is_add");
      final List<StockListItem> _result = new ArrayList<StockListItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StockListItem _item;
        _item = new StockListItem();
        // A column absent from the query leaves that field at its default: null for strings, 0 for
        // ints, and whatever a new StockListItem holds for lastTime.
        // The list's readers (StockSearch.onItemClick, PositionItem) take the row's code and name as stockCode/stockName.
        if (_cursorIndexOfCode != -1) {
          _item.code = _item.stockCode = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursorIndexOfName != -1) {
          _item.name = _item.stockName = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursorIndexOfPinyin != -1) {
          _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        }
        if (_cursorIndexOfMarket != -1) {
          _item.market = _cursor.getInt(_cursorIndexOfMarket);
        }
        if (_cursorIndexOfBelong != -1) {
          _item.belong = _cursor.getString(_cursorIndexOfBelong);
        }
        if (_cursorIndexOfIdentifier != -1) {
          _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
        }
        if (_cursorIndexOfLastTime != -1) {
          final Long _tmp;
          if (_cursor.isNull(_cursorIndexOfLastTime)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getLong(_cursorIndexOfLastTime);
          }
          _item.lastTime = DateConverter.toDate(_tmp);
        }
        if (_cursorIndexOfIsAdd != -1) {
          _item.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Only the cursor is closed. The query object belongs to the caller and was not acquired
      // from Room's pool, so there is nothing to release.
      _cursor.close();
    }
  }

  @Override
  public LiveData<List<StockEntity>> loadStocks(int identifier, int kind) {
    // Exact match on both code and market, with no ORDER BY or LIMIT; every matching row is
    // returned.
    final String _sql = "SELECT `table_stock`.`quick_code` AS `quick_code`, `table_stock`.`code` AS `code`, `table_stock`.`name` AS `name`, `table_stock`.`market` AS `market`, `table_stock`.`priority` AS `priority`, `table_stock`.`identifier` AS `identifier`, `table_stock`.`last_time` AS `last_time`, `table_stock`.`code_key` AS `code_key` FROM TABLE_STOCK WHERE code = ? AND market = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // identifier is bound as an integer against the code column, and kind is bound against market.
    _statement.bindLong(1, identifier);
    _statement.bindLong(2, kind);
    // The list is recomputed whenever TABLE_STOCK is reported changed, including after insert,
    // update or delete through this class.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TABLE_STOCK"}, false, new Callable<List<StockEntity>>() {
      @Override
      public List<StockEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "identifier");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
          final int _cursorIndexOfCodeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "code_key");
          final List<StockEntity> _result = new ArrayList<StockEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StockEntity _item;
            _item = new StockEntity();
            _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
            _item.code = _cursor.getString(_cursorIndexOfCode);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.market = _cursor.getInt(_cursorIndexOfMarket);
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.identifier = _cursor.getInt(_cursorIndexOfIdentifier);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfLastTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastTime);
            }
            _item.lastTime = DateConverter.toDate(_tmp);
            _item.codeKey = _cursor.getString(_cursorIndexOfCodeKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // As in the other LiveData methods, the pooled statement is released only when the
        // callable is finalized, because it is reused on every rerun.
        _statement.release();
      }
    });
  }
}
