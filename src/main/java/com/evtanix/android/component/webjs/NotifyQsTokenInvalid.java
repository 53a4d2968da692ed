/*
 * Forwards the page's notice that the token is no longer valid to the QsTokenManager singleton.
 * The action arguments are passed to the base class but not read here.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.QsTokenManager;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

/**
 * 前端通知token已失效
 */
public class NotifyQsTokenInvalid extends BaseJavaScriptInterface {

	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);
		QsTokenManager.getInstance().onTokenInvalid();
	}
}
