package com.evtanix.bull.plugininterface;

import java.util.Map;

public interface BullCommInterface {

    /**
     * 发送请求
     * @param type  请求标识
     * @param params 请求参数
     * @return 请求返回
     */
    public Object sendMsg(int type, Map<String, String> params);

    /**
     * 发送异步请求
     * @param type    请求标识
     * @param params  请求参数
     * @param recallback 请求回调
     */
    public void sendMsg(int type, Map<String, String> params, CommCallBack recallback);

    /**
     * One asynchronous request ends in a received payload, an error with code and message, or a
     * timeout.
     */
    interface CommCallBack{

        /**
         * @param recvData: 请求返回数据
         */
        void onReceive(String recvData);

        /**
         * The code and message come from the implementing side.
         */
        void onError(int code, String errorMsg);

        void onTimeOut();
    }
}
