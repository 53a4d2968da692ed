/*
 * Prepares a local page from server content, URL parameters and CRHParams, then reports the page's
 * address through the PatcherCallback given to setCallback.
 */
package com.obrito.lib.core.sdk;

import android.content.Context;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.info.url.URLParamManager;

/**
 * 本地静态页面服务：准备好本地页面后回调可加载的地址
 */
public interface CRHPatcherService {

    interface PatcherCallback {
        void callback(String localUrl);
    }

    void setCallback(PatcherCallback callback);

    void start(Context context, IServerContent serverContent, URLParamManager urlParamManager, CRHParams params);
}
