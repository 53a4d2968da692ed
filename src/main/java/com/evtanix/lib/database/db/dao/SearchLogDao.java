/*
 * Declares Room queries over the search-log table and VIEW_SEARCH_LOG, scoped by a belong value,
 * plus a raw StockListItem query. The view queries keep one row per code and market pair and set
 * is_add to '1' when belong_self equals the requested belong. Where a limit is taken, 0 selects a
 * default cap.
 */
package com.evtanix.lib.database.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import unnamed.BaseDao;
import unnamed.StockListItem;
import unnamed.SearchLogEntity;
import unnamed.SearchLogModel;

@Dao
public interface SearchLogDao extends BaseDao<SearchLogEntity> {
    String TABLE_SEARCH_LOG = "TABLE_SEARCH_LOG";

    @Query("SELECT * FROM " + TABLE_SEARCH_LOG)
    List<SearchLogEntity> loadLogs();

    /**
     * Counts the code/market groups that querySearchHistory would return before its limit, with a
     * null belong compared as ''.
     */
    @Query("SELECT count(*) FROM (SELECT * FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(:belong,'') GROUP BY code, market)")
    int querySearchHistoryCount(String belong);

    /**
     * LIMIT maps 0 to 50, so limit 0 gives at most 50 rows and limit 20 gives at most 20. Newest
     * last_time comes first.
     */
    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(:belong,'') GROUP BY code, market ORDER BY last_time DESC LIMIT (CASE WHEN :limit <> 0 THEN :limit ELSE 50 END)")
    List<SearchLogModel> querySearchHistory(String belong, int limit);

    /**
     * Uses the same SQL as querySearchHistory but returns the raw Cursor, which the caller must
     * close.
     */
    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE belong_search = IFNULL(:belong,'') GROUP BY code, market ORDER BY last_time DESC limit (CASE WHEN :limit <> 0 then :limit ELSE 50 END)")
    Cursor cursorSearchHistory(String belong, int limit);

    /**
     * There is no IFNULL here, so a null belong matches no rows. Room re-runs the query and emits
     * a new list when the observed tables change.
     */
    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE belong_search =:belong GROUP BY code, market ")
    LiveData<List<SearchLogModel>> loadLogs(String belong);

    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE belong_search =:belong GROUP BY code, market ")
    List<SearchLogModel> queryLogs(String belong);

    /**
     * An empty belong drops the filter, and limit 0 means 100. For example, ('', 0) returns up to
     * 100 of the oldest rows across all belong values.
     */
    @Query("SELECT * FROM TABLE_SEARCH_LOG WHERE (CASE WHEN :belong IS NOT '' THEN belong =:belong ELSE 1 = 1 END) ORDER BY last_time ASC LIMIT (CASE WHEN :limit <> 0 THEN :limit ELSE 100 END)")
    List<SearchLogEntity> querySearchHistoryASC(String belong, int limit);

    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE belong_search =:belong AND quick_code =:quickCode GROUP BY code, market ")
    SearchLogModel queryHistory(String belong, String quickCode);

    /**
     * The code is a prefix match through LIKE, so '60' matches every code that starts with 60.
     */
    @Query("SELECT *,(CASE WHEN belong_self = :belong THEN '1' ELSE '0' END) AS is_add FROM VIEW_SEARCH_LOG WHERE code LIKE :code || '%' AND belong_search = IFNULL(:belong,'') GROUP BY code, market ORDER BY last_time DESC LIMIT (CASE WHEN :limit <> 0 THEN :limit ELSE 50 END)")
    List<SearchLogModel> querySearchHistoryLike(String code, String belong, int limit);

    /**
     * 按 SqlQueryBuilder 拼出的查询(值以参数传入)取股票列表
     */
    @RawQuery
    List<StockListItem> queryStock(SupportSQLiteQuery query);
}
