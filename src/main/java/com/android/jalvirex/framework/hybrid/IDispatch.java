package com.android.jalvirex.framework.hybrid;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * WebView 资源请求的派发
 */
public interface IDispatch {
    /**
     * @return 本地处理得到的资源，返回 null 时由 WebView 自行加载
     */
    WebResourceResponse dispatchUrl(@NonNull String url);
}
