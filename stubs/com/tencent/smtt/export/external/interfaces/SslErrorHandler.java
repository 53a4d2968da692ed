// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. Goes on with or stops a load that met an SSL error, through android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
