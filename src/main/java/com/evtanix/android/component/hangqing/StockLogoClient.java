/*
 * Sends a code-table request for one stock through MiddlewareProxy, tagged with this object's
 * registry id. On the reply, it forwards the first value of the flag column to the presenter given
 * at construction. The two-argument request picks a page id and then delegates to the
 * three-argument form. removeClient drops the registry entry, so replies no longer reach this
 * object.
 */
package com.evtanix.android.component.hangqing;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.StockTypePresenter;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 用于发代码表请求返回股票类型信息的客户端
 */
public class StockLogoClient implements DataReceiver {

    public StockTypePresenter mStockTypePresenter;

    public StockLogoClient(StockTypePresenter presenter) {
        mStockTypePresenter = presenter;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Replies that are not tables are ignored. Only the first element of the column is
        // forwarded, and a missing or empty column sends nothing.
        if (stuffBaseStruct != null && stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tab = (StuffTableStruct) stuffBaseStruct;
            String[] data = tab.getData(REQUEST_STOCK_FLAG);
            if (data != null && data.length > 0) {
                //notify stock flag
                mStockTypePresenter.notifyStockFlag(data[0]);
            }
        }
    }

    @Override
    public void request() {

    }

    /**
     * 移除客户端注册
     */
    public void removeClient() {
        InstanceRegistry.removeInstance(this);
    }

    /**
     * 向服务器申请该股票的类型信息，页面号取当前页面，无当前页面时使用2216
     *
     * @param stockCode 股票代码
     * @param marketId 市场id
     */
    public void request(String stockCode, String marketId) {
        int currPageId = MiddlewareProxy.getCurrentPageId();
        // -1 means there is no current page, so the fixed page id 2216 is used instead.
        if (currPageId == -1) {
            currPageId = 2216;
        }
        request(stockCode, marketId, currPageId);
    }

    /**
     * 获取行情的股票类型
     */
    private static final int REQUEST_STOCK_TYPE = 1273;
    /**
     * 获取行情的股票分类标识
     */
    private static final int REQUEST_STOCK_FLAG = 34393;

    public void request(String stockcode, String marketid, int pageId) {
        // A caller that passes -1 directly gets 2217 here, which is a different fallback from the
        // two-argument path.
        if (pageId == -1) {
            pageId = 2217;
        }
        // The body is CRLF-separated key=value lines with a leading CRLF and none at the end, e.g.
        // stockcode=X, marketcode=Y, supportkcbflag=1.
        String request = "\r\nstockcode=" + stockcode + "\r\nmarketcode=" + marketid + "\r\n" + "supportkcbflag=1";
        MiddlewareProxy.request(pageId, REQUEST_STOCK_TYPE, InstanceRegistry.getInstanceIdQuietly(this), request);
    }

}
