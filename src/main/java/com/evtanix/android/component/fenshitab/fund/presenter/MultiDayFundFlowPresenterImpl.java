/*
 * Holds the stock chosen by a runtime parameter and queues a request for its multi-day fund flow.
 * parseRunTime must store an EQBasicStockInfo before request() can send anything. Until then, or
 * while the code or market is invalid, request() only logs an error. The request text names the
 * stock code, the market and the day spans 3, 5, 10 and 20. It is buffered through MiddlewareProxy
 * under the current page id, the fixed id 1228 and the view's instance id.
 */
package com.evtanix.android.component.fenshitab.fund.presenter;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.MultiDayFundFlowPresenter;
import unnamed.MultiDayFundFlowUi;

/**
 * 多日资金流向
 */
public class MultiDayFundFlowPresenterImpl implements MultiDayFundFlowPresenter {
    public static final String TAG = "MultiDayFundFlow";

    /**
     * Null until parseRunTime receives a stock, and request() refuses to send while it is null.
     */
    public EQBasicStockInfo mStockInfo;

    public MultiDayFundFlowUi multiDayFundFlowView;

    public MultiDayFundFlowPresenterImpl(MultiDayFundFlowUi view) {
        this.multiDayFundFlowView = view;
    }

    private int getFrameId() {
        return MiddlewareProxy.getCurrentPageId();
    }

    private int getInstanceId() {
        return multiDayFundFlowView.getInstanceId();
    }

    /**
     * Builds lines of the form key=value joined by CRLF, with no terminator after the last line,
     * for example "stockcode=<code>\r\nmarketcode=<market>\r\nmultiday=3,5,10,20".
     */
    private String getRequestText() {
        StringBuffer sb = new StringBuffer();
        sb.append("stockcode=").append(mStockInfo.mStockCode).append("\r\n");
        sb.append("marketcode=").append(mStockInfo.mMarket).append("\r\n");
        sb.append("multiday=").append("3,5,10,20");
        return sb.toString();
    }

    @Override
    public void parseRunTime(RuntimeParam runTimeEvent) {
        // A null event, or a value that is not an EQBasicStockInfo, leaves the earlier stock in
        // place.
        if (runTimeEvent != null) {
            Object value = runTimeEvent.getValue();
            if (value instanceof EQBasicStockInfo) {
                mStockInfo = (EQBasicStockInfo) value;
                Logger2.info(TAG, "_parseRuntimeParam():stockcode=" + mStockInfo.mStockCode + ", marketid=" + mStockInfo.mMarket);
            }
        }
    }

    @Override
    public void request() {
        // The null check comes first, so the two validity checks never run on a null stock.
        if (mStockInfo == null || !mStockInfo.isStockCodeValiable() || !mStockInfo.isMarketIdValiable()) {
            Logger2.error(TAG, "request():stockinfo is error,cancel request");
            return;
        }

        MiddlewareProxy.addRequestToBuffer(getFrameId(), 1228, getInstanceId(), getRequestText());
    }
}
