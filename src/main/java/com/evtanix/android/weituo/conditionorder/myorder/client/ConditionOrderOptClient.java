/*
 * Turns a server reply to a condition-order operation into a ConditionResponse and delivers it to
 * a ConditionOptCallback on the UI thread. The network base calls receiveData with a raw struct.
 * That struct is decoded as GBK text and parsed as JSON. The result goes to doWhenOptError when it
 * carries an error message, or to doWhenOptGetResult, together with the stored order, when it
 * carries a function id. A timeout produces an error response of its own, built from a string
 * resource.
 */
package com.evtanix.android.weituo.conditionorder.myorder.client;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.android.weituo.networkclient.WeituoBaseNetworkClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.io.UnsupportedEncodingException;

import unnamed.ConditionOptCallback;
import unnamed.Logger2;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

/**
 * 条件单通用操作后的回调数据、封装操作请求网络处理的类
 */
public class ConditionOrderOptClient extends WeituoBaseNetworkClient {

    /**
     * Receiver of every outcome. Each posted runnable reads this field at run time and checks it
     * for null, so a null callback drops results silently.
     */
    public ConditionOptCallback conditionOptCallback;

    /**
     * Passed back unchanged with successful results. It stays null when the single-argument
     * constructor is used.
     */
    public ConditionOrderData mOrder;

    public ConditionOrderOptClient(ConditionOptCallback callback) {
        conditionOptCallback = callback;
    }

    public ConditionOrderOptClient(ConditionOrderData order, ConditionOptCallback callback) {
        conditionOptCallback = callback;
        mOrder = order;
    }

    @Override
    public void onTimeOut() {
        super.onTimeOut();
        // Posted so the callback runs on the UI thread. No error is delivered when there is no
        // current activity, because the message text comes from its resources.
        UiThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                Context context = MiddlewareProxy.getCurrentActivity();
                if (context != null && conditionOptCallback != null) {
                    String error = context.getResources().getString(R.string.conditionorder_new_network_error);
                    ConditionResponse response = new ConditionResponse();
                    response.setErrorMessage(error);
                    conditionOptCallback.doWhenOptError(response);
                }
            }
        });
    }

    @Override
    public void receiveData(StuffBaseStruct base) {
        parseReceiveOptData(base);
    }

    /**
     * 收到操作回调数据处理
     * @param base
     */
    private void parseReceiveOptData(StuffBaseStruct base) {
        if (base instanceof StuffResourceStruct) {
            StuffResourceStruct res = (StuffResourceStruct) base;
            if (res.getBuffer() == null) {
                return;
            }

            try {
                // The buffer is decoded as GBK. A reply that is empty or only whitespace is
                // ignored without any callback.
                String resStr = new String(res.getBuffer(), "GBK");
                if (TextUtils.isEmpty(resStr.trim())) {
                    return;
                }

                final ConditionResponse response = GsonUtil.fromJson(resStr.trim(), ConditionResponse.class);
                // A null parse result is dropped without notifying the callback.
                if (response == null) {
                    return;
                }

                // An error message wins over a function id: a reply with both goes only to
                // doWhenOptError. A reply with neither produces no callback at all.
                if (!TextUtils.isEmpty(response.getErrorMessage())) {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (conditionOptCallback != null) {
                                conditionOptCallback.doWhenOptError(response);
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(response.getFuncid())) {
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            if (conditionOptCallback != null) {
                                conditionOptCallback.doWhenOptGetResult(response, mOrder);
                            }
                        }
                    });
                }
            } catch (UnsupportedEncodingException e) {
                // Only a decoding failure reaches here. The callback then gets a fixed
                // parse-failure message instead of server text.
                Logger2.logError(e);
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (conditionOptCallback != null) {
                            ConditionResponse response = new ConditionResponse();
                            response.setErrorMessage("数据解析失败！");
                            conditionOptCallback.doWhenOptError(response);
                        }
                    }
                });
            }
        }
    }
}
