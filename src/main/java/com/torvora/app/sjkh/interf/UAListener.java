package com.torvora.app.sjkh.interf;

/**
 * 宿主追加到 WebView UserAgent 的内容
 */
public interface UAListener {
    String getUserAgent(String userAgent);
}
