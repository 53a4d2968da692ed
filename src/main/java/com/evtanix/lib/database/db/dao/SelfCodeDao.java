/*
 * Declares Room queries on the self-code table and VIEW_SELF_CODE, each filtered by the belong
 * column passed in as user, plus a raw StockListItem query.
 */
package com.evtanix.lib.database.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import unnamed.BaseDao;
import unnamed.StockListItem;
import unnamed.SelfCodeEntity;
import unnamed.SelfCodeModel;

@Dao
public interface SelfCodeDao extends BaseDao<SelfCodeEntity> {

    @Query("SELECT * FROM TABLE_SELF_CODE WHERE belong = :user ")
    SelfCodeEntity[] queryStocksAsArray(String user);

    @Query("SELECT * FROM TABLE_SELF_CODE WHERE belong = :user AND quick_code = :quickCode ")
    SelfCodeEntity queryStock(String user, String quickCode);

    /**
     * GROUP BY keeps one row per code and market pair, and ORDER BY last_time with no direction
     * sorts oldest first. loadStocksAsLive sets no order.
     */
    @Query("SELECT * FROM VIEW_SELF_CODE WHERE belong = :user GROUP BY code, market ORDER BY last_time ")
    List<SelfCodeModel> queryStocks(String user);

    @Query("SELECT * FROM VIEW_SELF_CODE WHERE belong = :user GROUP BY code, market ")
    LiveData<List<SelfCodeModel>> loadStocksAsLive(String user);

    /**
     * 按 SqlQueryBuilder 拼出的查询(值以参数传入)取股票列表
     */
    @RawQuery
    List<StockListItem> queryStock(SupportSQLiteQuery query);
}
