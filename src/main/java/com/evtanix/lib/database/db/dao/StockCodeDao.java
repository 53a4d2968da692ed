/*
 * Declares the Room queries for stock codes: lookups on TABLE_STOCK and keyword searches on
 * VIEW_STOCK_CODE mapped to StockListItem. The search queries check table_self_code per user and
 * set is_add for the results that user has already saved.
 */
package com.evtanix.lib.database.db.dao;

import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import unnamed.BaseDao;
import unnamed.StockEntity;
import unnamed.StockListItem;

@Dao
public interface StockCodeDao extends BaseDao<StockEntity> {

    /**
     * is_add is '1' when a table_self_code row with the same quick_code belongs to :user;
     * otherwise IFNULL gives 0. The keyword matches anywhere in code, so '00' matches '600000'. At
     * most 20 rows come back, ordered by code.
     */
    @VisibleForTesting
    @Query("SELECT code, name, pinyin, market, '' AS belong, last_time,identifier , IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = :user),0) as is_add FROM VIEW_STOCK_CODE AS stock WHERE stock.code LIKE '%' || :keyword || '%' GROUP BY code, market ORDER BY code ASC Limit 20")
    List<StockListItem> loadAllStocks(String keyword,String user);

    @Query("SELECT * FROM TABLE_STOCK")
    List<StockEntity> queryStocks();

    /**
     * A market of 0 turns the CASE into 1 = 1, so any market matches, and the row with the newest
     * last_time is returned.
     */
    @Query("SELECT * FROM TABLE_STOCK WHERE code = :code AND (CASE WHEN :market IS NOT 0 THEN market = :market ELSE 1 = 1 END) ORDER BY last_time DESC")
    StockEntity queryStockEntity(String code, int market);

    @Query("SELECT code,name,pinyin,market,identifier,'' AS belong, 0 AS last_time,0 AS is_add FROM VIEW_STOCK_CODE AS stock WHERE code = :code AND (CASE WHEN :market IS NOT 0 THEN market = :market ELSE 1 = 1 END) GROUP BY code, market ORDER BY last_time DESC Limit 20")
    List<StockListItem> queryStock(String code, int market);

    @Query("SELECT * FROM TABLE_STOCK WHERE code = :code AND name = :name ORDER BY last_time DESC")
    StockEntity queryStockEntity(String name, String code);

    @Query("SELECT * FROM TABLE_STOCK WHERE code = :code AND market = :market")
    LiveData<List<StockEntity>> loadStocks(int code, int market);

    @Query("SELECT * FROM TABLE_STOCK WHERE code LIKE '%' || :keyword || '%' ORDER BY last_time DESC Limit 20")
    LiveData<List<StockEntity>> loadStocks(String keyword);

    @Query("SELECT code, name,pinyin, market, '' AS belong, last_time,identifier , IFNULL((select '1' from table_self_code as self where stock.quick_code = self.quick_code and self.belong = :user),0) as is_add FROM VIEW_STOCK_CODE AS stock WHERE stock.code LIKE '%' || :keyword || '%' GROUP BY code, market ORDER BY code ASC Limit 20")
    LiveData<List<StockListItem>> loadStocks(String keyword,String user);


    /**
     * 按 SqlQueryBuilder 拼出的查询(值以参数传入)取码表
     */
    @RawQuery
    List<StockListItem> queryStock(SupportSQLiteQuery query);
}
