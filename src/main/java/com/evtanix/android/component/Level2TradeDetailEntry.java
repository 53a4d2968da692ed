/*
 * A clickable entry view that shows only when MiddlewareProxy.isHSABMarket accepts the stock's
 * market and the user holds permission 12. On click it logs a tracking event and opens frame 2944
 * with the current stock. parseRuntimeParam sets the stock and the visibility, and onFinishInflate
 * installs the click handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;

public class Level2TradeDetailEntry extends Level2Grade500Entry implements View.OnClickListener {

    public Level2TradeDetailEntry(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Level2TradeDetailEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Level2TradeDetailEntry(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        gotoTradeDetailPage();
    }

    private void gotoTradeDetailPage() {
        // Does nothing until parseRuntimeParam has supplied a stock.
        if (stockInfo != null) {
            CbasTracker.logPageEventFull(1, "zhubimingxi", true, null, stockInfo, new CbasEvent(String.valueOf(2944)));
            EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 2944, false);
            frameAction.setParam(new EQGotoParam(1, stockInfo));

            MiddlewareProxy.executorAction(frameAction);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // A missing or non-stock value keeps the previous stockInfo, and visibility is then
        // decided from that.
        if (data != null) {
            Object object = data.getValue();
            if (object instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) object;
            }
        }
        // A null stock passes a null market to isHSABMarket.
        if (MiddlewareProxy.isHSABMarket(stockInfo == null ? null : stockInfo.mMarket) && isHasLevel2Permission()) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private boolean isHasLevel2Permission() {
        return HexinUtils.hasPermission(12);
    }
}
