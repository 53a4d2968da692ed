package com.jalvirex.android.tkhybridsdk.common;

/**
 * 混合开发 SDK 常量
 */
public class Constant {
    /** 默认 H5 容器名 */
    public static final String TK_WEBVIEW_NAME = "tk_webview";
    /** 启动参数中容器名的键 */
    public static final String TK_WEBVIEW_NAME_KEY = "tk_webview_name";
}
