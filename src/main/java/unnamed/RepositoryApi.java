/*
 * Declares the data access behind stock search: the current keyword, the record and search results
 * as LiveData, search history queries and deletion, self-selected stock storage, stock lookup, and
 * raw SQL execution returning Cursors. Search input flows in through setKeyword and setRecord,
 * while views observe the LiveData getters.
 */
package unnamed;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

/**
 * 股票搜索、搜索记录和自选股数据的存取
 */
public interface RepositoryApi {

    LiveData<String> getKeyword();
    LiveData<StockListItem> getRecordStockInfo();
    LiveData<Resource2<List<StockListItem>>> getSearchStockLiveData();
    Cursor cursorSearchHistory(int historyCount);
    void insertStocks(List<StockListItem> stockListItems);
    List<StockListItem> fillSelfStock(List<StockListItem> stockListItems);
    /**
     * Each SQL method has an overload with bind arguments and one without.
     */
    void execSQL(String sql, Object[] bindArgs);
    void execSQL(String sql);
    Cursor querySql(String sql, Object[] bindArgs);
    Cursor querySql(String sql);
    Cursor querySql(SimpleSQLiteQuery sql);
    List<StockListItem> queryStock(SimpleSQLiteQuery sql);
    StockListItem queryStockByName(String stockCode, String stockName);
    /**
     * Looks a stock up by code and market, while queryStockByName takes code and name.
     */
    StockListItem queryStock(String stockCode, int stockMarket);
    void insertLogs(List<StockListItem> stockListItems);
    void insertStock(StockListItem stockListItem);
    MutableLiveData<String> getRecord();
    LiveData<List<StockListItem>> getSearchLogViewLiveData();
    List<StockListItem> querySearchHistory(int historyCount);
    List<StockListItem> querySearchHistoryLike(String stockCode, int historyCount);
    void delAllLog();
    void delLog(List<StockListItem> stockListItems);
    /**
     * Varargs, so one call can add or remove several self-selected stocks.
     */
    void insertSelfStock(StockListItem... stockListItems);
    void deleteSelfStock(StockListItem... stockListItems);
    void deleteAllSelfStock();
    List<StockListItem> querySelfStock();
    void operateSelfCode(StockListItem stockListItem);
    MutableLiveData<StockListItem> getSelfStock();
    void setKeyword(String input);
    void insertLog(StockListItem stockListItem);
    void deleteToSelfCode(StockListItem stockListItem);
    void setRecord();
    void setRecordStockInfo(StockListItem stockListItem);
}
