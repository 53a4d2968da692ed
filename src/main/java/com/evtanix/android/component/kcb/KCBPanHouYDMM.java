/*
 * Order book view that shows the first sell level and the first buy level for a stock. It requests
 * data with page id 4055, passing stock and market code parameters, and tags the request with its
 * own registry id. The stock comes from setStockInfo. On each foreground it may clear stale data,
 * reapplies the theme and sends a fresh request.
 */
package com.evtanix.android.component.kcb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.component.StockYDMM;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.InstanceRegistry;

public class KCBPanHouYDMM extends StockYDMM {
    public static final int[] IDS= {30,
            31,
            24,
            25};

    /**
     * Row labels, assigned to the inherited prse field in both constructors.
     */
    public static String[] PRES = {"卖一","买一"};

    public KCBPanHouYDMM(Context context) {
        super(context);
        prse = PRES;
    }

    public KCBPanHouYDMM(Context context, AttributeSet attrs) {
        super(context, attrs);
        prse = PRES;
    }

    private int getFrameid() {
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null) {
            return MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        }
        // Falls back to page id 2205 when no page has focus.
        return 2205;
    }

    @Override
    public void request() {
        int instid = InstanceRegistry.getInstanceIdQuietly(this);
        // Sends an empty parameter string if setStockInfo has not been called yet.
        MiddlewareProxy.addRequestToBuffer(getFrameid(), 4055, instid, getRequestParam(mStockInfo));
        MiddlewareProxy.requestFlush(true);
    }

    @Override
    public void removeRequestStruct() {
        MiddlewareProxy.removeRequestStruct(getFrameId(), 4055, getInstanceid());
    }

    private String getRequestParam(EQBasicStockInfo stockInfo) {
        if (stockInfo == null) {
            return "";
        }
        return "\r\nstockcode=" + stockInfo.mStockCode + "\r\nmarketcode=" + stockInfo.mMarket;
    }


    @Override
    public void onForeground() {
        // A clear state of 2 makes the view drop the data it already shows before refreshing. The
        // state is then set to 1 and a new request goes out.
        if (mClearState == 2) {
            clearData();
        }
        mClearState = 1;
        setTheme();
        request();
    }

    @Override
    public void onRemove() {
        // Clears this view's own data before the inherited removal runs.
        clear();
        super.onRemove();
    }

    public void setStockInfo(EQBasicStockInfo mStockInfo) {
        this.mStockInfo = mStockInfo;
    }
}
