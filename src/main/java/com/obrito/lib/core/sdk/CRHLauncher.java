/*
 * Opens a page from a Context and CRHParams; an implementation is stored in CRHServiceCore.
 */
package com.obrito.lib.core.sdk;

import android.content.Context;

/**
 * 打开新的开户页面，由开户模块初始化时注册
 */
public interface CRHLauncher {
    void startSeActivity(Context context, CRHParams params);
}
