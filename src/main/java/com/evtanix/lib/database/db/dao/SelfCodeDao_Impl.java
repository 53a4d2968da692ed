/*
 * Stores and reads each user's saved codes in table_self_code through Room. The constructor builds
 * three statement adapters that share one database handle: insert-or-replace, delete by _id, and
 * update by _id. The insert, delete and update methods each run their adapter over all the given
 * entities inside one transaction. Reads go two ways. VIEW_SELF_CODE rows are mapped to
 * SelfCodeModel, either as a one-off list or as LiveData that reruns when that view's tables
 * change. Raw table rows are mapped back to SelfCodeEntity, with DateConverter turning stored
 * longs into lastTime. A last query maps any caller-built SQL onto StockListItem and fills only
 * the columns that query returns.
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

import unnamed.DateConverter;
import unnamed.SelfCodeEntity;
import unnamed.SelfCodeModel;
import unnamed.StockListItem;

public final class SelfCodeDao_Impl implements SelfCodeDao {
  /**
   * Every adapter and query shares this handle, and each write method opens and closes its own
   * transaction on it.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SelfCodeEntity> __insertionAdapterOfSelfCodeEntity;

  public final EntityDeletionOrUpdateAdapter<SelfCodeEntity> __deletionAdapterOfSelfCodeEntity;

  public final EntityDeletionOrUpdateAdapter<SelfCodeEntity> __updateAdapterOfSelfCodeEntity;

  public SelfCodeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelfCodeEntity = new EntityInsertionAdapter<SelfCodeEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a rowId of 0 into NULL, so an entity whose rowId is 0 never writes an
        // explicit id of 0. OR REPLACE means a row that clashes on a unique key is removed and
        // replaced by the new one.
        return "INSERT OR REPLACE INTO `table_self_code` (`_id`,`quick_code`,`last_time`,`belong`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCodeEntity value) {
        // Bind positions 1 to 4 must follow the column order in createQuery. A null quickCode or
        // belong, or a lastTime that DateConverter maps to null, is stored as SQL NULL.
        stmt.bindLong(1, value.rowId);
        if (value.quickCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.quickCode);
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.lastTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.belong == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.belong);
        }
      }
    };
    this.__deletionAdapterOfSelfCodeEntity = new EntityDeletionOrUpdateAdapter<SelfCodeEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_self_code` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCodeEntity value) {
        // Only rowId is bound, so the other fields of the passed entity play no part in choosing
        // the row to delete.
        stmt.bindLong(1, value.rowId);
      }
    };
    this.__updateAdapterOfSelfCodeEntity = new EntityDeletionOrUpdateAdapter<SelfCodeEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash fail the statement with an exception, which then rolls
        // back the transaction opened in update.
        return "UPDATE OR ABORT `table_self_code` SET `_id` = ?,`quick_code` = ?,`last_time` = ?,`belong` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SelfCodeEntity value) {
        stmt.bindLong(1, value.rowId);
        if (value.quickCode == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.quickCode);
        }
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.lastTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.belong == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.belong);
        }
        // rowId is bound both as the new _id and as the WHERE key, so an update never moves a row
        // to another id. An entity whose rowId matches no row changes nothing.
        stmt.bindLong(5, value.rowId);
      }
    };
  }

  @Override
  public void insert(final SelfCodeEntity... codes) {
    // Fails fast when this blocking call is made from within a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All entities go in one transaction. If any bind or execution throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row already written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelfCodeEntity.insert(codes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SelfCodeEntity... codes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity; an id that matches no row simply affects
      // zero rows.
      __deletionAdapterOfSelfCodeEntity.handleMultiple(codes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SelfCodeEntity... codes) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same single-transaction rule holds as in insert, so one aborted row also undoes the
      // updates made before it.
      __updateAdapterOfSelfCodeEntity.handleMultiple(codes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SelfCodeModel>> loadStocksAsLive(final String user) {
    // GROUP BY code, market keeps one row per pair, and SQLite takes the other columns from one
    // row of each group. Unlike queryStocks there is no ORDER BY, so row order is not fixed. A
    // null user binds NULL, and since belong = NULL is never true, the list comes back empty.
    final String _sql = "SELECT `quick_code`, `code`, `name`, `pinyin`, `market`, `belong`, `last_time` FROM VIEW_SELF_CODE WHERE belong = ? GROUP BY code, market ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    // While the LiveData is observed, the invalidation tracker reruns the Callable whenever the
    // tables behind VIEW_SELF_CODE change. The false flag runs each query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"VIEW_SELF_CODE"}, false, new Callable<List<SelfCodeModel>>() {
      @Override
      public List<SelfCodeModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
          final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
          final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
          final List<SelfCodeModel> _result = new ArrayList<SelfCodeModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SelfCodeModel _item;
            _item = new SelfCodeModel();
            _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
            _item.code = _cursor.getString(_cursorIndexOfCode);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item.market = _cursor.getInt(_cursorIndexOfMarket);
            _item.belong = _cursor.getString(_cursorIndexOfBelong);
            // last_time is read as text, so a stored long reaches SelfCodeModel as its decimal
            // digits rather than as a Date.
            _item.lastTime = _cursor.getString(_cursorIndexOfLastTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Each rerun reuses _statement, so it goes back to the pool only here, when the Callable is
      // collected, and not after every call.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SelfCodeModel> queryStocks(final String user) {
    // This is the same view query as loadStocksAsLive plus ORDER BY last_time ascending, so the
    // smallest last_time comes first.
    final String _sql = "SELECT `quick_code`, `code`, `name`, `pinyin`, `market`, `belong`, `last_time` FROM VIEW_SELF_CODE WHERE belong = ? GROUP BY code, market ORDER BY last_time ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final List<SelfCodeModel> _result = new ArrayList<SelfCodeModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SelfCodeModel _item;
        _item = new SelfCodeModel();
        _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        _item.code = _cursor.getString(_cursorIndexOfCode);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.market = _cursor.getInt(_cursorIndexOfMarket);
        _item.belong = _cursor.getString(_cursorIndexOfBelong);
        _item.lastTime = _cursor.getString(_cursorIndexOfLastTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released right after the single read, unlike the LiveData path.
      _statement.release();
    }
  }

  @Override
  public SelfCodeEntity[] queryStocksAsArray(final String user) {
    final String _sql = "SELECT `table_self_code`.`_id` AS `_id`, `table_self_code`.`quick_code` AS `quick_code`, `table_self_code`.`last_time` AS `last_time`, `table_self_code`.`belong` AS `belong` FROM TABLE_SELF_CODE WHERE belong = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
      // The array is sized from getCount up front and filled through _index, one entity per row.
      final SelfCodeEntity[] _result = new SelfCodeEntity[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final SelfCodeEntity _item;
        _item = new SelfCodeEntity();
        _item.rowId = _cursor.getInt(_cursorIndexOfId);
        _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        final Long _tmp;
        // A NULL last_time is kept as null before DateConverter.toDate rather than read as 0
        // through getLong.
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _item.lastTime = DateConverter.toDate(_tmp);
        _item.belong = _cursor.getString(_cursorIndexOfBelong);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SelfCodeEntity queryStock(final String companyCode, final String user) {
    final String _sql = "SELECT `table_self_code`.`_id` AS `_id`, `table_self_code`.`quick_code` AS `quick_code`, `table_self_code`.`last_time` AS `last_time`, `table_self_code`.`belong` AS `belong` FROM TABLE_SELF_CODE WHERE belong = ? AND quick_code = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // user goes to slot 1 and companyCode to slot 2 to match belong = ? AND quick_code = ? in the
    // SQL, which is the reverse of the parameter order.
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    _argIndex = 2;
    if (companyCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, companyCode);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
      final SelfCodeEntity _result;
      // Only the first matching row is mapped. The method returns null when nothing matches, which
      // includes the case where either argument is null.
      if(_cursor.moveToFirst()) {
        _result = new SelfCodeEntity();
        _result.rowId = _cursor.getInt(_cursorIndexOfId);
        _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfLastTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfLastTime);
        }
        _result.lastTime = DateConverter.toDate(_tmp);
        _result.belong = _cursor.getString(_cursorIndexOfBelong);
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
  public List<StockListItem> queryStock(final SupportSQLiteQuery sql) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, sql, false, null);
    try {
      // getColumnIndex returns -1 for a column the caller's SQL does not select, and such fields
      // keep their StockListItem defaults. For example, a query selecting only code and name
      // yields items with just those two fields set.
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
        if (_cursorIndexOfCode != -1) {
          _item.code = _cursor.getString(_cursorIndexOfCode);
        }
        if (_cursorIndexOfName != -1) {
          _item.name = _cursor.getString(_cursorIndexOfName);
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
      // Only the cursor is closed here; the query object stays with the caller.
      _cursor.close();
    }
  }
}
