/*
 * Presenter that owns a StockLogoClient created with itself as the callback. It forwards stock
 * requests to that client and passes each received flag to every registered LandPageCallback.
 * destroy empties the callback set, unregisters the client and drops it, after which the request
 * methods do nothing.
 */
package com.evtanix.android.component.hangqing;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.HashSet;
import java.util.Set;

import unnamed.StockTypePresenter;
import unnamed.LandPageCallback;

/**
 *个股头部股票信息获取标识请求presenter代码封装
 */

public class StockTypePresenterCmpl implements StockTypePresenter {

    /**
     * This is a HashSet, so a callback added twice is notified once, and the notification order is
     * unspecified.
     */
    public Set<LandPageCallback> mStockTypeViews;

    public StockLogoClient mStockLogoClient;

    public StockTypePresenterCmpl() {
        mStockLogoClient = new StockLogoClient(this);
        mStockTypeViews = new HashSet<>();
    }

    public void addStockTypeView(LandPageCallback landPageCallback) {
        mStockTypeViews.add(landPageCallback);
    }

    @Override
    public void request(EQBasicStockInfo info) {
        if (info == null) {
            return;
        }
        if (mStockLogoClient != null) {
            mStockLogoClient.request(info.mStockCode, info.mMarket);
        }
    }

    /**
     * pageId is passed through unchanged, so -1 makes the client use its own fallback page.
     */
    public void request(EQBasicStockInfo info, int pageId) {
        if (info == null) {
            return;
        }
        if (mStockLogoClient != null) {
            mStockLogoClient.request(info.mStockCode, info.mMarket, pageId);
        }
    }

    @Override
    public void notifyStockFlag(String flag) {
        for (LandPageCallback landPageCallback : mStockTypeViews) {
            landPageCallback.onStockTypeReceive(flag);
        }
    }

    @Override
    public void destroy() {
        mStockTypeViews.clear();
        mStockLogoClient.removeClient();
        mStockLogoClient = null;
    }
}
