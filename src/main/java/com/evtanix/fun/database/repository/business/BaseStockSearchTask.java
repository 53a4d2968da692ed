/*
 * Searches stock list items. It reads matches from the local database, decides when to query a
 * search source, and saves fetched results back in one transaction.
 */
package com.evtanix.fun.database.repository.business;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.fun.database.repository.DataRepository;
import com.evtanix.fun.database.repository.SourceObtainTask;

import java.util.List;

import unnamed.RateLimiter;
import unnamed.SearchDataSource;
import unnamed.Resource2;
import unnamed.StockListItem;

/**
 * The type Base stock search task.
 * 股票信息搜索根据规则从数据库，网络获取
 */
public class BaseStockSearchTask
        extends SourceObtainTask<StockListItem, List<StockListItem>> {
    public RateLimiter rateLimiter = new RateLimiter();

    @NonNull
    @Override
    public Resource2<List<StockListItem>> createExecute(SearchDataSource source, StockListItem param) {
        // Only the item's code is sent to the source as the search pattern.
        return source.createExecute(param.code);
    }

    @NonNull
    @Override
    public List<StockListItem> loadFromDb(StockListItem param) {
        // Looks up by the code and market taken from getParam(), not from the param argument.
        return getAppDatabase()
                .stockCodeDao()
                .queryStock(getParam().code, getParam().market);
    }

    @Override
    public boolean shouldFetch(
            @Nullable List<StockListItem> data, @Nullable SearchDataSource source) {
        return true;
    }

    @Override
    public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> data, StockListItem param) {
        // Fetches only when fewer than 20 rows are cached, the handler is available and connected,
        // and either nothing is cached or the rate limiter allows the last row's lastTime. For
        // example, 5 cached rows while connected still depend on that limiter check.
        return data.size() < 20
                && getDatabaseHandler().isAvailable()
                && getDatabaseHandler().isConnected()
                && (data.size() == 0 || rateLimiter.allowRequest(data.get(data.size() - 1).lastTime));
    }

    @Override
    public void saveCallResult(@NonNull List<StockListItem> item) {
        getAppDatabase()
                .runInTransaction(() -> DataRepository.getInstance().insertStocks(item));
    }
}
