/*
 * Serves stock search, search history and self-selected stock data from the Room-style database,
 * scoped by the user name from DatabaseManager. Callers drive the reactive side by pushing values
 * into the keyword and record LiveData fields; switchMap in the constructor turns each pushed
 * value into a fresh query stream. Write methods either run inside a database transaction on the
 * calling worker thread or queue that transaction on the executor from
 * DBExecutors.getIoExecutor(). The setters use setValue, so they must be called on the main
 * thread, while methods marked WorkerThread block on database access.
 */
package com.evtanix.fun.database.repository;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.fun.database.lifecycle.AbsentLiveData;
import com.evtanix.fun.database.repository.business.StockTask;
import com.evtanix.fun.database.source.HttpSource;
import com.evtanix.fun.database.source.SocketSource;
import com.evtanix.lib.database.db.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.NetworkBoundResource;
import unnamed.ModelMapper;
import unnamed.PinYinEntity;
import unnamed.RepositoryApi;
import unnamed.Resource2;
import unnamed.SearchDataSource;
import unnamed.SearchLogEntity;
import unnamed.SearchLogModel;
import unnamed.SelfCodeEntity;
import unnamed.SelfCodeModel;
import unnamed.StockEntity;
import unnamed.StockListItem;
import unnamed.StockNameUtils;

public class DataRepository implements RepositoryApi {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance; the public constructor still lets other instances exist beside it.
     */
    public static volatile DataRepository sInstance;
    public final AppDatabase mDatabase;
    /**
     * Cap on stored search log rows per user name; insertLogs deletes the surplus once the count
     * goes above it.
     */
    public final int SEARCH_LOG_MAX = 50;

    /**
     * Setting a value here makes searchStockLiveData switch to a new search for that value.
     */
    public MutableLiveData<String> keyword = new MutableLiveData<>();
    public MutableLiveData<StockListItem> recordStockInfo = new MutableLiveData<>();
    /**
     * Holds the user name set by setRecord; each new value reloads searchLogViewLiveData.
     */
    public MutableLiveData<String> record = new MutableLiveData<>();
    public MutableLiveData<StockListItem> selfStock = new MutableLiveData<>();

    public LiveData<Resource2<List<StockListItem>>> searchStockLiveData;

    public final LiveData<List<StockListItem>> searchLogViewLiveData;

    public LiveData<Resource2<List<StockListItem>>> selfStockLiveData;

    /**
     * Lazily builds the shared instance from AppDatabase.getInstance(); the second null check
     * inside the lock stops two racing threads from both constructing it.
     */
    public static DataRepository getInstance() {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(AppDatabase.getInstance());
                }
            }
        }
        return sInstance;
    }

    public DataRepository(AppDatabase database) {
        mDatabase = database;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // switchMap keeps only the stream for the latest keyword, so a result for an older keyword
        // stops reaching observers once a new keyword is set.
        searchStockLiveData = Transformations.switchMap(keyword, key -> {
            // TextUtils.isEmpty is true for both null and "", so clearing the keyword yields the
            // absent stream instead of a search.
            if (TextUtils.isEmpty(key)) {
                return AbsentLiveData.create();
            } else {
                return new NetworkBoundResource<List<StockListItem>>() {
                    @NonNull
                    @Override
                    public LiveData<Resource2<List<StockListItem>>> createCall(SearchDataSource<List<StockListItem>> source) {
                        // The keyword captured when this resource was built is passed to each
                        // source, not the keyword current at call time.
                        return source.createCall(key);
                    }

                    @NonNull
                    @Override
                    public LiveData<List<StockListItem>> loadFromDb() {
                        // Reads cached stocks for this keyword limited to the current user name,
                        // read from DatabaseManager when this method runs.
                        return mDatabase.stockCodeDao().loadStocks(key, databaseManager.getUserName());
                    }

                    @Override
                    public void saveCallResult(@NonNull List<StockListItem> entity) {
                        // Stores the fetched list through insertStocks inside one transaction, so
                        // a failure partway leaves none of that batch written.
                        mDatabase.runInTransaction(() -> {
                            insertStocks(entity);
                        });
                    }

                    // Both fetch checks return true whatever the cached data holds.
                    @Override
                    public boolean shouldFetch(@Nullable List<StockListItem> data, @Nullable SearchDataSource source) {
                        return true;
                    }

                    @Override
                    public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> data) {
                        return true;
                    }
                }.addSource(new HttpSource())
                        .addSource(new SocketSource())
                        .asLiveData();
            }
        });

        // The record value only acts as a trigger; the query below reads the user name from
        // DatabaseManager again rather than using the value.
        searchLogViewLiveData = Transformations.switchMap(record, value -> {
            if (value == null) {
                return AbsentLiveData.create();
            } else {
                // Maps each emitted list of SearchLogModel rows to StockListItem objects, keeping
                // the DAO's order; an empty list maps to an empty list.
                return Transformations.map(mDatabase.searchLogDao().loadLogs(databaseManager.getUserName()), input -> {
                    List<StockListItem> stockListItems = new ArrayList<>(input.size());
                    for (SearchLogModel searcLogModel : input) {
                        stockListItems.add(ModelMapper.toStockListItem(searcLogModel));
                    }
                    return stockListItems;
                });
            }
        });
    }

    /**
     * 将数据库内存拼音映射表中的数据处理成列表显示
     */
    private StockListItem processStockPinyin(StockEntity stockEntity) {
        // Returns null when the entity is null, so callers of queryStockByName and queryStock get
        // null for an unknown stock.
        StockListItem stockListItem = null;
        if (stockEntity != null) {
            PinYinEntity pinYinEntity = mDatabase.pinYinDao().queryPinyinWithMerge(stockEntity.quickCode);
            // With a pinyin row found by quickCode, the item is built from both entities; without
            // one, from the stock entity alone.
            stockListItem = pinYinEntity != null ? ModelMapper.toStockListItem(stockEntity, pinYinEntity) : ModelMapper.toStockListItem(stockEntity);
        }
        return stockListItem;
    }

    @Override
    public LiveData<String> getKeyword() {
        return keyword;
    }

    @Override
    public LiveData<StockListItem> getRecordStockInfo() {
        return recordStockInfo;
    }

    @Override
    public LiveData<Resource2<List<StockListItem>>> getSearchStockLiveData() {
        return searchStockLiveData;
    }

    /**
     * Returns an open Cursor that the caller owns and must close.
     */
    @Override
    public Cursor cursorSearchHistory(int historyCount) {
        return mDatabase.searchLogDao().cursorSearchHistory(DatabaseManager.getInstance().getUserName(), historyCount);
    }

    /**
     * Delegates the batch insert to StockTask.InsertStocks; the searchStockLiveData resource calls
     * this from inside its own transaction.
     */
    @Override
    @WorkerThread
    public void insertStocks(List<StockListItem> stockListItems) {
        new StockTask.InsertStocks(mDatabase).get(stockListItems);
    }

    /**
     * Marks in place each item that equals some self stock by setting selfFlag to 1 and returns
     * the same list; items without a match keep their existing flag. The nested loop costs up to
     * items times self stocks comparisons, e.g. 3 items against 2 self stocks is at most 6 equals
     * calls.
     */
    @WorkerThread
    @Override
    public List<StockListItem> fillSelfStock(List<StockListItem> stockListItems) {
        List<StockListItem> selfStockList = querySelfStock();
        for (StockListItem stockListItem : stockListItems) {
            for (StockListItem selfStockListItem : selfStockList) {
                if (stockListItem.equals(selfStockListItem)) {
                    stockListItem.selfFlag = 1;
                    break;
                }
            }
        }
        return stockListItems;
    }

    /**
     * Runs the statement on the writable database inside a transaction so it commits or rolls back
     * as one unit.
     */
    @WorkerThread
    @Override
    public void execSQL(String sql, Object[] bindArgs) {
        mDatabase.runInTransaction(() -> mDatabase.getOpenHelper().getWritableDatabase().execSQL(sql, bindArgs));
    }

    @WorkerThread
    @Override
    public void execSQL(String sql) {
        mDatabase.runInTransaction(() -> mDatabase.getOpenHelper().getWritableDatabase().execSQL(sql));
    }

    /**
     * Read queries go to the readable database without a transaction; each returned Cursor must be
     * closed by the caller.
     */
    @Override
    public Cursor querySql(String sql, Object[] bindArgs) {
        return mDatabase.getOpenHelper().getReadableDatabase().query(sql, bindArgs);
    }

    @Override
    public Cursor querySql(String sql) {
        return mDatabase.getOpenHelper().getReadableDatabase().query(sql);
    }

    @Override
    public Cursor querySql(SimpleSQLiteQuery sql) {
        return mDatabase.getOpenHelper().getReadableDatabase().query(sql);
    }

    @WorkerThread
    @Override
    public List<StockListItem> queryStock(SimpleSQLiteQuery sql) {
        return mDatabase.stockCodeDao().queryStock(sql);
    }

    @WorkerThread
    @Override
    public StockListItem queryStockByName(String stockCode, String stockName) {
        return processStockPinyin(mDatabase.stockCodeDao().queryStockEntity(stockCode, stockName));
    }

    @WorkerThread
    @Override
    public StockListItem queryStock(String stockCode, int stockMarket) {
        return processStockPinyin(mDatabase.stockCodeDao().queryStockEntity(stockCode, stockMarket));
    }

    /***********************************************************
     * 搜索历史记录
     ***********************************************************/

    @Override
    public void insertLogs(List<StockListItem> stockListItems) {
        DBExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            for (StockListItem item : stockListItems) {
                SearchLogEntity entity = new SearchLogEntity(item, databaseManager.getUserName());
                // An existing log row is found by quickCode and belong; reusing its searchLogId
                // makes update rewrite that row instead of adding a duplicate.
                SearchLogModel model = mDatabase.searchLogDao().queryHistory(entity.quickCode, entity.belong);
                if (model != null) {
                    entity.searchLogId = model.searchLogId;
                    mDatabase.searchLogDao().update(entity);
                } else {
                    mDatabase.searchLogDao().insert(entity);
                }
                // The trim runs after every item, so the cap holds throughout the batch. Example:
                // with 53 rows the surplus is 53 - 50 = 3, so the 3 rows from
                // querySearchHistoryASC are deleted, leaving 50.
                int searchHistoryCount = mDatabase.searchLogDao().querySearchHistoryCount(databaseManager.getUserName());
                if (searchHistoryCount > SEARCH_LOG_MAX) {
                    List<SearchLogEntity> logEntities = mDatabase.searchLogDao().querySearchHistoryASC(databaseManager.getUserName(), searchHistoryCount - SEARCH_LOG_MAX);
                    if (logEntities.size() > 0) {
                        for (SearchLogEntity logEntity : logEntities) {
                            mDatabase.searchLogDao().delete(logEntity);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Hands the single insert to StockTask.InsertStock, which is marked as callable from any
     * thread.
     */
    @AnyThread
    @Override
    public void insertStock(StockListItem stockListItem) {
        new StockTask.InsertStock(mDatabase).execute(stockListItem);
    }

    @Override
    public MutableLiveData<String> getRecord() {
        return record;
    }

    @Override
    public LiveData<List<StockListItem>> getSearchLogViewLiveData() {
        return searchLogViewLiveData;
    }

    /**
     * Maps up to historyCount history rows for the current user to list items, in the order the
     * DAO returns them.
     */
    @WorkerThread
    @Override
    public List<StockListItem> querySearchHistory(int historyCount) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<SearchLogModel> searchLogList = mDatabase.searchLogDao().querySearchHistory(databaseManager.getUserName(), historyCount);
        List<StockListItem> searchLogViewEntities = new ArrayList<>(searchLogList.size());
        for (int i = 0; i < searchLogList.size(); i++) {
            searchLogViewEntities.add(ModelMapper.toStockListItem(searchLogList.get(i)));
        }
        return searchLogViewEntities;
    }

    /**
     * 模糊搜索历史记录
     *
     * @param stockCode    查询条件
     * @param historyCount 多返回几个
     */
    @WorkerThread
    @Override
    public List<StockListItem> querySearchHistoryLike(String stockCode, int historyCount) {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<SearchLogModel> searchLogList = mDatabase.searchLogDao().querySearchHistoryLike(stockCode, databaseManager.getUserName(), historyCount);
        List<StockListItem> searchLogViewEntities = new ArrayList<>(searchLogList.size());
        for (int i = 0; i < searchLogList.size(); i++) {
            searchLogViewEntities.add(ModelMapper.toStockListItem(searchLogList.get(i)));
        }
        return searchLogViewEntities;
    }

    /**
     * The statement has no WHERE clause, so it removes the log rows of every user name, not just
     * the current one.
     */
    @WorkerThread
    @Override
    public void delAllLog() {
        execSQL("DELETE FROM TABLE_SEARCH_LOG");
    }

    /**
     * Runs synchronously in a transaction; items with no matching log row are skipped, and a
     * match's searchLogId is copied so delete targets that stored row.
     */
    @WorkerThread
    @Override
    public void delLog(List<StockListItem> stockListItems) {
        mDatabase.runInTransaction(() -> {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            for (StockListItem stockListItem : stockListItems) {
                SearchLogEntity logEntity = new SearchLogEntity(stockListItem, databaseManager.getUserName());
                SearchLogModel searchLogModel = mDatabase.searchLogDao().queryHistory(logEntity.quickCode, logEntity.belong);
                if (searchLogModel != null) {
                    logEntity.searchLogId = searchLogModel.searchLogId;
                    mDatabase.searchLogDao().delete(logEntity);
                }
            }
        });
    }

    /***********************************************************
     * 自选股数据
     ***********************************************************/

    @AnyThread
    @Override
    public void insertSelfStock(StockListItem... stockListItems) {
        DBExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            for (StockListItem stockListItem : stockListItems) {
                stockListItem.name = StockNameUtils.removeStars(stockListItem.name);
                // Insert-update
                if (mDatabase.stockCodeDao().queryStockEntity(stockListItem.code, stockListItem.market) == null) {
                    StockEntity stockEntity = new StockEntity(stockListItem);
                    stockEntity.refreshDerivedFields();
                    mDatabase.stockCodeDao().insert(stockEntity);
                    // The pinyin text is the item's name, or the normalized upper-case stock
                    // entity name when the item's name is empty.
                    PinYinEntity pinYinEntity = new PinYinEntity(stockEntity.quickCode, TextUtils.isEmpty(stockListItem.name) ? StockNameUtils.normalizeCodeUpper(stockEntity.name) : stockListItem.name);
                    mDatabase.pinYinDao().insert(pinYinEntity);
                }
                // Self stock rows are keyed by buildStockKey plus the user name; an existing row
                // is passed to update as loaded, otherwise a new row is inserted.
                SelfCodeEntity origin = mDatabase.selfCodeDao().queryStock(StockNameUtils.buildStockKey(stockListItem), databaseManager.getUserName());
                if (origin != null) {
                    mDatabase.selfCodeDao().update(origin);
                } else {
                    SelfCodeEntity selfCodeEntity = new SelfCodeEntity(stockListItem, databaseManager.getUserName());
                    mDatabase.selfCodeDao().insert(selfCodeEntity);
                }
            }
        }));
    }

    /**
     * Queues the deletes as one transaction; items not found in the current user's self stocks are
     * skipped.
     */
    @AnyThread
    @Override
    public void deleteSelfStock(StockListItem... stockListItems) {
        DBExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            for (StockListItem stockListItem : stockListItems) {
                SelfCodeEntity origin = mDatabase.selfCodeDao().queryStock(StockNameUtils.buildStockKey(stockListItem), databaseManager.getUserName());
                if (origin != null) {
                    mDatabase.selfCodeDao().delete(origin);
                }
            }
        }));
    }

    @AnyThread
    @Override
    public void deleteAllSelfStock() {
        DBExecutors.getIoExecutor().execute(() -> mDatabase.runInTransaction(() -> {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            // Loads all self stock rows for the current user as an array and deletes them in one
            // DAO call; a null result deletes nothing.
            SelfCodeEntity[] origin = mDatabase.selfCodeDao().queryStocksAsArray(databaseManager.getUserName());
            if (origin != null) {
                mDatabase.selfCodeDao().delete(origin);
            }
        }));
    }

    /**
     * 查询自选股
     */
    @WorkerThread
    @Override
    public List<StockListItem> querySelfStock() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        List<SelfCodeModel> list = mDatabase.selfCodeDao().queryStocks(databaseManager.getUserName());
        List<StockListItem> listStock = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            listStock.add(ModelMapper.toStockListItem(list.get(i)));
        }
        return listStock;
    }

    /**
     * setValue must be called on the main thread; observers of selfStock get the item.
     */
    @Override
    public void operateSelfCode(StockListItem stockListItem) {
        selfStock.setValue(stockListItem);
    }

    @Override
    public MutableLiveData<StockListItem> getSelfStock() {
        return selfStock;
    }

    /**
     * Main thread only, since it uses setValue; an empty or null input clears searchStockLiveData
     * to the absent stream.
     */
    @Override
    public void setKeyword(String input) {
        keyword.setValue(input);
    }

    /**
     * Wraps the item in an immutable single-element list, which works because insertLogs only
     * iterates over it.
     */
    @Override
    public void insertLog(StockListItem stockListItem) {
        insertLogs(Collections.singletonList(stockListItem));
    }

    @Override
    public void deleteToSelfCode(StockListItem stockListItem) {
    }

    /**
     * Pushes the current user name into record, which triggers a reload of searchLogViewLiveData;
     * main thread only.
     */
    @Override
    public void setRecord() {
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        record.setValue(databaseManager.getUserName());
    }

    @Override
    public void setRecordStockInfo(StockListItem stockListItem) {
        recordStockInfo.setValue(stockListItem);
    }

}
