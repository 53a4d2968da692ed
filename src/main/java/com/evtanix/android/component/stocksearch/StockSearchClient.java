/*
 * Searches stocks by a key and fills in each stock's market, reporting results to a Handler as
 * Messages or through callbacks. A search raises requestId and runs dbSearchTask against a socket
 * source; its saved results are posted as MSG_CACHE_RESULT, and on error the same key and id go to
 * networkSearchTask, which posts MSG_NETWORK_RESULT or MSG_EMPTY_RESULT. Both tasks compare their
 * package id with the shared requestId, so replies from superseded searches are dropped. Market
 * filling first asks HXStorageService, then sends the stocks still missing a market through
 * MarketNetWorkClient in batches of up to 50, one batch after another.
 */
package com.evtanix.android.component.stocksearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.net.BaseNetWorkClient;
import com.evtanix.fun.database.repository.business.BaseStockSearchTask;
import com.evtanix.fun.database.source.SocketSource;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.StockListItem;
import unnamed.SearchDataSource;
import unnamed.Resource2;
import unnamed.MarketUtils;
import unnamed.InstanceRegistry;
import unnamed.StockNameUtils;
import unnamed.StuffBaseStruct;

/**
 * 股票搜索
 */
public class StockSearchClient {

    /**
     * Bundle key under which search results carry the query text, so the receiver can tell which
     * search a result answers.
     */
    public static final String KEY_BUNDLE = "bundle_key";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CODE = "code";
    /**
     * Message what codes; fillMarkets posts MSG_MARKET_RESULT, while fillMarket and
     * fillMarketWithCallBack let the caller choose the code or use a callback.
     */
    public static final int MSG_CACHE_HIT = 1001;
    public static final int MSG_CACHE_RESULT = 1002;
    public static final int MSG_EMPTY_RESULT = 1003;
    public static final int MSG_NETWORK_RESULT = 1004;
    public static final int MSG_MARKET_RESULT = 1005;
    public static final int MSG_ERROR = 1006;
    public static final String TAG = "StockSearchClient";

    public interface StockListCallBack {
        void onStockListResult(Vector<EQBasicStockInfo> stockList);
    }

    public interface SingleSearchCallBack {
        void onSingleResult(EQBasicStockInfo basicStockInfo);
    }

    /**
     * Raised by every non-empty search; each task keeps a copy in mPackageId, and results are
     * delivered only while the copy still equals this value.
     */
    public int requestId = 1;
    public Handler handler = null;

    /**
     * The field is assigned before the null check, so a null handler still throws
     * IllegalArgumentException.
     */
    public StockSearchClient(Handler handle) {
        handler = handle;
        if (handler == null) {
            throw new IllegalArgumentException("handle is null...");
        }
    }

    /**
     * Search task carrying the key, the convert-to-EQBasicStockInfo flag and the request id; the
     * private constructor limits it to the subclasses declared in this class.
     */
    public static class StockSearchTask extends BaseStockSearchTask {
        public int mPackageId = -1;
        public String key;
        public boolean transform;

        private StockSearchTask() {}

        public void setKey(String key) {
            this.key = key;
        }

        // 给每个请求设置一个id
        public void setPackageId(int packageId) {
            this.mPackageId = packageId;
        }

        public void setTransform(boolean transform) {
            this.transform = transform;
        }

        @NonNull
        @Override
        public Resource2<List<StockListItem>> createExecute(SearchDataSource searchDataSource, StockListItem stockSearchCondition) {
            // The query passed to the data source is only the condition's key.
            return searchDataSource.createExecute(stockSearchCondition.key);
        }

        @Override
        public boolean shouldFetch(@Nullable List<StockListItem> data, @Nullable SearchDataSource currentDataSource) {
            // Fetches only when there is at least one row and the first row's status is not 0.
            return data != null && data.size() > 0 && data.get(0).status != 0;
        }

        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> data, StockListItem stockSearchCondition) {
            // Goes to the network when the data is empty or its first row has status 0, the
            // database handler is available, and, for non-empty data, the rate limiter allows the
            // first row's cacheKey.
            return (data.size() == 0 || data.get(0).status == 0)
                    && getDatabaseHandler().isAvailable() && (data.size() == 0 || rateLimiter.shouldFetch(data.get(0).cacheKey));
        }


    }


    /**
     * Fallback stage started by dbSearchTask on error; it never fetches from the network itself,
     * it only posts whatever its updates carry.
     */
    public StockSearchTask networkSearchTask = new StockSearchTask() {
        @Override
        public void onUpdate(Resource2<List<StockListItem>> prev) {
            super.onUpdate(prev);
            if (Resource2.isSuccess(prev) ||
                    (Resource2.isLoading(prev) && prev.data != null)) {
                // Drops stale replies: if "a" ran as id 2 and "b" then as id 3, a late reply for
                // id 2 fails this test and is ignored.
                if (mPackageId != requestId) {
                    return;
                }
                if (prev.data.size() > 0) {

                    // Clears any still-queued network result so the receiver handles only the
                    // newest one.
                    handler.removeMessages(MSG_NETWORK_RESULT);
                    Message rm = handler.obtainMessage(MSG_NETWORK_RESULT);


                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_BUNDLE, key);
                    rm.setData(bundle);

                    // With transform set, each StockListItem is mapped through
                    // EQBasicStockInfo::converter; otherwise the raw list is sent.
                    rm.obj = (transform ? Stream.of(prev.data)
                            .map(EQBasicStockInfo::converter)
                            .collect(Collectors.toList()) : prev.data);
                    rm.sendToTarget();
                } else {
                    // An empty result is posted as MSG_EMPTY_RESULT with no key and no payload.
                    handler.sendEmptyMessage(MSG_EMPTY_RESULT);
                }
            }
        }

        @Override
        public boolean shouldFetchFromNetWork(@Nullable List<StockListItem> data, StockListItem stockSearchCondition) {
            return false;
        }
    };

    /**
     * Leaves handler null; sendMessage skips posting in that case.
     */
    public StockSearchClient() {

    }

    public void search(String type) {
        searchWithTransform(type, true);
    }

    public void searchWithTransform(String key, boolean transform) {
        // A null or empty key returns before requestId changes, so earlier searches stay current.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Raised before the task is configured, so the task's package id equals the newest
        // request.
        requestId++;
        dbSearchTask.setKey(key);
        dbSearchTask.setTransform(transform); // 结果是否转换为EQBasicStockInfo
        dbSearchTask.setPackageId(requestId);
        dbSearchTask.addSource(new SocketSource().setRequestInBackground(true));
        // The condition carries the key with status 0.
        dbSearchTask.execute(new StockListItem(key, 0));
    }

    /**
     * First stage of a search: reads from the socket source and hands off to networkSearchTask
     * when the update is an error.
     */
    public StockSearchTask dbSearchTask = new StockSearchTask() {

        @Override
        public void onUpdate(Resource2<List<StockListItem>> resource) {
            super.onUpdate(resource);
            if (Resource2.isError(resource)) {
                networkSearchTask.setKey(key);
                networkSearchTask.setTransform(transform);
                // Passes on the same package id, so the fallback's results face the same staleness
                // check.
                networkSearchTask.setPackageId(mPackageId);
                networkSearchTask.execute(new StockListItem(key, 0));
            }
        }

        @NonNull
        @Override
        public List<StockListItem> loadFromDb(StockListItem stockSearchCondition) {
            // Returns an empty list, so this task offers no stored rows of its own.
            return Collections.emptyList();
        }

        @Override
        public void saveCallResult(@NonNull List<StockListItem> callData) {
            // fillSelfStock runs before the staleness check, so stale results are still filled.
            super.saveCallResult(callData);
            HXStorageService.fillSelfStock(callData);
            if (mPackageId != requestId) {
                return;
            }
            // Removes queued network and cache results so this newest cache result replaces them.
            handler.removeMessages(MSG_NETWORK_RESULT);
            handler.removeMessages(MSG_CACHE_RESULT);
            Message rm = handler.obtainMessage(MSG_CACHE_RESULT);

            Bundle bundle = new Bundle();
            bundle.putString(KEY_BUNDLE, key);
            rm.setData(bundle);

            rm.obj = (transform ? Stream.of(callData)
                    .map(EQBasicStockInfo::converter)
                    .collect(Collectors.toList()) : callData);
            rm.sendToTarget();
        }

        @Override
        public boolean shouldFetch(@Nullable List<StockListItem> data, @Nullable SearchDataSource currentDataSource) {
            // Fetches only while the database handler is both available and connected.
            return getDatabaseHandler().isAvailable() && getDatabaseHandler().isConnected();
        }
    };


    /**
     * Posts with a caller-chosen what code; used by the market-filling methods.
     */
    private void sendMessage(int what, Object obj) {
        if (handler != null) {
            Message rm = handler.obtainMessage();
            rm.what = what;
            rm.obj = obj;
            handler.sendMessage(rm);
        }
    }


    // 补全股票的市场信息，本地没有的通过网络请求获取
    public void fillMarkets(List<EQBasicStockInfo> stockInfos) {
        // Null or empty input returns without posting anything.
        if (stockInfos == null || stockInfos.size() <= 0) {
            return;
        }

        // A new list of the same item objects, so the mMarket values set below are visible through
        // the caller's items too.
        List<EQBasicStockInfo> bStockList = new ArrayList<>(stockInfos);

        // peek stores the locally known market on every item, then the filter keeps only items
        // still without one.
        List<EQBasicStockInfo> marketStockInfo = Stream.of(bStockList)
                .peek(item ->
                        item.mMarket = HXStorageService.getStockMarket(item))
                .filter(item -> TextUtils.isEmpty(item.mMarket))
                .collect(Collectors.toList());

        if (marketStockInfo.size() > 0) {
            MarketNetWorkClient marketNetWorkClient = new MarketNetWorkClient();
            marketNetWorkClient.requestMarket(marketStockInfo, receiveStockInfoList -> {

                // Each item still without a market takes the market of a received item with the
                // same code and the same name after removing stars; the last match wins.
                Stream.of(bStockList)
                        .filter(item -> TextUtils.isEmpty(item.mMarket))
                        .forEach(item -> {
                            Stream.of(receiveStockInfoList)
                                    .filter(item1 -> TextUtils.equals(StockNameUtils.removeStars(item.mStockName), StockNameUtils.removeStars(item1.mStockName))
                                            && TextUtils.equals(item.mStockCode, item1.mStockCode))
                                    .forEach(item1 -> item.mMarket = item1.mMarket);
                        });
                if (receiveStockInfoList != null) {
                    sendMessage(MSG_MARKET_RESULT, bStockList);
                }
            });
        } else {
            // Every market was found locally, so the result is posted at once.
            sendMessage(MSG_MARKET_RESULT, bStockList);
        }
    }

    /**
     * A local hit sets mMarket and posts messageWhat at once; otherwise the network reply posts
     * the same object, whose mMarket may still be empty if the reply did not match.
     */
    public void fillMarket(EQBasicStockInfo stockInfo, int messageWhat) {
        if (stockInfo == null) {
            return;
        }

        String market = HXStorageService.getStockMarket(stockInfo);
        if (TextUtils.isEmpty(market)) {
            MarketNetWorkClient marketNetWorkClient = new MarketNetWorkClient();
            marketNetWorkClient.requestMarket(stockInfo, eqBasicStockInfo -> sendMessage(messageWhat, eqBasicStockInfo));
        } else {
            stockInfo.mMarket = market;
            sendMessage(messageWhat, stockInfo);
        }
    }

    /**
     * Same as fillMarket but reports through the callback; a null callback is skipped on the local
     * path.
     */
    public void fillMarketWithCallBack(EQBasicStockInfo stockInfo, SingleSearchCallBack singleSearchCallBack) {
        if (stockInfo == null) {
            return;
        }

        String market = HXStorageService.getStockMarket(stockInfo);
        if (TextUtils.isEmpty(market)) {
            MarketNetWorkClient marketNetWorkClient = new MarketNetWorkClient();
            marketNetWorkClient.requestMarket(stockInfo, singleSearchCallBack);
        } else {
            stockInfo.mMarket = market;
            if (singleSearchCallBack != null) {
                singleSearchCallBack.onSingleResult(stockInfo);
            }
        }
    }


    /**
     * One instance serves one market request; its fields hold the batches, the reply count and the
     * callbacks for that request.
     */
    public static class MarketNetWorkClient extends BaseNetWorkClient {
        public static final int MAX_REQUEST_NUM = 50;
        public StockListCallBack callBack;
        public SingleSearchCallBack singleSearchCallBack;

        /**
         * requestTimes is the number of batches expected; receiveTimes counts replies received so
         * far.
         */
        public int requestTimes;
        public int receiveTimes;

        public ArrayList<EQBasicStockInfo> requestStockInfoList = new ArrayList<>();
        public Vector<EQBasicStockInfo> receiveStockInfoList = new Vector<>();
        public List<List<EQBasicStockInfo>> multiRequestList = new ArrayList<>();

        /**
         * Codes are joined with a trailing comma, e.g. codes A and B give
         * "search_stock_list=A,B,".
         */
        private String buildRequestText(List<EQBasicStockInfo> requestStockInfoList) {
            StringBuilder builder = new StringBuilder();
            builder.append("search_stock_list=");
            for (EQBasicStockInfo requestStock : requestStockInfoList) {
                builder.append(requestStock.mStockCode);
                builder.append(",");
            }
            return builder.toString();
        }

        private ArrayList<EQBasicStockInfo> handleReceiveData(StuffTableStruct data,
                                                              ArrayList<EQBasicStockInfo> sourceStockInfo) {
            // With no rows the source items come back unchanged, keeping whatever market they had.
            int rowCount = data.getRow();
            if (rowCount == 0) {
                return sourceStockInfo;
            }

            // Each received row becomes an EQBasicStockInfo built from parallel columns indexed by
            // row.
            String[] nameData = data.getData(55);
            String[] codeData = data.getData(4);
            String[] marketData = data.getData(2);
            String[] shouzimuD = data.getData(34064);
            List<EQBasicStockInfo> mStockInfoList = new ArrayList<>();

            EQBasicStockInfo basicStockInfo;

            for (int j = 0; j < rowCount; j++) {
                basicStockInfo = new EQBasicStockInfo(nameData[j],
                        codeData[j],
                        marketData[j]);
                basicStockInfo.mStockPingY = shouzimuD[j];
                mStockInfoList.add(basicStockInfo);
            }

            HXStorageService.insertStocks2(mStockInfoList);

            // 同一代码可能对应多个市场
            Map<String, List<EQBasicStockInfo>> tempInfo = Stream.of(mStockInfoList)
                    .collect(Collectors.groupingBy(item -> item.mStockCode));

            // A single entry for a code supplies its market directly; with several, any entry
            // whose starless name matches or whose market matches mTradeMarket sets it, later ones
            // overwriting earlier ones, and matched entries have stars removed from their names.
            for (EQBasicStockInfo item : sourceStockInfo) {
                List<EQBasicStockInfo> receiveList = tempInfo.get(item.mStockCode);
                if (receiveList != null && !receiveList.isEmpty()) {
                    if (receiveList.size() > 1) {
                        for (EQBasicStockInfo receiveItem : receiveList) {
                            if (TextUtils.equals(StockNameUtils.removeStars(receiveItem.mStockName), StockNameUtils.removeStars(item.mStockName)) ||
                                    MarketUtils.matchByMarket(item.mTradeMarket, receiveItem.mMarket)) {
                                item.mMarket = receiveItem.mMarket;
                                receiveItem.mStockName = StockNameUtils.removeStars(receiveItem.mStockName);
                            }
                        }
                    } else {
                        item.mMarket = receiveList.get(0).mMarket;
                        receiveList.get(0).mStockName = StockNameUtils.removeStars(receiveList.get(0).mStockName);
                    }
                }
            }

            return sourceStockInfo;
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Removes itself from InstanceRegistry before handling the reply.
            InstanceRegistry.remove(this);
            if (baseStruct instanceof StuffTableStruct) {
                StuffTableStruct data = (StuffTableStruct) baseStruct;
                // Picks the batch this reply answers; a single-stock request has no batches, so it
                // falls back to requestStockInfoList.
                ArrayList<EQBasicStockInfo> batchList = receiveTimes < multiRequestList.size()
                        ? new ArrayList<EQBasicStockInfo>(multiRequestList.get(receiveTimes)) : requestStockInfoList;
                receiveTimes += 1;
                receiveStockInfoList.addAll(handleReceiveData(data, batchList));

                // Callbacks run only after the last batch, e.g. 120 stocks give 3 batches and the
                // third reply triggers the callback with all accumulated items.
                if (requestTimes == receiveTimes) {
                    if (callBack != null) {
                        callBack.onStockListResult(receiveStockInfoList);
                    }
                    // The single-stock callback gets the first accumulated item, which is the
                    // requested object itself.
                    if (singleSearchCallBack != null && receiveStockInfoList != null && receiveStockInfoList.size() > 0) {
                        singleSearchCallBack.onSingleResult(receiveStockInfoList.get(0));
                    }
                } else {
                    if (receiveTimes < multiRequestList.size()) {
                        // The next batch is requested only after the previous reply, so batches
                        // run in sequence.
                        MiddlewareProxy.request(8004, 8005, getInstanceid(), buildRequestText(multiRequestList.get(receiveTimes)));
                    }
                }


            }

        }

        public void requestMarket(List<EQBasicStockInfo> requestStockInfoList, StockListCallBack callBack) {
            // Empty input returns without sending or calling the callback.
            if (requestStockInfoList == null || requestStockInfoList.size() == 0) {
                return;
            }
            this.requestStockInfoList.clear();
            this.requestStockInfoList.addAll(requestStockInfoList);
            this.callBack = callBack;

            // Ceiling division: 120 stocks give (120 + 49) / 50 = 3 batches of 50, 50 and 20.
            requestTimes = (requestStockInfoList.size() + MAX_REQUEST_NUM - 1) / MAX_REQUEST_NUM;
            for (int i = 0; i < requestTimes; i++) {
                List<EQBasicStockInfo> requestList = Stream.of(requestStockInfoList)
                        .skip(i * MAX_REQUEST_NUM)
                        .limit(MAX_REQUEST_NUM)
                        .collect(Collectors.toList());
                multiRequestList.add(requestList);
            }

            if (multiRequestList.size() > 0) {
                // Only the first batch is sent here; receive sends the rest.
                MiddlewareProxy.request(8004, 8005, getInstanceid(), buildRequestText(multiRequestList.get(0)));
            }
        }

        /**
         * Sends one request for one stock without building batches.
         */
        private void requestMarket(EQBasicStockInfo requestStockInfo, SingleSearchCallBack singleSearchCallBack) {
            if (requestStockInfo == null) {
                return;
            }
            this.requestStockInfoList.clear();
            this.requestStockInfoList.add(requestStockInfo);
            this.singleSearchCallBack = singleSearchCallBack;

            requestTimes = 1;

            MiddlewareProxy.request(8004, 8005, getInstanceid(), buildRequestText(requestStockInfoList));
        }

    }

}
