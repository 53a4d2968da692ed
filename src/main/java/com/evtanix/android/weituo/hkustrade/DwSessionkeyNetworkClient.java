/*
 * Fetches a user ID and session key from the server and appends them as query parameters to a URL,
 * then reports the result to a BrowserRequestListener. request() registers this object through
 * HKUSTradeUtils.sendRequest, sends the page request through MiddlewareProxy and schedules a
 * timeout message. receive() cancels that timeout, extends mUrl when both values are present, and
 * posts success or error to mHandler. mHandler runs on the main looper, so every listener callback
 * happens on the main thread. Set the listener before request(), and call releaseData() when
 * finished so the registry entry, pending messages and listener are dropped.
 */
package com.evtanix.android.weituo.hkustrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;

import unnamed.BrowserRequestListener;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 请求 userID 和 sessionKey，并拼接到链接地址上
 */
public class DwSessionkeyNetworkClient implements DataReceiver {

    // URL键值
    public static final String BROWSER_URL_KEY = "browser_key";

    // userID对应的 moudleid
    public static final int USERID_KEY = 4004;

    // sessionKey对应的moudleid
    public static final int SESSIONKEY_KEY = 4005;

    // 请求的pageId
    public static final int DW_SESSIONKEY_PAGEID = 22033;

    // 处理结果 成功
    public static final int HANDLE_SUCCESS = 0;
    // 处理结果 失败
    public static final int HANDLE_ERROR = 1;
    // 处理结果 超时
    public static final int HANDLE_TIMEOUT = 2;


    // 超时 时间 (单位：毫秒, 此处为5秒钟)
    public int mTimeOutMs = 5 * 1000;

    /**
     * Receives onSucess, onError or onTimeOut, always from mHandler on the main thread; may stay
     * null, in which case results are silently discarded.
     */
    public BrowserRequestListener mClientRequestListener;

    // 链接 地址
    public String mUrl;

    public DwSessionkeyNetworkClient(String url) {
        this.mUrl = url;
    }

    public void setClientRequestListener(BrowserRequestListener listener) {
        this.mClientRequestListener = listener;
    }

    /**
     * 处理服务器 返回的 数据 接口
     */
    @Override
    public void receive(StuffBaseStruct struct) {

        // Cancelling the pending timeout first keeps a response that arrives in time from being
        // followed by an onTimeOut callback.
        mHandler.removeMessages(HANDLE_TIMEOUT);

        if (struct instanceof StuffCtrlStruct) {
            StuffCtrlStruct sct = (StuffCtrlStruct) struct;
            String userID = sct.getCtrlContent(USERID_KEY);
            String sessionKey = sct.getCtrlContent(SESSIONKEY_KEY);

            // If either value or the URL is missing, mUrl stays as it was but success is still
            // posted. Example: base u with userID A and sessionKey B becomes
            // u?userID=A&sessionKey=B.
            if (userID != null && sessionKey != null && mUrl != null) {
                mUrl = new StringBuilder(mUrl).append("?userID=").append(userID)
                        .append("&sessionKey=").append(sessionKey).toString();
            }

            mHandler.sendEmptyMessage(HANDLE_SUCCESS);
        } else {
            // Any struct that is not a StuffCtrlStruct counts as an error.
            mHandler.sendEmptyMessage(HANDLE_ERROR);
        }
    }

    /**
     * 发起 请求
     */
    @Override
    public void request() {
        // sendRequest returns this client's registry id, or -1 if registration failed with a full
        // queue.
        MiddlewareProxy.request(3300,
                DW_SESSIONKEY_PAGEID,
                HKUSTradeUtils.sendRequest(this), "", true, false);
        // The timeout clock starts only after the request has been issued, and lasts mTimeOutMs,
        // 5000 ms by default.
        mHandler.sendEmptyMessageDelayed(HANDLE_TIMEOUT, mTimeOutMs);
    }

    /**
     * 释放资源
     */
    public void releaseData() {

        InstanceRegistry.removeInstance(this);

        // A null token removes every pending message, including any scheduled timeout, so no
        // callback fires after release.
        mHandler.removeCallbacksAndMessages(null);
        mClientRequestListener = null;
    }

    // handler 机制 主线程
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_ERROR:
                    if (mClientRequestListener != null) {
                        mClientRequestListener.onError();
                    }

                    break;

                case HANDLE_SUCCESS:
                    // With a null URL the listener gets no callback at all, neither success nor
                    // error.
                    if (mUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(BROWSER_URL_KEY, mUrl);
                        if (mClientRequestListener != null) {
                            mClientRequestListener.onSucess(bundle);
                        }
                    }


                    break;

                case HANDLE_TIMEOUT:

                    if (mClientRequestListener != null) {
                        mClientRequestListener.onTimeOut();
                    }

                    // On timeout the client also unregisters itself, but unlike releaseData it
                    // keeps the listener.
                    InstanceRegistry.removeInstance(DwSessionkeyNetworkClient.this);

                    break;
            }
        }
    };

}
