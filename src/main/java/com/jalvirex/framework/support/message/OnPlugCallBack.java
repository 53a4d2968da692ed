package com.jalvirex.framework.support.message;

/**
 * 插件消息的异步结果回调，T 为结果类型(String、JSONObject 或 MessageResultBean)
 */
public interface OnPlugCallBack<T> {

    void onCallBack(T result);
}
