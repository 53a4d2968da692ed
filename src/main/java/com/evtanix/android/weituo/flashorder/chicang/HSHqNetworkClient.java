/*
 * Drives the holdings list for the flash-order screen and fills it from the cached holdings table
 * when it can, sending a network request otherwise. Each holdings reply passes through dataHandle,
 * which caches it on the last logged-in account and hands the table to the WeituoCapitalYKManager.
 * The manager calls back into requestHangqing and updateStockListView. The inner
 * HqChicangNetworkClient fetches quotes under request id 1307 with the stock list held in
 * mRequestText, and feeds the quote table back to the same manager. removeRequest tears down both
 * the holdings and quote requests and clears the manager's data.
 */
package com.evtanix.android.weituo.flashorder.chicang;

import android.text.TextUtils;

import com.evtanix.android.weituo.AbstractCapitalManager;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.component.WeiTuoChicangStockListNew;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.SnapshotUtils;

public class HSHqNetworkClient extends ChicangNetWorkClient implements AbstractCapitalManager.PageViewConnection {

    public static final String TAG = "HuShenNetworkClient";

    public WeituoCapitalYKManager mWeiTuoChiCangYKManager;

    public String mRequestText;

    public HqChicangNetworkClient mHqClient = new HqChicangNetworkClient();

    public HSHqNetworkClient(int pageId, int[] frameIds) {
        super(pageId, frameIds);
        mWeiTuoChiCangYKManager = new WeituoCapitalYKManager();
        // Registers this client as the manager's callback, so the manager's results come back
        // through requestHangqing and updateStockListView.
        mWeiTuoChiCangYKManager.pageViewConnection = this;
        mWeiTuoChiCangYKManager.isDirectUseNewCal = WeituoAccountManager.getInstance().getWtFlagManager().isDirectUseNewCal();
    }

    @Override
    public void updateCaptialView(Hashtable<Integer, String> data) {

    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        Logger2.info(TAG, "receive: enter");
        // The superclass handles the reply first; dataHandle then caches it and starts profit/loss
        // analysis, with isFromCache false.
        super.receive(stuff);
        dataHandle(stuff, false);
    }

    // 移除掉 hq
    @Override
    public void removeRequest() {
        super.removeRequest();
        mHqClient.removeRequestStuct();
        mWeiTuoChiCangYKManager.clearData(false);
    }

    @Override
    public void request() {
        // Cache key 1 holds the holdings item. A cache hit needs both raw table data and display
        // rows whose first row is a FlashOrderChicangDataItem, which only updateStockListView
        // stores. Any other hit falls through to super.request().
        WeituoAccount2 loginInfo = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (loginInfo != null
                && loginInfo.getDataCacheManager() != null) {
            AbsWTDataItem weiTuoDataItem = loginInfo.getDataCacheManager().getData(
                    1);
            WTCCLBDataItem chicangData = weiTuoDataItem != null ? (WTCCLBDataItem) weiTuoDataItem
                    : null;
            if (chicangData != null && chicangData.getData() != null) {
                // mListener is only checked on the cache path; without a usable cache, the network
                // path below runs without this check.
                if (mListener == null) {
                    throw new NullPointerException("please set dataListener first");
                }
                Logger2.debug(TAG, "request: user cache");
                List<WeiTuoChicangStockListNew.StockListItem> flashOrderDataItems = chicangData.getDisplayDatas();
                if (flashOrderDataItems != null && flashOrderDataItems.size() > 0) {
                    if (flashOrderDataItems.get(0) instanceof FlashOrderChicangDataItem) {
                        Logger2.debug(TAG, "request: FlashOrderChicangDataItem data");
                        mListener.notifyDataArrival(flashOrderDataItems);
                        // Replays the cached raw table with isFromCache true, so the manager
                        // recomputes quotes without writing the cache again.
                        dataHandle(chicangData.getData(), true);
                        return;
                    } else {
                        Logger2.warn(TAG, "request: WeituoStockList data, clear it");
                        // Rows cached as a different list type are discarded, so this screen does
                        // not show them and the next quote update can replace them.
                        chicangData.clearDisplayData();
                    }
                }
            }
        }
        Logger2.debug(TAG, "request: send request");
        super.request();
    }

    @Override
    public void requestHangqing(String requestStockList) {
        Logger2.warn(TAG, "requestHangqing: requestStockList=" + requestStockList);
        mRequestText = requestStockList;
        // mRequestText is stored even when empty, but a quote request is only sent for a non-empty
        // stock list.
        if (!TextUtils.isEmpty(mRequestText)) {
            mHqClient.request();
        }
    }

    @Override
    public void updateStockListView(ArrayList<StockListModel> listModels) {
        Logger2.debug(TAG, "updateStockListView: enter");
        if (listModels == null) {
            return;
        }
        ArrayList<WeiTuoChicangStockListNew.StockListItem> displays = new ArrayList<WeiTuoChicangStockListNew.StockListItem>();
        for (StockListModel model : listModels) {
            // Each model becomes a FlashOrderChicangDataItem. That type is what request() checks
            // to accept cached rows later.
            FlashOrderChicangDataItem dataItem = new FlashOrderChicangDataItem();
            dataItem.setValue(model.getData(), model.getDataColorList());
            displays.add(dataItem);
        }
        Logger2.info(TAG, "updateStockListView: notifyDataArrival, size=" + displays.size());
        if (mListener != null) {
            mListener.notifyDataUpdate(displays);
        }

        WeituoAccount2 loginInfo = WeituoAccountManager.getInstance().getLastLoginAccount();
        WTCCLBDataItem weiTuoDataItem = null;
        if (loginInfo != null && loginInfo.getDataCacheManager() != null) {
            weiTuoDataItem = (WTCCLBDataItem) loginInfo.getDataCacheManager().getData(1);
        }
        // Rows are cached only when the cached item already holds table data, so they always sit
        // next to the holdings they were built from.
        if (weiTuoDataItem != null && weiTuoDataItem.getData() != null) {
            weiTuoDataItem.setDisplayDatas(displays);
        }
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return true;
    }

    public void updateCapitalView(Map<Integer, String> map) {

    }

    private void dataHandle(StuffBaseStruct stuff, boolean isFromCache) {
        WeituoAccount2 loginInfo = WeituoAccountManager.getInstance().getLastLoginAccount();
        // Each call builds a new cache item with a fresh snapshot id; it is not merged with the
        // previous item.
        AbsWTDataItem weiTuoDataItem = new WTCCLBDataItem();
        weiTuoDataItem.setSnapshotId(SnapshotUtils.generateSnapshotId());

        if (stuff instanceof StuffTableStruct) {
            Logger2.info(TAG, "dataHandle: StuffTableStruct");
            weiTuoDataItem.setData((StuffTableStruct) stuff);
            // Replies from the network replace the cached item and reset mHasRequested; cache
            // replays skip this so that they do not overwrite themselves.
            if (!isFromCache && loginInfo != null && loginInfo.getDataCacheManager() != null) {
                Logger2.info(TAG, "dataHandle: StuffTableStruct setData Item");
                loginInfo.getDataCacheManager().setData(weiTuoDataItem);
                loginInfo.getDataCacheManager().mHasRequested = false;
            }
            // When isNeedRefreshHQ is false, this table is not analysed and the flag is set back
            // to true, so only one reply is skipped.
            if (isNeedRefreshHQ) {
                mWeiTuoChiCangYKManager.analyCaptilAndStockListData(stuff, isFromCache);
            } else {
                isNeedRefreshHQ = true;
            }
        } else if (stuff instanceof StuffTextStruct) {
            String text = ((StuffTextStruct) stuff).getContent();
            Logger2.info(TAG, "dataHandle: StuffTextStruct, text=" + text);
            // A text reply stores the new item with no table set, which replaces the cached
            // holdings for this account.
            if (!isFromCache && loginInfo != null
                    && loginInfo.getDataCacheManager() != null) {
                Logger2.info(TAG, "dataHandle: StuffTextStruct setData");
                loginInfo.getDataCacheManager().setData(weiTuoDataItem);

            }
        }

    }

    /**
     * Receives quote tables for request id 1307 and passes only StuffTableStruct replies to the
     * outer manager. Other reply types are ignored.
     */
    public class HqChicangNetworkClient implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffTableStruct) {
                if (mWeiTuoChiCangYKManager != null) {
                    mWeiTuoChiCangYKManager.analyHangqingStockTable(stuffBaseStruct);
                }
            }
        }

        public void removeRequestStuct() {
            int pageId = MiddlewareProxy.getCurrentPageId();
            // A current page id of -1 skips removal, but the receiver is still unregistered and
            // the request buffer is flushed.
            if (pageId != -1) {
                MiddlewareProxy.removeRequestStruct(pageId, 1307, getInstance());
            }
            InstanceRegistry.unregister(this);
            MiddlewareProxy.requestFlush(false);
        }

        @Override
        public void request() {
            int pageId = MiddlewareProxy.getCurrentPageId();
            if (pageId != -1) {
                // The request is added to the buffer before it is sent, with the outer
                // mRequestText as the request text.
                MiddlewareProxy.addRequestToBuffer(pageId, 1307, getInstance(), mRequestText);
                MiddlewareProxy.request(pageId, //当前id
                        1307, //请求id
                        getInstance(),
                        mRequestText, true, false);
            }
        }

        private int getInstance() {
            int instanceId = -1;
            try {
                // If the registry is full, the exception is printed and -1 is returned as the
                // instance id.
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }
    }
}
