/*
 * Host callback given a context and the page's data string to open a module.
 */
package com.torvora.app.sjkh.sdk.listener;

import android.content.Context;

/**
 * 由宿主打开扩展模块
 */
public interface OpenExtraModuleListener {
    void openExtraModule(Context context, String data);
}
