package com.evtanix.lib.http.callback;

import android.util.Log;

import com.evtanix.lib.http.convert.Converter;
import com.evtanix.lib.http.request.base.Request;

import unnamed.HttpResponse;

/**
 * 异步请求的回调：convertResponse 在后台线程转换应答，其余方法在主线程调用，
 * 顺序为 onStart、onSuccess 或 onError、onFinish
 */
public abstract class AbsCallback<T> implements Converter<T> {

    public static final String TAG = "HttpCallback";

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(HttpResponse<T> response);

    public void onError(HttpResponse<T> response) {
        Throwable exception = response == null ? null : response.getException();
        Log.w(TAG, "request error: " + (exception == null ? "unknown" : exception.toString()));
    }

    public void onFinish() {
    }
}
