// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. An SSL error of a load, standing for android.net.http.SslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
