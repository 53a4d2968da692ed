/*
 * Static front door to the app's local storage. It holds four shared objects: a stock-list cache,
 * a self-stock manager, a database service and an old-log reader. init() must run before the other
 * methods, and clearCaches() drops three of them again. Most methods null-check the field they
 * need and return an empty list, null, false or 0 while it is unset. The methods that add or
 * delete a self-stock by request also write sync fields into RuntimeDataManager. They then send a
 * reqctrl text command through MiddlewareProxy.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.StockListCacheManager;
import com.evtanix.middleware.database.DatabaseOldLogReader;
import com.evtanix.middleware.database.DatabaseService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import unnamed.RuntimeDataManager;
import unnamed.SelfStockChangeListener;
import unnamed.SelfStockListener;
import unnamed.SelfStockManager;
import unnamed.StockListItem;
import unnamed.ToastUtil;

import static unnamed.OptionalValue.ofNullable;

/**
 * 使用该类简化对存储相关 API （{@link SelfStockManager}、{@link DatabaseService}、
 * {@link StockListCacheManager}）的调用。
 */
public final class HXStorageService {
    /**
     * Shared by every static method. init() fills it and clearCaches() clears its contents and
     * nulls it.
     */
    public static StockListCacheManager stockListCache;
    public static SelfStockManager selfStockManager;
    public static DatabaseService dbService;
    /**
     * Rebuilt on each init() call and not touched by clearCaches().
     */
    public static DatabaseOldLogReader oldLogReader;

    /**
     * Count passed to the search-history query that trimSearchHistory deletes from.
     */
    public static final int maxHistoryCount = 50;

    public static DatabaseService getDatabaseService() {
        return dbService;
    }

    public static DatabaseService getDbService() {
        return dbService;
    }

    /**
     * Existing instances are reused, but oldLogReader is replaced every time. Both database init
     * calls also run again on each call, so repeated calls re-initialise the same DatabaseService.
     */
    public static void init() {
        oldLogReader = new DatabaseOldLogReader(getContext());
        if (dbService == null) {
            dbService = new DatabaseService();
        }
        dbService.initDatabaseManager(getContext());
        dbService.initNewsRepository(getContext());

        if (selfStockManager == null) {
            selfStockManager = new SelfStockManager();
        }
        if (stockListCache == null) {
            stockListCache = StockListCacheManager.getInstance();
        }
    }

    /**
     * After this, storage methods fall back to their empty results until init() runs again. Only
     * the stock cache gets an explicit clearCache() before being dropped.
     */
    public static void clearCaches() {
        dbService = null;
        selfStockManager = null;
        if (stockListCache != null) {
            stockListCache.clearCache();
        }
        stockListCache = null;
    }

    // 自选股：自选保存

    public static void addSelfStock(StockListItem stockItem) {
        DatabaseService dbs = getDatabaseService();
        // Does nothing when the database service is unset, so the insert is silently skipped
        // before init().
        ofNullable(dbs).ifPresent(it -> {
            it.getDataRepository().insertSelfStock(stockItem);
        });
    }

    public static void addSelfStocks(StockListItem[] stockItems) {
        DatabaseService dbs = getDatabaseService();
        ofNullable(dbs).ifPresent(it -> {
            it.getDataRepository().insertSelfStock(stockItems);
        });
    }

    public static void deleteSelfStock(StockListItem stockItem) {
        ofNullable(dbService).ifPresent(it -> {
            it.getDataRepository().deleteSelfStock(stockItem);
        });
    }

    public static void deleteAllSelfStocks() {
        ofNullable(dbService).ifPresent(it -> {
            it.getDataRepository().deleteAllSelfStock();
        });
    }

    public static List<StockListItem> loadSelfStocks() {
        DatabaseService dbs = getDatabaseService();
        // orElseGet gives a fresh ArrayList that callers may modify. The search-history methods
        // below return the shared immutable empty list instead.
        return ofNullable(dbs).map(it -> {
            return it.getDataRepository().querySelfStock();
        }).orElseGet(ArrayList::new);
    }

    public static List<StockListItem> getSearchHistory(int num) {
        DatabaseService dbs = getDatabaseService();
        return ofNullable(dbs).map(it -> {
            return it.getDataRepository().querySearchHistory(num);
        }).orElse(Collections.emptyList());
    }

    public static List<StockListItem> getSearchHistoryLike(int num) {
        DatabaseService dbs = getDatabaseService();
        return ofNullable(dbs).map(it -> {
            // The "43" argument is passed through unchanged and is the same value
            // trimSearchHistory uses.
            return it.getDataRepository().querySearchHistoryLike("43", num);
        }).orElse(Collections.emptyList());
    }

    /**
     * Returns null, not an empty cursor, when the database is unset, so callers must null-check.
     */
    public static Cursor getSearchHistoryCursor(int num) {
        DatabaseService dbs = getDatabaseService();
        return ofNullable(dbs).map(it -> {
            return it.getDataRepository().cursorSearchHistory(num);
        }).orElse(null);
    }

    /**
     * The delete runs on DBExecutors' IO executor. The callback runs only through onSuccess, so it
     * is not called inline from this method.
     */
    public static void clearLogs(Runnable runnable) {
        DBExecutors.executeIo(new DBExecutors.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // The service is looked up inside the background task, so it reflects the field at
                // run time rather than at the call.
                ofNullable(getDatabaseService()).ifPresent(it -> {
                    it.getDataRepository().delAllLog();
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                if (runnable != null) runnable.run();
            }
        });
    }

    public static void markNewsRead(long id, String userId, long clickTime) {
        DatabaseService dbs = getDatabaseService();
        ofNullable(dbs).ifPresent(it -> {
            it.getNewsRepository().insertOrUpdateNewsRead(id, userId, clickTime);
        });
    }

    /**
     * Falls back to 0 when no database service exists.
     */
    @WorkerThread
    public static int getNewsState(long id, String userId) {
        DatabaseService dbs = getDatabaseService();
        return ofNullable(dbs).map(it -> {
            return it.getNewsRepository().queryNewsState(id, userId);
        }).orElse(0);
    }


    // 自选股

    public static void addObserver(SelfStockChangeListener observer) {
        if (selfStockManager != null) {
            selfStockManager.addObserver(observer);
        }
    }

    /**
     * Same effect as addObserver. Both register through selfStockManager.addObserver.
     */
    public static void addListener(SelfStockChangeListener listener) {
        if (selfStockManager != null) {
            selfStockManager.addObserver(listener);
        }
    }

    public static void removeListener(SelfStockChangeListener listener) {
        if (selfStockManager != null) {
            selfStockManager.removeObserver(listener);
        }
    }

    /**
     * 自选股列表整体变化(替换、清空、删除一只)时收到通知的唯一监听者
     */
    public static void setSelfStockListener(SelfStockListener listener) {
        if (selfStockManager != null) {
            selfStockManager.setListener(listener);
        }
    }

    public static void resetSelfStockManager() {
        if (selfStockManager != null) {
            selfStockManager.clearSelfStocks();
        }
    }

    /**
     * This three-argument overload adds a stock. The two-argument overload below removes one, so
     * argument count decides the action.
     */
    public static void updateSelfStock(String code, String key, String market) {
        if (selfStockManager != null) {
            selfStockManager.addSelfStock(code, key, market);
        }
    }

    public static void updateSelfStock(String code, String market) {
        if (selfStockManager != null) {
            selfStockManager.removeSelfStock(code, market);
        }
    }

    /**
     * The three arrays are passed together to replaceSelfStocks, which replaces the whole list.
     */
    public static void updateSelfStockOrder(String[] codes, String[] keys, String[] markets) {
        if (selfStockManager != null) {
            selfStockManager.replaceSelfStocks(codes, keys, markets);
        }
    }

    public static void removeCachedStock(String member) {
        if (stockListCache != null) {
            stockListCache.removeStock(member);
        }
    }

    public static void refreshSelfStockCache() {
        if (selfStockManager != null) {
            selfStockManager.refreshFromServer();
        }
    }

    /**
     * Returns false both when the stock is absent and when the manager is unset.
     */
    public static boolean hasSelfStock(String code, String market) {
        if (selfStockManager != null) {
            return selfStockManager.containsStock(code, market);
        }
        return false;
    }

    /**
     * 按当前自选股标出列表中各项是否已加自选
     */
    public static void fillSelfStock(List<StockListItem> items) {
        // A null list is ignored, and null entries are skipped one by one.
        if (items == null) {
            return;
        }
        for (StockListItem item : items) {
            if (item != null) {
                // marketId is turned into text for the lookup, e.g. marketId 17 becomes "17".
                item.setChecked(hasSelfStock(item.stockCode, String.valueOf(item.marketId)));
            }
        }
    }

    /**
     * Returns null when the manager is unset, while getSelfStockCount returns 0 in the same case.
     */
    public static Vector<StockListItem> getSelfStockList() {
        if (selfStockManager != null) {
            return selfStockManager.getSelfStocks();
        }
        return null;
    }

    /**
     * 自选股统计个数
     */
    public static int getSelfStockCount() {
        if (selfStockManager == null) {
            return 0;
        }
        return selfStockManager.getSelfStocks().size();
    }

    /**
     * Null when the manager is unset.
     */
    public static String[][] getSelfStockTable(){
        if (selfStockManager != null) {
            return selfStockManager.getStockArray();
        }
        return null;
    }

    /**
     * Calls the same refreshFromServer as refreshSelfStockCache but is marked for worker threads.
     */
    @WorkerThread
    public static void reloadSelfStocks() {
        if (selfStockManager != null) {
            selfStockManager.refreshFromServer();
        }
    }


    // Context

    public static Context getContext() {
        return HexinApplication.getHxApplication();
    }

    // StockListCacheManager

    public static void saveStock(EQBasicStockInfo info) {
        // A null or failed-validation info is dropped before either the cache or the database is
        // touched.
        if (info == null) {
            return;
        }
        if (!HexinUtils.isStockInfoValidate(info)) {
            return;
        }
        // The cache receives every valid info.
        if (stockListCache != null) {
            stockListCache.cacheStockInfo(info);
            stockListCache.updateStockList(info);
        }
        // info is non-null here, so the filter alone decides. Only entries with a non-empty name
        // other than "--" and a non-empty market reach the database insert.
        ofNullable(info)
                .filter(it -> {
                    return !TextUtils.isEmpty(it.mStockName)
                            && !"--".equals(it.mStockName)
                            && !TextUtils.isEmpty(it.mMarket);
                })
                .ifPresent(it -> {
                    DatabaseService dbs = getDatabaseService();
                    ofNullable(dbs).ifPresent(db -> {
                        db.getDataRepository().insertStock(EQBasicStockInfo.converter(it));
                    });
                });
    }

    /**
     * Valid entries go to the cache one by one. A stricter subset is then written to the database
     * in one batch.
     */
    public static void insertStocks2(List<EQBasicStockInfo> stocks) {
        if (stocks == null) {
            return;
        }
        Stream.of(stocks)
                .filter(HexinUtils::isStockInfoValidate)
                .forEach(it -> {
                    ofNullable(stockListCache).ifPresent(cache -> {
                        cache.cacheStockInfo(it);
                        cache.updateStockList(it);
                    });
                });

        // Validation runs again here to build a separate list for the database pass.
        List<EQBasicStockInfo> localStockList = Stream.of(stocks)
                .filter(HexinUtils::isStockInfoValidate)
                .collect(Collectors.toList());
        if (localStockList != null) {
            // Example: a valid entry whose name is "--" is cached above but left out of
            // stockItemList.
            List<StockListItem> stockItemList = Stream.of(localStockList)
                    .filter(it -> {
                        return it.isStockCodeValiable()
                                && it.isStockNameValiable()
                                && !"--".equals(it.mStockName)
                                && !TextUtils.isEmpty(it.mMarket);
                    })
                    .map(EQBasicStockInfo::converter)
                    .collect(Collectors.toList());
            DatabaseService dbs = getDatabaseService();
            ofNullable(dbs).ifPresent(db -> {
                db.getDataRepository().insertStocks(stockItemList);
            });
        }
    }

    /**
     * Returns null for a null argument, an invalid code, or a missing cache.
     */
    public static EQBasicStockInfo getCachedStockInfo(EQBasicStockInfo code) {
        if (code != null && code.isStockCodeValiable() && stockListCache != null) {
            return stockListCache.getStockInfo(code);
        }
        return null;
    }

    /**
     * An empty or null code returns null without asking the cache.
     */
    public static String queryCachedStock(String code, String market) {
        if (code == null || "".equals(code) || stockListCache == null) {
            return null;
        }
        return stockListCache.getStockNameByMarket(code, market);
    }

    @Deprecated
    public static String getCachedStockName(String code) {
        if (stockListCache == null) {
            return null;
        }
        return stockListCache.getStockName(code);
    }

    public static String queryStockCache(String key) {
        if (stockListCache == null) {
            return null;
        }
        return stockListCache.getStockMarket(key);
    }

    /**
     * Delegates to addStockIfAbsent, so this call may change the cache. Its boolean is returned as
     * is, or false when there is no cache.
     */
    public static boolean containsStock(EQBasicStockInfo tmpInfo) {
        if (stockListCache != null) {
            return stockListCache.addStockIfAbsent(tmpInfo);
        }
        return false;
    }

    /**
     * The cached list is tried first. Only when it yields no entry is the database queried by code
     * and name.
     */
    public static String getStockMarket(EQBasicStockInfo mEqInfo) {
        String market = null;
        EQBasicStockInfo temp = null;
        if (stockListCache != null) {
            temp = stockListCache.findStockInList(mEqInfo);
            if (temp != null) {
                market = temp.mMarket;
            }
        }
        if (temp == null) {
            // marketType is turned into text, e.g. 5 becomes "5". A missing database row, or a
            // code or name that is empty, leaves market null.
            market = ofNullable(mEqInfo).map(HXStorageService::queryStockInfo).map(it -> {
                return "" + it.marketType;
            }).orElse(null);
            // A found market is written back into mEqInfo and the cache, so the next call is
            // answered from the list.
            if (market != null && !TextUtils.isEmpty(market)) {
                mEqInfo.mMarket = market;
                stockListCache.updateStockList(mEqInfo);//更新缓存数据
            }
        }
        return market;
    }

    /**
     * 按 &lt;code&gt; 和 &lt;marketCode&gt; 获取股票 &lt;name&gt;
     */
    public static String getStockName(EQBasicStockInfo eqInfo) {
        // Looks up by both code and market, and returns null when there is no cache.
        if (eqInfo == null) {
            return null;
        }
        return stockListCache != null ? stockListCache
                .getStockNameByMarket(eqInfo.mStockCode, eqInfo.mMarket) : null;
    }

    public static String getMarketCode(String stockCode, String stockName) {
        // Code and name are joined so a filter entry can match the end of the pair. For code
        // "000001" and name "AB", a filter "1AB" would match.
        String stock = stockCode + stockName;
        String[] nameFilter = getContext().getResources().getStringArray(R.array.weituo_chicang_same_code_filter);
        String[] marketCodes = getContext().getResources().getStringArray(R.array.weituo_chicang_same_code_marketcode);
        // The two resource arrays are paired by index. The first filter that matches decides, and
        // its market code at the same index is returned.
        for (int i = 0; i < nameFilter.length; i++) {
            if (stock.endsWith(nameFilter[i])) {
                return marketCodes[i];
            }
        }
        //从缓存或数据库查询市场代码
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
        // When no filter matches, the market comes from getStockMarket, which may also update the
        // cache.
        return getStockMarket(stockInfo);
    }

    // DatabaseOldLogReader

    public static DatabaseOldLogReader getOldLogReader() {
        return oldLogReader;
    }

    // Log
    public static void insertLog(EQBasicStockInfo info) {
        // The info is converted and inserted without the stockCode and marketType checks that the
        // other log methods apply.
        ofNullable(dbService).ifPresent(it -> {
            it.getDataRepository().insertLog(EQBasicStockInfo.converter(info));
        });
    }

    /**
     * Entries are converted first and then filtered. An item with an empty code or marketType 0 is
     * dropped, and an empty result skips the database call.
     */
    public static void insertLogs2(List<EQBasicStockInfo> infos) {
        if (infos != null) {
            List<StockListItem> logList = Stream.of(infos)
                    .map(EQBasicStockInfo::converter)
                    .filter(it -> {
                        return !TextUtils.isEmpty(it.stockCode)
                                && it.marketType != 0;
                    })
                    .collect(Collectors.toList());
            if (logList != null && logList.size() != 0) {
                ofNullable(dbService).ifPresent(it -> {
                    it.getDataRepository().insertLogs(logList);
                });
            }
        }
    }

    /**
     * A null item, an empty code or marketType 0 makes this a no-op.
     */
    public static void insertLog(StockListItem it) {
        ofNullable(it)
                .filter(item -> {
                    return !TextUtils.isEmpty(item.stockCode)
                            && item.marketType != 0;
                })
                .ifPresent(item -> {
                    ofNullable(dbService).ifPresent(dbs -> {
                        dbs.getDataRepository().insertLog(item);
                    });
                });
    }

    /**
     * Same filter as insertLogs2 but applied to items that are already StockListItem. The batch
     * insert runs only when at least one item passes.
     */
    public static void insertLogList(List<StockListItem> infoList) {
        if (infoList != null) {
            List<StockListItem> stockItemList = Stream.of(infoList)
                    .filter(it -> {
                        return !TextUtils.isEmpty(it.stockCode)
                                && it.marketType != 0;
                    })
                    .collect(Collectors.toList());
            if (stockItemList != null && stockItemList.size() != 0) {
                ofNullable(dbService).ifPresent(it -> {
                    it.getDataRepository().insertLogs(stockItemList);
                });
            }
        }
    }

    /**
     * Runs on the IO executor. It queries up to maxHistoryCount (50) entries with the same "43"
     * argument as getSearchHistoryLike, then passes that list to delLog.
     */
    public static void trimSearchHistory(Runnable done) {
        DBExecutors.executeIo(new DBExecutors.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                ofNullable(HXStorageService.getDatabaseService()).map(service -> {
                    return service.getDataRepository().querySearchHistoryLike("43", maxHistoryCount);
                }).ifPresent(list -> {
                    // The service is read from the static field a second time here rather than
                    // reused from the map step above.
                    HXStorageService.getDatabaseService().getDataRepository().delLog(list);
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /**
     * Null when the database is unset or returns no row.
     */
    public static StockListItem queryStockByCode(String stockCode, int marketType) {
        return ofNullable(dbService).map(it -> {
            return it.getDataRepository().queryStock(stockCode, marketType);
        }).orElse(null);
    }

    /**
     * Both code and name must be non-empty, because the lookup uses the pair.
     */
    public static StockListItem queryStockInfo(EQBasicStockInfo info) {
        if (TextUtils.isEmpty(info.mStockCode) || TextUtils.isEmpty(info.mStockName)) {
            return null;
        }
        return ofNullable(dbService).map(it -> {
            return it.getDataRepository().queryStockByName(info.mStockCode, info.mStockName);
        }).orElse(null);
    }

    /**
     * Passes the raw SQL text straight to the repository. It returns null with no database
     * service.
     */
    public static Cursor queryCursorBySql(String sql) {
        return ofNullable(dbService).map(it -> {
            return it.getDataRepository().querySql(sql);
        }).orElse(null);
    }

    public static Cursor queryCursor(SimpleSQLiteQuery sql) {
        return ofNullable(dbService).map(it -> {
            return it.getDataRepository().querySql(sql);
        }).orElse(null);
    }

    /**
     * 自选股增加
     */
    public static boolean addSelfStock(int requestId, int frameId, EQBasicStockInfo eqInfo, boolean reqCtrlId) {
        // Unpacks code, name and market from the info and delegates to the full overload.
        return addSelfStock(requestId, frameId, eqInfo.mStockCode, eqInfo.mStockName, eqInfo.mMarket, reqCtrlId);
    }

    /**
     * Without the flag argument, reqCtrlId defaults to true, so the toast setting in
     * RuntimeDataManager is left unchanged.
     */
    public static boolean addSelfStock(int requestId, int frameId, String code, String name, String marketCode) {
        return addSelfStock(requestId, frameId, code, name, marketCode, true);
    }

    /**
     * Returns true only when a 1401 request was sent. Every false return first shows a toast.
     */
    public static boolean addSelfStock(int requestId, int frameId, String code, String name, String marketCode, boolean reqCtrlId) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // Only a false flag is written. A true flag leaves whatever value the manager already
        // holds.
        if (!reqCtrlId && manager != null) {
            manager.setZXGRequestIsShowToast(reqCtrlId);
        }
        // A null code clears the three sync fields and shows the same repeat message as an
        // already-added stock.
        if (code == null) {
            if (manager != null) {
                manager.setSyncSelfCodeName("");
                manager.setSyncSelfStockCode("");
                manager.setSyncSelfMarketCode("");
            }
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.tip_add_selfstock_repeat), 2000, 0).show();
            return false;
        }
        // Example: with 600 stocks already saved, 600 >= 600 rejects the add, while 599 lets it
        // through.
        int maxLimit = 600;
        if (HXStorageService.getSelfStockCount() >= maxLimit) {
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.selfcode_reach_max), 2000, 0).show();
            return false;
        }
        // The sync fields are filled before the request is sent, so they describe the stock that
        // request is about.
        if (!MiddlewareProxy.isSelfStock(code, marketCode)) {
            if (manager != null) {
                manager.setSyncSelfCodeName(name);
                manager.setSyncSelfStockCode(code);
                manager.setSyncSelfMarketCode(marketCode);
            }
            // For code "000001" and market "M" the command reads
            // "reqctrl=1401\nstockcode=000001\nmarketcode=M".
            String request_cmd = "reqctrl=1401\nstockcode=" + code + "\nmarketcode=" + marketCode;
            MiddlewareProxy.request(requestId, -1, frameId, request_cmd, true, false);
            return true;
        }
        // Reached when the stock is already a self-stock. The sync fields are cleared and no
        // request is sent.
        if (manager != null) {
            manager.setSyncSelfCodeName("");
            manager.setSyncSelfStockCode("");// 此处清除添加的同步变量
            manager.setSyncSelfMarketCode("");
        }
        ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.tip_add_selfstock_repeat), 2000, 0).show();
        return false;
    }

    /**
     * 自选股删除
     */
    public static boolean deleteSelfStock(int requestId, int frameId, EQBasicStockInfo eqInfo, boolean reqCtrlId) {
        // Unpacks code and market from the info. The name is not used for deletion.
        return deleteSelfStock(requestId, frameId, eqInfo.mStockCode, eqInfo.mMarket, reqCtrlId);
    }

    /**
     * Defaults reqCtrlId to true, as the matching add overload does.
     */
    public static boolean deleteSelfStock(int requestId, int frameId, String code, String marketCode) {
        return deleteSelfStock(requestId, frameId, code, marketCode, true);
    }

    /**
     * Sends a 1402 request only for a non-null code that MiddlewareProxy reports as a self-stock.
     */
    public static boolean deleteSelfStock(int requestId, int frameId, String code, String marketCode, boolean reqCtrlId) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        if (!reqCtrlId && manager != null) {
            manager.setZXGRequestIsShowToast(reqCtrlId);
        }
        // The sync name is cleared while code and market are set. A deletion carries no name.
        if (code != null && MiddlewareProxy.isSelfStock(code, marketCode)) {
            if (manager != null) {
                manager.setSyncSelfCodeName("");
                manager.setSyncSelfStockCode(code);
                manager.setSyncSelfMarketCode(marketCode);
            }
            // Same text layout as the add command, with reqctrl=1402 in place of 1401.
            String request_cmd = "reqctrl=1402\nstockcode=" + code + "\nmarketcode=" + marketCode;
            MiddlewareProxy.request(requestId, -1, frameId, request_cmd, true, false);
            return true;
        } else {
            // An unknown or null code clears all three sync fields, shows the delete-repeat toast
            // and returns false.
            if (manager != null) {
                manager.setSyncSelfCodeName("");
                manager.setSyncSelfStockCode("");// 此处清除删除的同步变量
                manager.setSyncSelfMarketCode("");
            }
            ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.tip_del_selfstock_repeat), 2000, 0).show();
            return false;
        }
    }
}
