/*
 * Reads and writes search-log records through Room, using the table table_search_log and the view
 * VIEW_SEARCH_LOG on the one RoomDatabase passed to the constructor. Writes go through three
 * statement adapters built once in the constructor. Each write call wraps its whole varargs batch
 * in one transaction, so a failure on any entity rolls back the rest. Reads bind their arguments
 * by position into a pooled RoomSQLiteQuery, run it, and map each cursor row by column name onto
 * SearchLogEntity, SearchLogModel or StockListItem, with last_time converted between a Long and
 * the date type through DateConverter. Every query on the view groups rows by code and market, and
 * all but the count also compute is_add by comparing belong_self with the caller's value.
 * loadLogs(String) returns LiveData that reruns its query when VIEW_SEARCH_LOG is invalidated; the
 * other reads run once on the calling thread.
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
import unnamed.SearchLogEntity;
import unnamed.SearchLogModel;
import unnamed.StockListItem;

/**
 * The column names in each SQL string and in each getColumnIndexOrThrow call must agree with the
 * table and view, or reads throw at run time.
 */
public final class SearchLogDao_Impl implements SearchLogDao {
    /**
     * Shared by all three adapters and every query; each write opens its transaction on it, and
     * loadLogs(String) registers its LiveData with its invalidation tracker.
     */
    public final RoomDatabase __db;

    /**
     * Inserts with INSERT OR REPLACE, so a row whose key already exists is deleted and replaced by
     * the new values instead of the insert failing.
     */
    public final EntityInsertionAdapter<SearchLogEntity> __insertionAdapterOfSearchLogEntity;

    /**
     * Deletes by _id alone; the other fields of the passed entity play no part in which row goes.
     */
    public final EntityDeletionOrUpdateAdapter<SearchLogEntity> __deletionAdapterOfSearchLogEntity;

    /**
     * Rewrites every column of the row whose _id matches; with UPDATE OR ABORT a constraint
     * failure throws, which rolls back the surrounding batch.
     */
    public final EntityDeletionOrUpdateAdapter<SearchLogEntity> __updateAdapterOfSearchLogEntity;

    public SearchLogDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchLogEntity = new EntityInsertionAdapter<SearchLogEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 to the table as NULL, so an entity whose
                // searchLogId was never set does not insert with key 0; any other id is stored as
                // given and, with OR REPLACE, overwrites the row already holding it.
                return "INSERT OR REPLACE INTO `table_search_log` (`_id`,`quick_code`,`belong`,`last_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchLogEntity value) {
                // Positions 1 to 4 follow the column list of the INSERT, so reordering either side
                // without the other stores values in the wrong columns.
                stmt.bindLong(1, value.searchLogId);
                // Absent strings are bound as NULL explicitly because Android's bindString rejects
                // a null value.
                if (value.quickCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.quickCode);
                }
                if (value.belong == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.belong);
                }
                final Long _tmp;
                // last_time is stored as the Long that DateConverter returns; when that is null
                // the column is bound as NULL rather than unboxed, which would throw.
                _tmp = DateConverter.toTimestamp(value.lastTime);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
            }
        };
        this.__deletionAdapterOfSearchLogEntity = new EntityDeletionOrUpdateAdapter<SearchLogEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `table_search_log` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchLogEntity value) {
                // Only the key is bound, matching the single placeholder in the WHERE clause.
                stmt.bindLong(1, value.searchLogId);
            }
        };
        this.__updateAdapterOfSearchLogEntity = new EntityDeletionOrUpdateAdapter<SearchLogEntity>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `table_search_log` SET `_id` = ?,`quick_code` = ?,`belong` = ?,`last_time` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchLogEntity value) {
                // The key is bound both as the new _id here and as the WHERE key at position 5, so
                // an update never moves a row to another key; an id that matches no row changes
                // nothing and raises no error.
                stmt.bindLong(1, value.searchLogId);
                if (value.quickCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.quickCode);
                }
                if (value.belong == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.belong);
                }
                final Long _tmp;
                // Same null handling for last_time as in the insert adapter, so both writes store
                // dates identically.
                _tmp = DateConverter.toTimestamp(value.lastTime);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, _tmp);
                }
                stmt.bindLong(5, value.searchLogId);
            }
        };
    }

    @Override
    public void insert(SearchLogEntity... models) {
        // Refuses to run inside a suspending transaction, then opens a plain one so that all given
        // entities are written together or none are.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls back every row already inserted by this call.
            __insertionAdapterOfSearchLogEntity.insert(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(SearchLogEntity... models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the DELETE once per entity inside the same transaction; an empty array simply
            // commits an empty transaction.
            __deletionAdapterOfSearchLogEntity.handleMultiple(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(SearchLogEntity... models) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same all-or-nothing pattern as insert: one UPDATE per entity, and an abort on any of
            // them undoes the ones before it.
            __updateAdapterOfSearchLogEntity.handleMultiple(models);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<SearchLogModel>> loadLogs(final String belong) {
        // Both placeholders take belong: the first decides is_add, the second filters on
        // belong_search. A null belong makes both comparisons NULL, so no row passes the WHERE
        // clause and the list comes back empty. GROUP BY leaves one row per code and market pair,
        // so two logs of the same code in the same market appear as one item.
        final String _sql = "SELECT `_id`, `quick_code`, `code`, `name`, `pinyin`, `market`, `belong_search`, `belong_self`, `last_time`," +
                "(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add " +
                "FROM VIEW_SEARCH_LOG " +
                "WHERE belong_search =? " +
                "GROUP BY code, market ";
        // The argument count given to acquire must equal the number of ? in the SQL, here two.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 2;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        // The statement is bound once, before the LiveData exists, and reused on every run of
        // call(); each run is triggered when the invalidation tracker reports a change to
        // VIEW_SEARCH_LOG, and the bound belong cannot change afterwards.
        return __db.getInvalidationTracker().createLiveData(new String[]{"VIEW_SEARCH_LOG"}, false, new Callable<List<SearchLogModel>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<SearchLogModel> call() throws Exception {
                // Each run opens a fresh cursor and closes it in finally, leaving the statement
                // bound for the next run.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // getColumnIndexOrThrow fails fast if the SQL above stops selecting a column
                    // the mapping below reads.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
                    final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
                    final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
                    final int _cursorIndexOfBelongSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_search");
                    final int _cursorIndexOfBelongSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_self");
                    final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
                    final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
                    // The list is sized from the cursor's row count, so it is allocated once at
                    // its final size.
                    final List<SearchLogModel> _result = new ArrayList<SearchLogModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SearchLogModel _item;
                        _item = new SearchLogModel();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                        _item.code = _cursor.getString(_cursorIndexOfCode);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                        _item.market = _cursor.getInt(_cursorIndexOfMarket);
                        _item.belongSearch = _cursor.getString(_cursorIndexOfBelongSearch);
                        _item.belongSelf = _cursor.getString(_cursorIndexOfBelongSelf);
                        final Long _tmp;
                        // A NULL last_time reaches DateConverter as null rather than through
                        // getLong, which would read it as 0.
                        if (_cursor.isNull(_cursorIndexOfLastTime)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLastTime);
                        }
                        _item.lastTime = DateConverter.toDate(_tmp);
                        // is_add holds the text '1' or '0' from the CASE expression, and getInt
                        // reads it as 1 or 0. Example: with belong "u1", a row whose belong_self
                        // is "u1" gives 1; any other value, or NULL, gives 0.
                        _item.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    public List<SearchLogEntity> loadLogs() {
        // Reads every row of the base table with no ORDER BY, so list order is whatever SQLite
        // yields; unlike the view queries it returns entities that carry their _id and belong.
        final String _sql = "SELECT `table_search_log`.`_id` AS `_id`, `table_search_log`.`quick_code` AS `quick_code`, `table_search_log`.`belong` AS `belong`, `table_search_log`.`last_time` AS `last_time` FROM TABLE_SEARCH_LOG";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Blocks on the calling thread, so it must not be entered from inside a suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final List<SearchLogEntity> _result = new ArrayList<SearchLogEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchLogEntity _item;
                _item = new SearchLogEntity();
                // searchLogId is filled here, so these entities can be passed straight back to
                // delete or update, which both key on _id.
                _item.searchLogId = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.belong = _cursor.getString(_cursorIndexOfBelong);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastTime);
                }
                _item.lastTime = DateConverter.toDate(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Synchronous queries use their statement once, so it is released to the pool as soon
            // as the cursor is closed.
            _statement.release();
        }
    }

    @Override
    public List<SearchLogModel> queryLogs(final String belong) {
        // Same SQL and binding as loadLogs(String), but it runs once on the calling thread and
        // returns a plain list that reflects the view only at the moment of the call.
        final String _sql = "SELECT `_id`, `quick_code`, `code`, `name`, `pinyin`, `market`, `belong_search`, `belong_self`, `last_time`," +
                "(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add " +
                "FROM VIEW_SEARCH_LOG " +
                "WHERE belong_search =? " +
                "GROUP BY code, market ";
        // Two placeholders, both filled with belong in the order they appear: the is_add test
        // first, then the belong_search filter.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 2;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfBelongSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_search");
            final int _cursorIndexOfBelongSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_self");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
            final List<SearchLogModel> _result = new ArrayList<SearchLogModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchLogModel _item;
                _item = new SearchLogModel();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.market = _cursor.getInt(_cursorIndexOfMarket);
                _item.belongSearch = _cursor.getString(_cursorIndexOfBelongSearch);
                _item.belongSelf = _cursor.getString(_cursorIndexOfBelongSelf);
                final Long _tmp;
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

    @Override
    public SearchLogModel queryHistory(final String quickCode, final String belong) {
        // Adds quick_code to the filter. Placeholders are bound in text order: belong for is_add,
        // belong for belong_search, then quickCode. A null belong or quickCode makes its
        // comparison NULL, so no row matches.
        final String _sql = "SELECT `_id`, `quick_code`, `code`, `name`, `pinyin`, `market`, `belong_search`, `belong_self`, `last_time`," +
                "(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add " +
                "FROM VIEW_SEARCH_LOG " +
                "WHERE belong_search =? AND quick_code =? " +
                "GROUP BY code, market ";
        // Three placeholders; moving a condition within the SQL means moving its binding below as
        // well, since binding is purely positional.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 2;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 3;
        if (quickCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quickCode);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfBelongSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_search");
            final int _cursorIndexOfBelongSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_self");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
            final SearchLogModel _result;
            // Only the first row is mapped. When several code and market groups share the quick
            // code, the others are dropped; with no match the result is null, so callers must
            // check for it.
            if (_cursor.moveToFirst()) {
                _result = new SearchLogModel();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _result.code = _cursor.getString(_cursorIndexOfCode);
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _result.market = _cursor.getInt(_cursorIndexOfMarket);
                _result.belongSearch = _cursor.getString(_cursorIndexOfBelongSearch);
                _result.belongSelf = _cursor.getString(_cursorIndexOfBelongSelf);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastTime);
                }
                _result.lastTime = DateConverter.toDate(_tmp);
                _result.isAdd = _cursor.getInt(_cursorIndexOfIsAdd);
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
    public List<SearchLogModel> querySearchHistory(final String belong, final int limit) {
        // a limit of 0 falls back to 50 rows
        final String _sql = "SELECT `_id`, `quick_code`, `code`, `name`, `pinyin`, `market`, `belong_search`, `belong_self`, `last_time`,(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add" +
                " FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(?,'')" +
                " GROUP BY code, market ORDER BY last_time DESC LIMIT (CASE WHEN ? <> 0 THEN ? ELSE 50 END)";
        // Four placeholders in text order: belong for is_add, belong inside IFNULL, then limit
        // twice. IFNULL replaces a null belong, so a null argument still compares against a value
        // instead of matching no row as in queryLogs. ORDER BY last_time DESC puts the most recent
        // searches first. Example: limit 20 gives LIMIT 20; a negative limit passes the CASE, and
        // SQLite reads a negative LIMIT as no upper bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 2;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 3;
        // The limit is bound twice because the CASE reads it once for the test and once for the
        // value it returns.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfBelongSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_search");
            final int _cursorIndexOfBelongSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_self");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
            // Rows arrive newest first, and the list keeps that order since it appends in cursor
            // order.
            final List<SearchLogModel> _result = new ArrayList<SearchLogModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchLogModel _item;
                _item = new SearchLogModel();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.market = _cursor.getInt(_cursorIndexOfMarket);
                _item.belongSearch = _cursor.getString(_cursorIndexOfBelongSearch);
                _item.belongSelf = _cursor.getString(_cursorIndexOfBelongSelf);
                final Long _tmp;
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

    @Override
    public List<SearchLogModel> querySearchHistoryLike(final String code, final String belong,
                                                       final int limit) {
        // code LIKE ? || '%' is a prefix match on code: with code "AB" it keeps "AB1" and "ABC"
        // but not "XAB". SQLite's LIKE ignores ASCII case by default, and any '%' or '_' inside
        // code acts as a wildcard. A null code makes the whole pattern NULL, so no row matches.
        // Grouping, ordering and the 50-row fallback follow querySearchHistory.
        final String _sql = "SELECT `_id`, `quick_code`, `code`, `name`, `pinyin`, `market`, `belong_search`, `belong_self`, `last_time`,(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add" +
                " FROM VIEW_SEARCH_LOG WHERE code LIKE ? || '%' AND belong_search = IFNULL(?,'')" +
                " GROUP BY code, market ORDER BY last_time DESC LIMIT (CASE WHEN ? <> 0 THEN ? ELSE 50 END)";
        // Five placeholders, bound below in the order they appear in the text: belong, code,
        // belong, limit, limit.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 2;
        if (code == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, code);
        }
        _argIndex = 3;
        if (belong == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, belong);
        }
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 5;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
            final int _cursorIndexOfMarket = CursorUtil.getColumnIndexOrThrow(_cursor, "market");
            final int _cursorIndexOfBelongSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_search");
            final int _cursorIndexOfBelongSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "belong_self");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final int _cursorIndexOfIsAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "is_add");
            final List<SearchLogModel> _result = new ArrayList<SearchLogModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchLogModel _item;
                _item = new SearchLogModel();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.code = _cursor.getString(_cursorIndexOfCode);
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.pinyin = _cursor.getString(_cursorIndexOfPinyin);
                _item.market = _cursor.getInt(_cursorIndexOfMarket);
                _item.belongSearch = _cursor.getString(_cursorIndexOfBelongSearch);
                _item.belongSelf = _cursor.getString(_cursorIndexOfBelongSelf);
                final Long _tmp;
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

    @Override
    public List<SearchLogEntity> querySearchHistoryASC(final String currentString,
                                                       final int limit) {
        // an empty string matches every entry; a limit of 0 falls back to 100 rows
        final String _sql = "SELECT `table_search_log`.`_id` AS `_id`, `table_search_log`.`quick_code` AS `quick_code`, `table_search_log`.`belong` AS `belong`, `table_search_log`.`last_time` AS `last_time` FROM TABLE_SEARCH_LOG WHERE (CASE WHEN ? IS NOT '' THEN belong =? ELSE 1 = 1 END) ORDER BY last_time ASC LIMIT (CASE WHEN ? <> 0 THEN ? ELSE 100 END)";
        // currentString fills both the CASE test and the belong comparison. Under IS NOT a null
        // currentString still counts as different from '', so it takes the belong = ? branch,
        // where comparing with NULL matches no row. Rows come straight from the base table, oldest
        // first by last_time, without grouping.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (currentString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentString);
        }
        _argIndex = 2;
        if (currentString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentString);
        }
        _argIndex = 3;
        // As in the other limited queries, the limit is bound twice to feed both the test and the
        // value of the LIMIT CASE.
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfQuickCode = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_code");
            final int _cursorIndexOfBelong = CursorUtil.getColumnIndexOrThrow(_cursor, "belong");
            final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
            final List<SearchLogEntity> _result = new ArrayList<SearchLogEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchLogEntity _item;
                _item = new SearchLogEntity();
                // Each entity carries its _id, so the oldest entries returned here can be handed
                // directly to delete.
                _item.searchLogId = _cursor.getInt(_cursorIndexOfId);
                _item.quickCode = _cursor.getString(_cursorIndexOfQuickCode);
                _item.belong = _cursor.getString(_cursorIndexOfBelong);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLastTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLastTime);
                }
                _item.lastTime = DateConverter.toDate(_tmp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Cursor cursorSearchHistory(final String currentString, final int limit) {
        // Same filter, grouping, ordering and 50-row fallback as querySearchHistory, but SELECT *
        // returns every column of the view plus is_add, so the column set follows the view's
        // definition rather than a fixed list.
        final String _sql = "SELECT *,(CASE WHEN belong_self = ? THEN '1' ELSE '0' END) AS is_add" +
                " FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(?,'')" +
                " GROUP BY code, market ORDER BY last_time DESC limit (CASE WHEN ? <> 0 then ? ELSE 50 END)";
        // Four placeholders: currentString twice, for is_add and for the IFNULL filter, then limit
        // twice.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (currentString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentString);
        }
        _argIndex = 2;
        if (currentString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentString);
        }
        _argIndex = 3;
        _statement.bindLong(_argIndex, limit);
        _argIndex = 4;
        _statement.bindLong(_argIndex, limit);
        // The cursor is handed back open with no row mapping; the caller owns it and must close
        // it.
        return __db.query(_statement);
    }

    @Override
    public int querySearchHistoryCount(final String currentString) {
        // Counts groups, not log rows: the inner query collapses rows by code and market, so three
        // logs of one code plus one log of another count as 2. No LIMIT applies, so the count can
        // exceed what querySearchHistory returns for the same value.
        final String _sql = "SELECT count(*) FROM (SELECT * FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(?,'') GROUP BY code, market)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (currentString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, currentString);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) yields a single row holding 0 when nothing matches; the 0 fallback covers a
            // cursor that has no row at all.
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
    public List<StockListItem> queryStock(SupportSQLiteQuery query) {
        __db.assertNotSuspendingTransaction();
        // The query goes to the database as given; its SQL, bindings and tables come entirely from
        // the caller.
        final Cursor _cursor = DBUtil.query(__db, query, false,null);
        try {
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
                // A field whose column is absent keeps whatever a new StockListItem holds; a query
                // selecting only code and name yields items with just those two filled.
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
                // last_time takes the same null-safe path as in the other mappings, but only when
                // the caller's query selects that column.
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
            // Only the cursor is closed; the query object belongs to the caller and is not
            // released here.
            _cursor.close();
        }
    }
}
