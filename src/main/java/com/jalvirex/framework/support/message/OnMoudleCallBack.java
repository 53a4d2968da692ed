package com.jalvirex.framework.support.message;

/**
 * 模块消息的异步结果回调，T 为结果类型(String、JSONObject 或 MessageResultBean)
 */
public interface OnMoudleCallBack<T> {

    void onCallBack(T result);
}
