/*
 * Implements the pin-yin DAO for Room. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, or takes the caller's query for queryStock, and runs it through DBUtil.query.
 * It then copies cursor columns into PinYinEntity or StockListItem objects and closes the cursor
 * in finally. Writes go through three statement adapters built once in the constructor, and each
 * call runs in its own transaction, so a batch commits all or nothing. Every public method first
 * calls assertNotSuspendingTransaction, and all methods share the single RoomDatabase passed in.
 */
package com.evtanix.lib.database.db.dao;

import android.database.Cursor;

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

import unnamed.PinYinEntity;
import unnamed.StockListItem;
import unnamed.DateConverter;

public final class PinYinDao_Impl implements PinYinDao {
    /**
     * Database that every method runs on; the three adapters are built against it as well, so they
     * share its connection and transactions.
     */
    public final RoomDatabase __db;

    /**
     * Builds and binds the INSERT OR REPLACE statement; only insert() uses it.
     */
    public final EntityInsertionAdapter<PinYinEntity> __insertionAdapterOfPinYinEntity;

    /**
     * Builds and binds the DELETE-by-_id statement that delete() runs for each entity.
     */
    public final EntityDeletionOrUpdateAdapter<PinYinEntity> __deletionAdapterOfPinYinEntity;

    /**
     * Builds and binds the UPDATE-by-_id statement that update() runs for each entity.
     */
    public final EntityDeletionOrUpdateAdapter<PinYinEntity> __updateAdapterOfPinYinEntity;

    public PinYinDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPinYinEntity = new EntityInsertionAdapter<PinYinEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so id 0 is written as NULL while
                // id 7 is written as 7. OR REPLACE makes a row that clashes on a unique or primary
                // key replace the stored row instead of failing.
                return "INSERT OR REPLACE INTO `table_pinyin` (`_id`,`quick_code`,`pinyin`,`pinyin_key`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PinYinEntity value) {
                // Bind indexes 1 to 4 follow the column list _id, quick_code, pinyin, pinyin_key
                // in the INSERT string, so reordering one side without the other writes values
                // into the wrong columns.
                stmt.bindLong(1, (long) value.id);
                // Null strings are bound as SQL NULL explicitly, because Android's bindString
                // rejects a null value.
                if (value.quickCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.quickCode);
                }
                if (value.pinyin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.pinyin);
                }
                if (value.pinyinKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyinKey);
                }
            }
        };
        this.__deletionAdapterOfPinYinEntity = new EntityDeletionOrUpdateAdapter<PinYinEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletes match on _id alone, so only the entity's id matters and its other fields
                // are ignored.
                return "DELETE FROM `table_pinyin` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PinYinEntity value) {
                stmt.bindLong(1, (long) value.id);
            }
        };
        this.__updateAdapterOfPinYinEntity = new EntityDeletionOrUpdateAdapter<PinYinEntity>(__db) {
            @Override
            public String createQuery() {
                // The id fills both SET _id and WHERE _id, so the key is rewritten to itself, and
                // an entity whose id matches no row changes nothing. OR ABORT stops the statement
                // on a constraint clash.
                return "UPDATE OR ABORT `table_pinyin` SET `_id` = ?,`quick_code` = ?,`pinyin` = ?,`pinyin_key` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PinYinEntity value) {
                stmt.bindLong(1, (long) value.id);
                if (value.quickCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.quickCode);
                }
                if (value.pinyin == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.pinyin);
                }
                if (value.pinyinKey == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pinyinKey);
                }
                // Index 5 is the WHERE placeholder and is bound to the same id as index 1.
                stmt.bindLong(5, (long) value.id);
            }
        };
    }

    @Override
    public void insert(PinYinEntity... list) {
        // Room's guard throws when this blocking call is made from within the context of a
        // suspending coroutine transaction.
        this.__db.assertNotSuspendingTransaction();
        // One transaction covers the whole varargs batch. If the third of five entities fails,
        // endTransaction in finally rolls back the first two, because setTransactionSuccessful was
        // never reached.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPinYinEntity.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(PinYinEntity... list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity, and its affected-row count is
            // discarded here.
            this.__deletionAdapterOfPinYinEntity.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(PinYinEntity... list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // This follows the same per-entity loop as delete. An id that matches no row is not an
            // error; it just updates zero rows.
            this.__updateAdapterOfPinYinEntity.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int queryStockPinyinCount(String quickCode) {
        // A null argument binds NULL, and quick_code = NULL is never true in SQL, so null yields a
        // count of 0 rather than counting rows whose quick_code is NULL.
        String _sql = "SELECT count(*) FROM table_pinyin WHERE quick_code = ?";
        // acquire takes a statement from Room's shared pool, sized for one argument, and the
        // release in finally returns it to the pool.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (quickCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quickCode);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            int _result;
            // count(*) returns one row even when nothing matches, and that row holds 0.
            if (_cursor.moveToFirst()) {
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
    public List<PinYinEntity> queryPinyin(String quickCode) {
        // Columns are aliased to their bare names so the getColumnIndexOrThrow lookups below find
        // them. A missing column throws instead of silently leaving a field unset.
        final String _sql = "SELECT `table_pinyin`.`_id` AS `_id`, `table_pinyin`.`quick_code` AS `quick_code`, `table_pinyin`.`pinyin` AS `pinyin`, `table_pinyin`.`pinyin_key` AS `pinyin_key` FROM table_pinyin WHERE quick_code = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (quickCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quickCode);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfPinyinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin_key");
            // The list is presized to the row count, so no match gives an empty list, never null.
            final List<PinYinEntity> _result = new ArrayList<PinYinEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once.
            while(_cursor.moveToNext()) {
                final PinYinEntity _item;
                _item = new PinYinEntity();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.pinyinKey = _cursor.getString(_cursorIndexOfPinyinKey);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PinYinEntity queryPinyin(String quickCode, String pinyin) {
        // Both arguments must match. A null for either one binds NULL and matches no row.
        final String _sql = "SELECT `table_pinyin`.`_id` AS `_id`, `table_pinyin`.`quick_code` AS `quick_code`, `table_pinyin`.`pinyin` AS `pinyin`, `table_pinyin`.`pinyin_key` AS `pinyin_key` FROM table_pinyin WHERE quick_code = ? AND pinyin = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (quickCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quickCode);
        }
        // The second ? in the SQL is bind index 2, following the order in which the placeholders
        // appear.
        _argIndex = 2;
        if (pinyin == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pinyin);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfPinyinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin_key");
            final PinYinEntity _result;
            // Only the first row is read, so if several rows share this quick_code and pinyin the
            // rest are ignored. No match returns null.
            if(_cursor.moveToFirst()) {
                _result = new PinYinEntity();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _result.pinyinKey = _cursor.getString(_cursorIndexOfPinyinKey);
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
    public PinYinEntity queryPinyinWithMerge(String quickCode) {
        // With quick_code fixed by WHERE, GROUP BY collapses every match into one row. In SQLite
        // the non-grouped columns then come from one of the matched rows with no order given, so
        // which pinyin is returned is not fixed.
        final String _sql = "SELECT `table_pinyin`.`_id` AS `_id`, `table_pinyin`.`quick_code` AS `quick_code`, `table_pinyin`.`pinyin` AS `pinyin`, `table_pinyin`.`pinyin_key` AS `pinyin_key` FROM table_pinyin WHERE quick_code = ? GROUP BY quick_code";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (quickCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quickCode);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfPinyinKey = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin_key");
            final PinYinEntity _result;
            if (_cursor.moveToFirst()) {
                _result = new PinYinEntity();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _result.pinyinKey = _cursor.getString(_cursorIndexOfPinyinKey);
            } else {
                // Null is returned when no row has this quick_code, which includes every call with
                // a null quickCode.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The caller builds and owns the query, so only the cursor is closed here and no pooled
     * statement is released.
     */
    @Override
    public List<StockListItem> queryStock(SupportSQLiteQuery query) {
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // getColumnIndex returns -1 for an absent column instead of throwing, because the raw
            // query's column set is only known once it runs. Each -1 leaves that field unassigned.
            final int _cursorIndexOfCode = CursorUtil.getColumnIndex(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndex(_cursor, "pinyin");
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndex(_cursor, "market");
            final int _cursorIndexOfBelong = CursorUtil.getColumnIndex(_cursor, "belong");
            final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndex(_cursor, "identifier");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndex(_cursor, "last_time");
            final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndex(_cursor, "is_add");
            final List<StockListItem> _result = new ArrayList<StockListItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final StockListItem _item;
                _item = new StockListItem();
                final String _tmpCode;
                if (_cursorIndexOfCode != -1) {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                    _item.code = _tmpCode;
                }
                final String _tmpName;
                if (_cursorIndexOfName != -1) {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                    _item.name = _tmpName;
                }
                final String _tmpPinyin;
                if (_cursorIndexOfPinyin != -1) {
                    _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
                    _item.pinyin = _tmpPinyin;
                }
                final int _tmpMarket;
                if (_cursorIndexOfMarket != -1) {
                    _tmpMarket = _cursor.getInt(_cursorIndexOfMarket);
                    _item.market = _tmpMarket;
                }
                final String _tmpBelong;
                if (_cursorIndexOfBelong != -1) {
                    _tmpBelong = _cursor.getString(_cursorIndexOfBelong);
                    _item.belong = _tmpBelong;
                }
                final int _tmpIdentifier;
                if (_cursorIndexOfIdentifier != -1) {
                    _tmpIdentifier = _cursor.getInt(_cursorIndexOfIdentifier);
                    _item.identifier = _tmpIdentifier;
                }
                if (_cursorIndexOfLastTime != -1) {
                    final Long _tmp;
                    // last_time is checked for NULL first, because getLong cannot express NULL.
                    // DateConverter.toDate then receives null instead of a number.
                    if (_cursor.isNull(_cursorIndexOfLastTime)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getLong(_cursorIndexOfLastTime);
                    }
                    _item.lastTime = DateConverter.toDate(_tmp);
                }
                final int _tmpIsAdd;
                if (_cursorIndexOfIsAdd != -1) {
                    _tmpIsAdd = _cursor.getInt(_cursorIndexOfIsAdd);
                    _item.isAdd = _tmpIsAdd;
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
