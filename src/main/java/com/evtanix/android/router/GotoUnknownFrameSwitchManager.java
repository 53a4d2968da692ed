/*
 * Works out which frame ID to open for a stock whose market or name may be missing. resolveFrameId
 * returns a frame ID at once when the market is usable. Otherwise it asks StockSearchClient for
 * the market and returns -1, and the answer later reaches the SwitchCallback through
 * dispatchStockInfo. For market "73", dispatch can first request a fresh HGT update time and defer
 * the callback to timeoutTask on the main thread. All of this runs on one lazily created instance,
 * and each resolveFrameId call replaces the node and target frame that a pending callback will
 * use.
 */
package com.evtanix.android.router;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.HGTJiaoYiRiZTClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.AppContext;
import unnamed.CbasTracker;
import unnamed.FrameGroupTable;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SwitchCallback;

/**
 * 用于处理目标窗口/URL未知，进行跳转路由处理的逻辑
 */
public final class GotoUnknownFrameSwitchManager {
    private static GotoUnknownFrameSwitchManager instance;

    private int targetFrameId;
    private RuntimeParam currentNode;
    private SwitchCallback switchCallback;
    /**
     * Holds the stock waiting on an HGT update request. dispatchStockInfo compares against it by
     * identity so that the stock timeoutTask redispatches is not requested again.
     */
    private EQBasicStockInfo pendingStockInfo = null;
    private Handler mainHandler;
    private Runnable timeoutTask;

    private StockSearchClient stockSearchClient;
    private HGTJiaoYiRiZTClient hgtClient;

    public GotoUnknownFrameSwitchManager() {
        mainHandler = new Handler(Looper.getMainLooper());

        // Runs either 1000 ms after the request or as soon as the update time arrives. It clears
        // the client listener first, so a late response cannot post it again.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                if (hgtClient != null) {
                    hgtClient.setOnReceiveJiaoYiZT(null);
                }
                // This passes the same object as pendingStockInfo, so the market-73 check in
                // dispatchStockInfo fails and the callback fires.
                dispatchStockInfo(pendingStockInfo);
                pendingStockInfo = null;
            }
        };
    }

    public static GotoUnknownFrameSwitchManager getInstance() {
        if (instance == null) {
            instance = new GotoUnknownFrameSwitchManager();
        }
        return instance;
    }

    public void setSwitchCallback(SwitchCallback f) {
        this.switchCallback = f;
    }

    /**
     * A return of -1 means the frame ID will be delivered later through the SwitchCallback. Value
     * types 1 and 21 are the cases where the node's value is treated as an EQBasicStockInfo.
     */
    public int resolveFrameId(RuntimeParam node, int frameId, String market) {

        currentNode = node;
        targetFrameId = frameId;
        EQBasicStockInfo stockInfo = null;
        if (node != null && (node.getValueType() == 1 || node.getValueType() == 21)) {
            stockInfo = (EQBasicStockInfo) node.getValue();
        }

        if (HexinUtils.isMarketIdAvailable(market)) {
            if (stockInfo != null && !stockInfo.isStockNameValiable()) {
                // When the stock name is not valid, the local database is tried first. The network
                // request below is made only if the name is still empty and the frame is a SetA
                // page.
                String stockNameFromDb = MiddlewareProxy.getStockNameFromDB(stockInfo.mStockCode, stockInfo.mMarket);
                if (!TextUtils.isEmpty(stockNameFromDb)) {
                    stockInfo.mStockName = stockNameFromDb;
                }
                if (TextUtils.isEmpty(stockInfo.mStockName)) {//如果界面数据传递不完全，只传递了code给此界面，则请求名称。只解决站内跳转的SetA窗口。
                    if (CbasTracker.isPageIdSetA(frameId)) {//先判断是不是站内的SetA界面再进行处理。
                        requestStockMarketId(stockInfo);
                        return -1;
                    }
                }
            }
            // resolveFrameIdByMarket also writes this market into the node's stock info.
            frameId = resolveFrameIdByMarket(market);
        } else {
            // No usable market: a stock is looked up remotely. Without a stock, the frameId passed
            // in is returned unchanged.
            if (stockInfo != null) {
                requestStockMarketId(stockInfo);
                return -1;
            }
        }
        return frameId;
    }

    private void dispatchStockInfo(EQBasicStockInfo basicStockInfo) {
        Logger2.i("EQGotoUnknownFrameAction", "dispathStockInfo stockInfo=" + basicStockInfo);
        // Starts from the frame saved by resolveFrameId. If the search returns no stock info, the
        // callback receives that saved frame.
        int targetFrameId = this.targetFrameId;
        if (basicStockInfo != null) {
            targetFrameId = resolveFrameIdByMarket(basicStockInfo.mMarket);
            if (currentNode != null && currentNode.getValue() instanceof EQBasicStockInfo) {
                EQBasicStockInfo stockInfo = (EQBasicStockInfo) currentNode.getValue();
                // Copies market, name and pinyin into the node's own object, so the target page
                // receives the completed stock.
                stockInfo.mMarket = basicStockInfo.mMarket;
                stockInfo.mStockName = basicStockInfo.mStockName;
                stockInfo.mStockPingY = basicStockInfo.mStockPingY;
                currentNode.setValue(stockInfo);
                Logger2.i("AM_HQ_TABLE", "dispathStockInfo():market=" + basicStockInfo.mMarket + ", code=" + stockInfo.mStockCode);
            }
            if (TextUtils.equals(basicStockInfo.mMarket, "73") && basicStockInfo != pendingStockInfo) {
                // When requestHgtZtUpdate sent a request, the callback is left to timeoutTask.
                // Otherwise dispatch continues immediately.
                if(requestHgtZtUpdate(basicStockInfo)) {
                    return;
                }
            }
        }
        if (switchCallback != null) {
            switchCallback.onSwitchCallBack(targetFrameId);
        }
    }

    private boolean requestHgtZtUpdate(EQBasicStockInfo basicStockInfo) {
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        long time = 0L;
        if (manager != null) {
            time = manager.getHGTJiaoYiZTUpdateTime();
        }
        // With no manager, time stays 0, so the offset is the whole current epoch time and a
        // request is always sent.
        long offset = System.currentTimeMillis() - time;

        // 如果超过30分钟则请求一次更新时间，否则不请求
        if (offset > 30 * 60 * 1000L) {
            hgtClient = new HGTJiaoYiRiZTClient();
            hgtClient.setOnReceiveJiaoYiZT(new HGTJiaoYiRiZTClient.JiaoYiZTListener() {
                @Override
                public void onReceiveZT(String s) {
                }

                @Override
                public void onReceiveZTUpdateTime(long l) {
                    // Cancels the pending 1000 ms timeout and runs the task right away on the main
                    // thread, so dispatch happens once.
                    mainHandler.removeCallbacks(timeoutTask);
                    mainHandler.post(timeoutTask);
                }
            });
            hgtClient.requestNow(basicStockInfo.mMarket);
            // Set before the delay is posted, so timeoutTask dispatches this stock.
            pendingStockInfo = basicStockInfo;
            mainHandler.removeCallbacks(timeoutTask);
            mainHandler.postDelayed(timeoutTask, 1000);
            return true;
        }
        return false;
    }

    private void requestStockMarketId(EQBasicStockInfo stockInfo) {
        Logger2.i("EQGotoUnknownFrameAction", "requestStockMarketID");
        stockSearchClient = new StockSearchClient();//发请求
        stockSearchClient.fillMarketWithCallBack(stockInfo, stockInfo1 -> dispatchStockInfo(stockInfo1));
    }

    /**
     * 根据股票的市场ID，转换frameId
     */
    private int resolveFrameIdByMarket(String market) {
        // A null or blank market keeps the current target frame.
        if (null == market || "".equals(market.trim())) {
            return targetFrameId;
        }
        if (currentNode != null) {
            int type = currentNode.getValueType();
            if (type == 1 ||
                    type == 21) {
                EQBasicStockInfo stockInfo = (EQBasicStockInfo) currentNode
                        .getValue();
                // Side effect: the node's stock info takes this market, and the adjustment below
                // uses it.
                stockInfo.mMarket = market;
                targetFrameId = adjustFrameIdForMarket(targetFrameId, stockInfo.mMarket, stockInfo.mStockCode);
                int xinSanBanFrameId = MiddlewareProxy.judgeXinSanBanJumpFrameId(stockInfo, targetFrameId);
                // Zero means no special override, so only a nonzero result replaces the frame.
                if (xinSanBanFrameId != 0)
                    targetFrameId = xinSanBanFrameId;
            }
        }
        return targetFrameId;
    }

    /**
     * 根据市场ID和股票代码调整frameId
     */
    public int adjustFrameIdForMarket(int frameId, String market, String stockCode) {
        int newFrameId = frameId;
        String marketID = market;
        if (!HexinUtils.isMarketIdAvailable(market)) {
            return newFrameId;
        }
        if (!TextUtils.isEmpty(marketID)) {
            FrameGroupTable frameSwitchManager = AppContext.getInstance().getFrameSwitchManager();
            if (frameSwitchManager != null) {
                // Without a frame table, the frame is only changed by the special-stock switch
                // below.
                newFrameId = frameSwitchManager.lookup(frameId, marketID);
            }
            // 特殊股票切换到对应的页面
            if (MarketUtils.isBeijingLinkedMarket(market) && FrameGroupTable.isKnownKey(stockCode)) {
                switch (newFrameId) {
                    case 2210:
                        newFrameId = 2340;
                        break;
                    case 2223:
                        newFrameId = 2348;
                        break;
                    case 2224:
                        newFrameId = 2341;
                        break;
                    case 2225:
                        newFrameId = 2344;
                        break;
                    case 2226:
                        newFrameId = 2345;
                        break;
                }
            }
        }
        return newFrameId;
    }
}
