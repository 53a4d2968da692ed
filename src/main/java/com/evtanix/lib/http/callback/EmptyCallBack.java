/*
 * The body is read by the inherited string conversion and then ignored in the empty onSuccess.
 */
package com.evtanix.lib.http.callback;

import unnamed.HttpResponse;

/**
 * 不关心结果的请求使用的回调：应答按字符串读取后丢弃
 */
public class EmptyCallBack extends StringCallback {

    @Override
    public void onSuccess(HttpResponse<String> response) {
    }
}
