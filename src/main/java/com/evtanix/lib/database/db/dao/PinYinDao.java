/*
 * Declares the Room queries over table_pinyin, all filtered by quick_code, plus a raw query that
 * maps any built SELECT onto StockListItem rows. PinYinDao_Impl holds the SQL, binding and cursor
 * reading for each query.
 */
package com.evtanix.lib.database.db.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import unnamed.BaseDao;
import unnamed.StockListItem;
import unnamed.PinYinEntity;

@Dao
public interface PinYinDao extends BaseDao<PinYinEntity> {

    @Query("SELECT count(*) FROM table_pinyin WHERE quick_code = :quickCode")
    int queryStockPinyinCount(String quickCode);

    @Query("SELECT * FROM table_pinyin WHERE quick_code = :quickCode")
    List<PinYinEntity> queryPinyin(String quickCode);

    @Query("SELECT * FROM table_pinyin WHERE quick_code = :quickCode AND pinyin = :pinyin")
    PinYinEntity queryPinyin(String quickCode, String pinyin);

    /**
     * WHERE already fixes a single quick_code, so GROUP BY yields at most one row, and its other
     * columns come from one of the matching rows.
     */
    @Query("SELECT * FROM table_pinyin WHERE quick_code = :quickCode GROUP BY quick_code")
    PinYinEntity queryPinyinWithMerge(String quickCode);

    /**
     * 按 SqlQueryBuilder 拼出的查询(值以参数传入)取股票列表
     */
    @RawQuery
    List<StockListItem> queryStock(SupportSQLiteQuery query);
}
