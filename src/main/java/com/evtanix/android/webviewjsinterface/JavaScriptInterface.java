package com.evtanix.android.webviewjsinterface;

import android.webkit.WebView;

/**
 * A handler of one bridge message name. The bridge creates it by class name (see
 * {@link JavaScriptInterfaceFactory#mJavaScriptInterfaces}), so implementations need a public
 * no-argument constructor.
 */
public interface JavaScriptInterface {

    /** Sends {@code data} back to the page as the reply to the last event. */
    void onActionCallBack(Object data);

    /** A message from the page that carries a callback id. */
    void onEventAction(WebView webView, String callBackId, String data);

    /** A message from the page, with the handler name it was sent to; the callback id may be empty. */
    void onEventAction(WebView webView, String callBackId, String handlerName, String data);

    /** The page went away: release the web view and drop pending replies. */
    void onInterfaceRemoved();
}
