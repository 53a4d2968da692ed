// Stand-in for the X5 WebView SDK (com.tencent.smtt, served by no registry): this build hands web pages on to
// android.webkit. The answer to a JavaScript dialog, passed on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void cancel();

    void confirm();
}
