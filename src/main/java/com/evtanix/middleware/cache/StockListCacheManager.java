/*
 * Caches stock names and markets so callers can turn a stock code, with or without a market, into
 * a name or full stock info. Lookups hit a 200-entry LruCache keyed both by plain code and by
 * code, separator and market, and on a miss call searchStock, which blocks on a background lookup,
 * then store what it finds. A separate list matched on code and name keeps the markets reported
 * through cacheStockInfo for findStockInList. One shared instance comes from getInstance, and
 * clearCache empties both stores.
 */
package com.evtanix.middleware.cache;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.fun.database.repository.business.BaseStockSearchTask;
import com.evtanix.fun.database.source.SocketSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import unnamed.Resource2;
import unnamed.StockListItem;
import unnamed.StringUtils4;

public class StockListCacheManager {

    /**
     * Set lazily by getInstance.
     */
    public static StockListCacheManager sharedInstance;
    public static final String SEPARATOR = "_";

    public StockListCacheManager() {
    }

    /**
     * Most writers put each stock under two keys, plain code and code_market, and every key takes
     * one of the 200 slots, so roughly 100 stocks fit before the least recently used keys are
     * dropped.
     */
    public LruCache<String,StockListItem> stockCache = new LruCache<String,StockListItem>(200);
    /**
     * Unbounded list filled only by cacheStockInfo and read by findStockInList; it never feeds
     * stockCache.
     */
    public ArrayList<StockListItem> stockList = new ArrayList<StockListItem>();

    /**
     * Rejects empty text, -1, 0 and the literal text null, e.g. "0" is invalid and "5" is valid;
     * it does not check that the text is numeric.
     */
    private boolean isValidMarket(String market){
        if(TextUtils.isEmpty(market) || "-1".equals(market) || "0".equals(market) || "null".equals(market)){
            return false;
        }
        return true;
    }

    /**
     * Blocks until the submitted job ends, so it must run off the main thread. The first task.get
     * runs while shouldFetchFromNetWork is false, and a successful non-empty result returns its
     * first item. Otherwise a SocketSource is added and network fetching turned on before execute,
     * whose result is not read here, so the call returns null; exceptions in the job or while
     * waiting also give null.
     */
    @WorkerThread
    @Deprecated
    public StockListItem searchStock(String stockCode, int market) {
        ExecutorService executor = (ExecutorService) DBExecutors.getNetworkExecutor();
        Future<StockListItem> ret = executor.submit(() -> {
            StockSearchTask task = new StockSearchTask();
            try {
                Resource2<List<StockListItem>> ret2 = task.get(new StockListItem(stockCode, market));
                if(Resource2.isSuccess(ret2)){
                    if(ret2.data.size() > 0){
                        return ret2.data.get(0);
                    }
                }
                task.addSource(new SocketSource());
                task.setShouldFetchFromNetWork(true);
                task.execute(new StockListItem(stockCode, market));
            } catch (Exception e) {
            }
            return null;
        });

        try {
            return ret.get();
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * An empty market fails isValidMarket, so this looks up the plain code key.
     */
    public String getStockName(String stockCode) {
        return getStockNameByMarket(stockCode,"");
    }


    /**
     * Matches on code and name together: a known pair gets its market updated, a new pair is
     * appended. mMarket must parse as an int, since Integer.valueOf throws on text that passes
     * isValidMarket but is not a number.
     */
    public void cacheStockInfo(EQBasicStockInfo stockInfo) {
        if(stockInfo == null || stockList == null || TextUtils.isEmpty(stockInfo.mStockCode)|| TextUtils.isEmpty(stockInfo.mStockName) || !isValidMarket(stockInfo.mMarket)){
            return;
        }
        boolean stockExist = false;
        for (int i = 0; i < stockList.size(); i++) {
            StockListItem item = stockList.get(i);
            if (item != null) {
                if (TextUtils.equals(item.code, stockInfo.mStockCode) && TextUtils.equals(item.name, stockInfo.mStockName)) {
                    stockExist = true;
                    stockList.get(i).market = Integer.valueOf(stockInfo.mMarket);
                    break;
                }
            }
        }
        if (!stockExist) {
            StockListItem stockListItem = new StockListItem();
            stockListItem.code = stockInfo.mStockCode;
            stockListItem.name = stockInfo.mStockName;
            stockListItem.market = Integer.valueOf(stockInfo.mMarket);
            stockList.add(stockListItem);
        }
    }

    /**
     * Only finds stocks recorded by cacheStockInfo; the match needs both code and name, and the
     * result is a new object rather than the stored item.
     */
    public EQBasicStockInfo findStockInList(EQBasicStockInfo stockInfo) {
        if(stockList == null)
        {
            return null;
        }
        StockListItem retStock = null;
        if (stockInfo != null && stockInfo.isStockCodeValiable())
        {
            for (StockListItem item : stockList)
            {
                if (item != null)
                {
                    if (TextUtils.equals(item.code, stockInfo.mStockCode)
                            && TextUtils.equals(item.name, stockInfo.mStockName)) {
                        retStock = item;
                        break;
                    }
                }
            }
            if (retStock != null) {
                return new EQBasicStockInfo(retStock.name,retStock.code,String.valueOf(retStock.market));
            }
        }
        return null;
    }

    /**
     * For code 123456 and market 5 the entry goes under 123456_5 and 123456, so plain-code lookups
     * see the market written last. A cached item with the same code and market only has its name
     * replaced; otherwise a new item takes both keys.
     */
    public void updateStockList(EQBasicStockInfo stockInfo) {
        if(stockInfo == null || "".equals(stockInfo.mStockCode) || "".equals(stockInfo.mStockName) || !isValidMarket(stockInfo.mMarket)){
            return;
        }
        if(stockCache == null){
            return;
        }
        //携带market最精准
        String combineCode = stockInfo.mStockCode + SEPARATOR + stockInfo.mMarket;
        StockListItem stockInCache = stockCache.get(combineCode);
        if(stockInCache != null && stockInCache.market == Integer.valueOf(stockInfo.mMarket) && TextUtils.equals(stockInCache.code,stockInfo.mStockCode)){
            stockInCache.name = stockInfo.mStockName;
            stockCache.put(combineCode,stockInCache);
            //兼容代码旧市场查询
            stockCache.put(stockInfo.mStockCode,stockInCache);
            return;
        }
        StockListItem newItem = new StockListItem();
        newItem.code = stockInfo.mStockCode;
        newItem.name = stockInfo.mStockName;
        newItem.market = Integer.valueOf(stockInfo.mMarket);
        stockCache.put(combineCode,newItem);
        stockCache.put(stockInfo.mStockCode,newItem);
    }
    /**
     * With a valid market the key is code_market, otherwise the plain code. On a miss it calls the
     * blocking searchStock, passing the market as an int or 0 when it is not an integer, and
     * caches the result under both keys, which are the same key when the market was invalid.
     */
    public String getStockNameByMarket(String stockCode, String market){
        if(stockCache == null){
            return null;
        }
        if (stockCode == null || "".equals(stockCode)) {
            return null;
        }
        String searchCode = stockCode;
        if(isValidMarket(market)){
            searchCode = stockCode + SEPARATOR + market;
        }
        StockListItem ret = stockCache.get(searchCode);
        if (ret != null) {
            return ret.name;
        }
        StockListItem result = searchStock(stockCode,StringUtils4.isInteger(market)? Integer.valueOf(market):0);
        if (result != null) {
            stockCache.put(stockCode, result);
            stockCache.put(searchCode, result);
            return result.name;
        }
        return null;
    }

    /**
     * Uses isMarketIdValiable, not isValidMarket, to choose the combined key. The returned info
     * keeps the caller's code but takes name and market from the cache or the search, and a miss
     * goes through the blocking searchStock.
     */
    public EQBasicStockInfo getStockInfo(EQBasicStockInfo stockInfo) {
        if(stockCache == null){
            return null;
        }
        if (stockInfo != null && stockInfo.isStockCodeValiable())
        {
            String searchCode = stockInfo.mStockCode;

            if(stockInfo.isMarketIdValiable()){
                searchCode = stockInfo.mStockCode + SEPARATOR + stockInfo.mMarket;
            }
            StockListItem ret = stockCache.get(searchCode);
            if (ret != null)
            {
                return new EQBasicStockInfo(ret.name,stockInfo.mStockCode,String.valueOf(ret.market));
            }else
            {
                StockListItem result = searchStock(stockInfo.mStockCode,StringUtils4.isInteger(stockInfo.mMarket)? Integer.valueOf(stockInfo.mMarket):0);
                if (result != null)
                {
                    stockCache.put(stockInfo.mStockCode, result);
                    stockCache.put(searchCode,result);
                    return new EQBasicStockInfo(result.name,stockInfo.mStockCode,String.valueOf(result.market));
                }
            }
        }
        return null;
    }

    /**
     * Only the plain code key is checked, so a stock present only under its code_market key is
     * added again. A non-integer market is stored as 0, and true means new entries were written.
     */
    public boolean addStockIfAbsent(EQBasicStockInfo stockInfo) {
        if(stockInfo == null || stockInfo.mStockCode == null || "".equals(stockInfo.mStockCode)){
            return false;
        }
        StockListItem ret = stockCache.get(stockInfo.mStockCode);
        if (ret == null) {
            StockListItem stockInfo2 = new StockListItem();
            stockInfo2.code = stockInfo.mStockCode;
            //参数带有market,缓存一份
            stockInfo2.market = StringUtils4.isInteger(stockInfo.mMarket)? Integer.valueOf(stockInfo.mMarket):0;
            stockInfo2.name = stockInfo.mStockName;
            stockCache.put(stockInfo2.code, stockInfo2);//存相同code,market最新的一份.为了向下兼容,没传market的接口使用
            stockCache.put(stockInfo2.code + SEPARATOR + stockInfo2.market,stockInfo2);
            return true;
        }
        return false;
    }

    /**
     * Reads only the plain code key and searches with market 0 on a miss; the result is cached
     * under its own code alone.
     */
    public String getStockMarket(String stockCode) {
        if(stockCache == null){
            return null;
        }
        if (stockCode == null || "".equals(stockCode)) {
            return null;
        }
        StockListItem ret = stockCache.get(stockCode);
        if (ret != null) {
            return String.valueOf(ret.market);
        }
        StockListItem result = searchStock(stockCode,0);
        if (result != null) {
            stockCache.put(result.code, result);
            return String.valueOf(result.market);
        }
        return null;
    }

    /**
     * Removes only the plain code key; code_market entries stay until they are evicted or cleared.
     */
    public void removeStock(String stockCode) {
        if (stockCode == null || "".equals(stockCode)) {
            return;
        }
        stockCache.remove(stockCode);
    }

    public static synchronized StockListCacheManager getInstance() {
        if (sharedInstance == null)
        {
            sharedInstance = new StockListCacheManager();
        }
        return sharedInstance;
    }

    public void clearCache()
    {
        if(stockCache != null)
        {
            stockCache.evictAll();
        }
        if(stockList != null)
        {
            stockList.clear();
        }
    }
    /**
     * Search task whose network step stays off until setShouldFetchFromNetWork enables it.
     */
    public static class StockSearchTask extends BaseStockSearchTask{
        public boolean fromNetWork = false;

        public StockSearchTask() {
            super();
        }

        public void setShouldFetchFromNetWork(boolean enable){
            fromNetWork = enable;
        }

        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> stockListItems, StockListItem param) {
            return fromNetWork;
        }

        @Override
        public @NonNull List<StockListItem> loadFromDb(StockListItem item) {
            // Queries storage by the task's own param rather than the item argument; a hit becomes
            // a one-element list and a miss an empty list, never null.
            StockListItem ret = HXStorageService.queryStockByCode(getParam().code,getParam().market);
            if (ret != null) {
                return Arrays.asList(ret);
            }
            return Collections.emptyList();
        }
    }
}
