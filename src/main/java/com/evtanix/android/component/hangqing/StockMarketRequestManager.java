/*
 * Splits a list of stock codes into request strings of at most 50 codes each, sends every string
 * through MiddlewareProxy under a registry instance id, and collects the returned table rows into
 * a map from code to StockListItem. requestStockMarket starts the flow, and sendRequestStr adds
 * the number of batches to mHasRequestCount. receive runs once per reply, or once per batch that
 * could not register, increments mHasReceivedCount and parses the rows. When the two counters
 * match, the sub-thread listener runs on the receiving thread and the map is posted to MyHandler,
 * which calls the other listener on the main looper.
 */
package com.evtanix.android.component.hangqing;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.StockListItem;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

@Deprecated
public class StockMarketRequestManager implements DataReceiver {

    public StockMarketRequestCompleteInSubThreadListener stockMarketRequestCompleteInSubThreadListener;
    public StockMarketRequestCompleteListener stockMarketRequestCompleteListener;
    public MyHandler myHandler;
    public int hasAddCount = 0; //记录已经添加的点位计数
    /**
     * A new map is created at the start of each request and filled by receive, and the same
     * instance is handed to both listeners.
     */
    public Map<String, StockListItem> stockInfoMap;
    /**
     * Neither counter is ever reset, so the check in receive compares totals across every call to
     * requestStockMarket made so far.
     */
    public int mHasRequestCount = 0;
    public int mHasReceivedCount = 0;

    public StockMarketRequestManager() {
        // Bound to the main looper so StockMarketRequestCompleteListener runs on the UI thread,
        // whichever thread calls receive.
        myHandler = new MyHandler(Looper.getMainLooper());
        myHandler.setStockMarketRequestManager(this);
    }

    @Override
    public void request() {
    }

    public interface StockMarketRequestCompleteInSubThreadListener {
        void onStockMarketRequestCompleteInSubThread(StockMarketRequestManager stockMarketRequestManager,
                                                     Map<String, StockListItem> stockInfo);
    }

    public interface StockMarketRequestCompleteListener {
        void onStockMarketRequestComplete(StockMarketRequestManager stockMarketRequestManager,
                                          Map<String, StockListItem> stockInfo);
    }

    public static class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        /**
         * The reference is weak so a pending message does not keep the manager reachable; if the
         * manager has been collected, the result is dropped.
         */
        public WeakReference<StockMarketRequestManager> stockMarketRequestManagerWeakReference;

        public void setStockMarketRequestManager(StockMarketRequestManager stockMarketRequestManager) {
            stockMarketRequestManagerWeakReference = new WeakReference<StockMarketRequestManager>(stockMarketRequestManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // receive posts only what 0, and its obj carries the finished map.
            if (msg.what == 0) {
                if (stockMarketRequestManagerWeakReference != null && stockMarketRequestManagerWeakReference.get() != null) {
                    StockMarketRequestManager stockMarketRequestManager = stockMarketRequestManagerWeakReference.get();
                    if (stockMarketRequestManager.stockMarketRequestCompleteListener != null && msg.obj instanceof Map) {
                        stockMarketRequestManager.stockMarketRequestCompleteListener.onStockMarketRequestComplete(stockMarketRequestManager, (Map<String, StockListItem>) msg.obj);
                    }
                }
            }
        }
    }

    public int getInstanceId() {
        int instanceId = -1;
        try {
            // Each batch registers this object again, and a full registry yields -1 instead of an
            // id.
            instanceId = InstanceRegistry.registerInstance(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    //发送请求
    private void sendRequestStr(List<String> stockCodes) {
        stockInfoMap = new HashMap<>();
        // All batches of this call are counted before the first is sent.
        mHasRequestCount += (stockCodes.size() + 49) / 50;
        StringBuilder sb = new StringBuilder();
        sb.append("search_stock_list=");
        for (String stockCode : stockCodes) {
            sb.append(stockCode);
            sb.append(",");
            hasAddCount++;
            //如果达到一次请求点位数，发送请求
            if (hasAddCount != 0 && hasAddCount % 50 == 0) {
                sendBatch(sb.toString());
                sb.setLength(0);
                sb.append("search_stock_list=");
            }
            // hasAddCount is a field and is reset here after the last code, so the next call
            // counts from zero. With exactly 100 codes the buffer holds only the prefix at this
            // point, so no empty batch is sent. An empty list sends nothing and adds nothing to
            // the request count.
            if (hasAddCount == stockCodes.size()) {
                if (!"search_stock_list=".equals(sb.toString())) {
                    //如果不是只有前缀本身，直接发送
                    sendBatch(sb.toString());
                }
                hasAddCount = 0;
            }
        }
    }

    private void sendBatch(String requestStr) {
        int instanceId = getInstanceId();
        if (instanceId == -1) {
            // No reply can arrive for this batch, so it is counted as answered.
            receive(null);
            return;
        }
        // The reply to this request reaches this object through receive, matched by the instance
        // id.
        MiddlewareProxy.request(8004, 8005, instanceId, requestStr);
    }

    @Override
    public synchronized void receive(StuffBaseStruct data) {
        mHasReceivedCount++;
        if (data instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
            int rowCount = stuffTableStruct.getRow(); //返回的行
            if (stockInfoMap == null) {
                stockInfoMap = new HashMap<>();
            }
            // Columns 4, 55 and 2 hold the code, name and market for row i, and a code seen twice
            // keeps its last row.
            for (int i = 0; i < rowCount; i++) {
                String stockCode = stuffTableStruct.getData(4)[i]; //股票代码
                String stockName = stuffTableStruct.getData(55)[i]; //股票名称
                String marketCode = stuffTableStruct.getData(2)[i]; //股票市场

                StockListItem stockListItem = new StockListItem(stockCode, stockName, marketCode);

                stockInfoMap.put(stockCode, stockListItem);
            }
        }
        // The test is for exact equality, so the listeners fire when the last outstanding batch is
        // answered.
        if (mHasReceivedCount == mHasRequestCount) {
            if (stockMarketRequestCompleteInSubThreadListener != null) {
                stockMarketRequestCompleteInSubThreadListener.onStockMarketRequestCompleteInSubThread(this, stockInfoMap);
            }
            if (stockMarketRequestCompleteListener != null) {
                // The map is posted without copying, so the main-thread listener receives the same
                // instance as the sub-thread listener.
                Message message = myHandler.obtainMessage(0);
                message.obj = stockInfoMap;
                myHandler.sendMessage(message);
            }
        }
    }

    public void requestStockMarket(List<String> stockCodes) {
        // A null list is ignored and produces no callback.
        if (stockCodes == null) {
            return;
        }
        sendRequestStr(stockCodes);
    }

    public void setStockMarketRequestCompleteListener(StockMarketRequestCompleteListener stockMarketRequestCompleteListener) {
        this.stockMarketRequestCompleteListener = stockMarketRequestCompleteListener;
    }

    public void setStockMarketRequestCompleteInSubThreadListener(StockMarketRequestCompleteInSubThreadListener stockMarketRequestCompleteInSubThreadListener) {
        this.stockMarketRequestCompleteInSubThreadListener = stockMarketRequestCompleteInSubThreadListener;
    }

}
