package com.evtanix.router.component;

import androidx.annotation.NonNull;

import com.evtanix.router.core.Debugger;

import unnamed.FieldBundle;

/**
 * 请求结束的监听，默认在失败时输出日志
 */
public class DefaultOnCompleteListener {

    public void onSuccess(@NonNull FieldBundle bundle) {
    }

    public void onError(@NonNull FieldBundle bundle, int errorCode) {
        Debugger.w("Router error " + errorCode + ": " + bundle);
    }
}
