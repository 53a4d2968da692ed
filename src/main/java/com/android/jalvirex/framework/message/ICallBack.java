package com.android.jalvirex.framework.message;

/**
 * 消息处理结果的异步回调
 */
public interface ICallBack {

    /**
     * @param result 处理结果，一般为 JSONObject 或其字符串
     */
    void callback(Object result);
}
