/*
 * Implements the news DAO over a RoomDatabase. The constructor builds three adapters once, holding
 * the insert, delete and update statements, and each batch write runs its adapter inside one
 * transaction. Each query method takes a pooled statement, binds part and seq, and reads at most
 * the first cursor row into a count or a NewsEntity. It closes the cursor and releases the
 * statement in finally. Every method first asserts that it is not inside a suspending transaction.
 */
package com.evtanix.news.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import unnamed.NewsEntity;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDao_Impl implements NewsDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<NewsEntity> __insertionAdapterOfNewsEntity;

  public final EntityDeletionOrUpdateAdapter<NewsEntity> __deletionAdapterOfNewsEntity;

  public final EntityDeletionOrUpdateAdapter<NewsEntity> __updateAdapterOfNewsEntity;

  public NewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsEntity = new EntityInsertionAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new entity gets a rowid assigned by SQLite; OR
        // REPLACE overwrites the existing row when the id or another unique constraint collides.
        return "INSERT OR REPLACE INTO `table_news` (`_id`,`seq`,`part`,`time`,`flag`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.seq);
        if (value.part == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.part);
        }
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.flag);
      }
    };
    this.__deletionAdapterOfNewsEntity = new EntityDeletionOrUpdateAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `table_news` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfNewsEntity = new EntityDeletionOrUpdateAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        // Index 6 binds the id again for the WHERE clause, so the row is matched by the entity's
        // id; OR ABORT fails the statement on a constraint clash.
        return "UPDATE OR ABORT `table_news` SET `_id` = ?,`seq` = ?,`part` = ?,`time` = ?,`flag` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.seq);
        if (value.part == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.part);
        }
        stmt.bindLong(4, value.time);
        stmt.bindLong(5, value.flag);
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public void insert(NewsEntity... newsEntities) {
    __db.assertNotSuspendingTransaction();
    // All entities go through one transaction. If any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsEntity.insert(newsEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(NewsEntity... newsEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity; an entity whose id matches no row changes
      // nothing.
      __deletionAdapterOfNewsEntity.handleMultiple(newsEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(NewsEntity... newsEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, a failure on any entity rolls back every update in the batch.
      __updateAdapterOfNewsEntity.handleMultiple(newsEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int queryNewsCount(String part) {
    final String _sql = "SELECT count(*) FROM TABLE_NEWS WHERE part = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A comparison with NULL never matches in SQL, so a null part yields a count of 0.
    if (part == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, part);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always returns one row; the 0 fallback covers only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NewsEntity queryNewsMinTime(String part) {
    final String _sql = "SELECT `table_news`.`_id` AS `_id`, `table_news`.`seq` AS `seq`, `table_news`.`part` AS `part`, `table_news`.`time` AS `time`, `table_news`.`flag` AS `flag` FROM TABLE_NEWS WHERE part = ? AND time = (SELECT Min(time) as time FROM TABLE_NEWS WHERE part = ?)";
    // The part placeholder occurs twice, once in the outer filter and once in the subquery, so it
    // is bound at both index 1 and index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (part == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, part);
    }
    _argIndex = 2;
    if (part == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, part);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfPart = CursorUtil.getColumnIndexOrThrow(_cursor, "part");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final NewsEntity _result;
      // Only the first row is read. When several rows of a part share the earliest time, SQLite
      // decides which one is returned. With no rows for the part, the result is null.
      if(_cursor.moveToFirst()) {
        final long _tmpSeq;
        _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
        final String _tmpPart;
        _tmpPart = _cursor.getString(_cursorIndexOfPart);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        // The constructor takes the four data columns; id is assigned afterwards from _id, read as
        // an int.
        _result = new NewsEntity(_tmpSeq,_tmpPart,_tmpTime,_tmpFlag);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the pooled query object for reuse, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public NewsEntity queryNewsState(String part, long seq) {
    final String _sql = "SELECT `table_news`.`_id` AS `_id`, `table_news`.`seq` AS `seq`, `table_news`.`part` AS `part`, `table_news`.`time` AS `time`, `table_news`.`flag` AS `flag` FROM TABLE_NEWS WHERE part = ? AND seq = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (part == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, part);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, seq);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfPart = CursorUtil.getColumnIndexOrThrow(_cursor, "part");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "flag");
      final NewsEntity _result;
      // Returns null when no row has this part and seq; if several rows match, only the first is
      // returned.
      if(_cursor.moveToFirst()) {
        final long _tmpSeq;
        _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
        final String _tmpPart;
        _tmpPart = _cursor.getString(_cursorIndexOfPart);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _result = new NewsEntity(_tmpSeq,_tmpPart,_tmpTime,_tmpFlag);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.id = _tmpId;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
