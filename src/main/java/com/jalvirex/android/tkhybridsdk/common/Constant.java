package com.jalvirex.android.tkhybridsdk.common;

public class Constant {
    public static String TK_WEBVIEW_NAME;
    public static String TK_WEBVIEW_NAME_KEY;
}
