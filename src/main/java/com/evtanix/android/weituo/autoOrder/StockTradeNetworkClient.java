/*
 * Sends an order request for one of two types through MiddlewareProxy and passes the reply to a
 * StockRequestListener. request turns the type into a frame id and a page id, and it builds a body
 * from stock code, price and amount. If the type is unknown or any input is empty, nothing is sent
 * and no timeout starts. Once a request is sent the overtime task is running, so a missing reply
 * surfaces through onTimeOut. receiveData reports success only for text replies with id 3016 or
 * 3020, and it reports onFail for everything else.
 */
package com.evtanix.android.weituo.autoOrder;

import android.text.TextUtils;

import com.evtanix.android.weituo.networkclient.WeituoBaseNetworkClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.Logger2;
import unnamed.StockRequestListener;
import unnamed.RequestParamBuilder2;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class StockTradeNetworkClient extends WeituoBaseNetworkClient {
    public static final String TAG = "StockTradeNetworkClient";
    /**
     * Public and set via setStockRequestListener; when it is null, replies and timeouts go
     * nowhere.
     */
    public StockRequestListener mListener;

    public long getOutTime() {
        return super.getOutTime();
    }

    @Override
    public void onTimeOut() {
        super.onTimeOut();
        if (mListener != null) {
            mListener.onTimeOut();
        }
    }

    @Override
    public void receiveData(final StuffBaseStruct param) {
        Logger2.d(TAG, "receiveData");
        // A reply that is not a StuffTextStruct reaches onFail with these defaults, id 0 and an
        // empty string.
        int frameId = 0;
        String data = "";
        if (param instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) param;
            frameId = struct.getId();
            data = struct.getContent() != null ? struct.getContent().trim() : "";

            // Any other text id falls through to onFail with the trimmed content.
            if (frameId == 3016
                    || frameId == 3020) {
                if (mListener != null) {
                    mListener.onSuccess(frameId, data);
                }
                return;
            }
        }

        if (mListener != null) {
            mListener.onFail(frameId, data);
        }
    }

    /**
     * 委托请求
     */
    public void request(int type, String stockCode, String price, String amount) {
        int frameId = getRequestFrameId(type);
        int pageId = getRequestPageId(type);
        String textData = getRequestText(type, stockCode, price, amount);

        // A zero id from an unknown type, or an empty body from getRequestText, skips both the
        // timer and the send, so the listener is never called for that request.
        if (frameId != 0 && pageId != 0 && !TextUtils.isEmpty(textData)) {
            startOverTimeTask();
            MiddlewareProxy.request(frameId,
                    pageId,
                    InstanceRegistry.getInstanceIdQuietly(this),
                    textData);
        }
    }

    public void setStockRequestListener(StockRequestListener listener) {
        mListener = listener;
    }

    /**
     * 获取frameId,BUY-买入，SELL-卖出
     */
    private int getRequestFrameId(int type) {
        if (type == 1) {
            return 2682;
        } else if (type == 2) {
            return 2604;
        } else {
            return 0;
        }
    }

    /**
     * 获取pageId,BUY-买入，SELL-卖出
     */
    private int getRequestPageId(int type) {
        // The frame ids match StockTradeConfirmNetworkClient, but these page ids (1804/1805)
        // differ from its 1820/1821.
        if (type == 1) {
            return 1804;
        } else if (type == 2) {
            return 1805;
        } else {
            return 0;
        }
    }

    /**
     * 组装买入/卖出请求信息
     */
    private String getRequestText(int type, String stockCode, String price, String amount) {
        // All three inputs are required; an empty one returns "" and request then sends nothing.
        if (TextUtils.isEmpty(stockCode)
                || TextUtils.isEmpty(price)
                || TextUtils.isEmpty(amount)) {
            return "";
        }

        String refoundControlId = "";
        String orderControlId = "";

        // The type picks two values: the reqctrl id that heads the body and the id under which
        // amount is sent. For both types, stock code and price go under 2102 and 2127.
        if (type == 1) {
            refoundControlId = "36615"; // 买入
            orderControlId = "4507";
        } else if (type == 2){
            refoundControlId = "36621";// 卖出
            orderControlId = "4530";
        } else {
            return "";
        }

        RequestParamBuilder2 builder = new RequestParamBuilder2();
        // Example: type 1 with '600000', '10.5' and '100' gives a body that starts with
        // reqctrl=4507 and holds 600000 under 2102, 10.5 under 2127 and 100 under 36615.
        if (!TextUtils.isEmpty(orderControlId)) {
            builder.append("reqctrl=" + orderControlId)
                    .put("2102", stockCode)
                    .put("2127", price)
                    .put(refoundControlId, amount);
        } else {
            return "";
        }

        return builder.toString();
    }


}
