/*
 * Forwards the H5 call to RevisitListenerManager to request revisit questions, ignoring the
 * argument and sending no reply.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.RevisitListenerManager;

public class ThsQsReqRevisitQuestion extends BaseJavaScriptInterface {
    @Override
    public void onEventAction(WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView, callbackId, arg1);
        RevisitListenerManager.getInstance().requestRevisitQuestions();
    }
}
