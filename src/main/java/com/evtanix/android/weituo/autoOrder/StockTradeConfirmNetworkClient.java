/*
 * Sends a confirmation request for one of two order types through MiddlewareProxy and passes the
 * reply to a StockRequestListener. request maps the type to a frame id and a page id, and it
 * builds the body from a newline-separated confirmation text. An unknown type gives zero ids and
 * an empty text gives an empty body; in either case nothing is sent and no timeout is armed. Once
 * a request goes out the overtime task is running, so a missing reply ends in onTimeOut.
 * receiveData treats only text replies with id 3006 or 3004 as success.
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

public class StockTradeConfirmNetworkClient extends WeituoBaseNetworkClient {
    public static final String TAG = "StockTradeConfirmNetworkClient";
    /**
     * Set through setStockRequestListener; every callback checks it for null, so with no listener,
     * replies and timeouts are dropped.
     */
    public StockRequestListener mListener;

    public long getOutTime() {
        return super.getOutTime();
    }

    @Override
    public void onTimeOut() {
        // Base handling runs first, then the listener gets onTimeOut with no frame id or data.
        super.onTimeOut();
        if (mListener != null) {
            mListener.onTimeOut();
        }
    }

    @Override
    public void receiveData(final StuffBaseStruct param) {
        Logger2.d(TAG, "receiveData");
        // These defaults reach onFail unchanged when the reply is not a StuffTextStruct, so the
        // listener then gets id 0 and an empty string.
        int frameId = 0;
        String data = "";
        if (param instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) param;
            frameId = struct.getId();
            data = struct.getContent() != null ? struct.getContent().trim() : "";

            if (frameId == 3006
                    || frameId == 3004) {
                if (mListener != null) {
                    // Content arrives trimmed, and null content arrives as an empty string.
                    mListener.onSuccess(frameId, data);
                }
                return;
            } else {
                Logger2.d(TAG, "receiveData content:" + data);
            }
        }

        if (mListener != null) {
            mListener.onFail(frameId, data);
        }
    }

    /**
     * 委托确认响应结果
     */
    public void request(int type, String data, String accountId) {
        Logger2.d(TAG, "request");
        int frameId = getRequestFrameId(type);
        int pageId = getRequestPageId(type);
        String textData = getConfirmRequestText(type, data, accountId);

        // All three checks must pass, so an unknown type (ids 0) or an empty body from
        // getConfirmRequestText cancels the send without calling the listener.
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
     * Returns the value part of the line at index, read as 'label: value'. Example: ' price :
     * 10.5' splits into [' price ', ' 10.5'] and gives '10.5'. A missing line or a line without a
     * colon gives ''. 'time: 10:30' gives only '10' because just the piece after the first colon
     * is read.
     */
    private String getConfirmData(String[] data, int index) {
        if (data != null && data.length > index) {
            String query = data[index];
            String[] queryData = query.split(":");
            if (queryData.length < 2) {
                return "";
            }
            return queryData[1].trim();
        }
        return "";
    }

    /**
     * 组装买入/卖出确认框信息
     */
    private String getConfirmRequestText(int type, String data, String accountId) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        RequestParamBuilder2 builder = new RequestParamBuilder2();
        int refoundControlId = 0;


        // Type 1 also sends 36641 set to "1", plus the account id under 36651 when one is given.
        // Type 2 sends only its reqctrl line, and any other type ends with an empty body.
        if (type == 1) {
            refoundControlId = 36615;
            builder.append("reqctrl=2001").put(36641, "1");
            if (!TextUtils.isEmpty(accountId)) {
                builder.put(36651, accountId);
            }
        } else if (type == 2){
            refoundControlId = 36621;
            builder.append("reqctrl=4626");
        } else {
            return "";
        }

        String[] itemData = data.split("\n");


        builder.put(2102, getConfirmData(itemData, 1))
                .put(2127, getConfirmData(itemData, 3))
                .put(refoundControlId, getConfirmData(itemData, 4));

        return builder.toString();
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
        // These page ids, 1820 and 1821, differ from the 1804 and 1805 in StockTradeNetworkClient,
        // while the frame ids are shared. The two clients therefore send to the same frames but to
        // different pages.
        if (type == 1) {
            return 1820;
        } else if (type == 2) {
            return 1821;
        } else {
            return 0;
        }
    }
}
