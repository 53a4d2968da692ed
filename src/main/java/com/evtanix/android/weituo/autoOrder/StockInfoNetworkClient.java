/*
 * Sends a request of one of two types for a stock code through the middleware and reports the
 * result to a listener. request maps the type to a frame id, a page id and parameter text, and
 * sends only when all three are non-zero or non-empty, starting the overtime task first. The reply
 * arrives in receiveData, which reads one control field and passes it to onSuccess when it is
 * non-empty, or calls onFail otherwise. A timeout reaches the listener through onTimeOut. Set the
 * listener before calling request, because every callback is skipped while it is null.
 */
package com.evtanix.android.weituo.autoOrder;

import android.text.TextUtils;

import com.evtanix.android.weituo.networkclient.WeituoBaseNetworkClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.AppLogger;
import unnamed.StuffBaseStruct;
import unnamed.RequestCallbackUtils;
import unnamed.RequestParamBuilder2;
import unnamed.StockInfoListener;

public class StockInfoNetworkClient extends WeituoBaseNetworkClient {

    public static final String TAG = "StockInfoNetworkClient";

    public StockInfoListener mListener;

    @Override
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
    public void receiveData(StuffBaseStruct cachedData) {
        AppLogger.d(TAG, "receiveData");
        // A reply that is not a StuffCtrlStruct, or whose field is empty, falls through to onFail.
        // The return after onSuccess stops onFail from also firing.
        if (cachedData instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) cachedData;
            String suitabilityNo = ctrl.getCtrlContent(36651);
            if (!TextUtils.isEmpty(suitabilityNo)) {
                AppLogger.d(TAG, "receiveData suitabilityNo:" + suitabilityNo);
                if (mListener != null) {
                    mListener.onSuccess(suitabilityNo);
                }
                return;
            } else {
                AppLogger.d(TAG, "receiveData suitabilityNo empty!");
            }
        }
        if (mListener != null) {
            mListener.onFail();
        }
    }

    /**
     * Returns empty text for an empty stock code or for any type other than 1 or 2. Empty text
     * makes request skip sending.
     */
    private String getRequestText(int requestType, String stockCode) {
        if (TextUtils.isEmpty(stockCode)) {
            return "";
        }
        String requestCode = "";
        if (requestType == 1) {
            requestCode = "4491";
        } else if (requestType == 2) {
            requestCode = "4514";
        }
        if (!TextUtils.isEmpty(requestCode)) {
            RequestParamBuilder2 builder = new RequestParamBuilder2();
            builder.append("reqtype=262144");
            builder.append("reqctrl=" + requestCode);
            builder.put("2102", stockCode);
            builder.put("2218", "1");
            return builder.toString();
        }
        return "";
    }

    public void request(int requestType, String stockCode) {
        AppLogger.d(TAG, "request type:" + requestType + " stockCode:" + stockCode);
        int frame = getRequestFrameId(requestType);
        int pageId = getRequestPageId(requestType);
        String requestText = getRequestText(requestType, stockCode);
        // For example, type 3 gives frame 0, so nothing is sent, no timeout is started and the
        // listener is never called.
        if (frame != 0 && pageId != 0 && !TextUtils.isEmpty(requestText)) {
            startOverTimeTask();
            AppLogger.d(TAG, "request requestText:" + requestText);
            MiddlewareProxy.request(frame, pageId, RequestCallbackUtils.createCallback(this), requestText);
        }
    }

    /**
     * Replaces any earlier listener rather than adding one. Passing null silences all callbacks.
     */
    public void setStockInfoRequestListener(StockInfoListener listener) {
        mListener = listener;
    }

    /**
     * Type 1 and type 2 map to fixed ids, and 0 marks an unsupported type.
     */
    private int getRequestFrameId(int requestType) {
        if (requestType == 1) {
            return 2682;
        } else if (requestType == 2) {
            return 2604;
        }
        return 0;
    }

    private int getRequestPageId(int requestType) {
        if (requestType == 1) {
            return 1804;
        } else if (requestType == 2) {
            return 1805;
        }
        return 0;
    }
}
