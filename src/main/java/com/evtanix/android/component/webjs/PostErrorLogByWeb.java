/*
 * Passes the page's raw subAction string, unparsed, to StatisticsUtil.recordMark with the
 * WebView's context. A null WebView skips the call.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.StatisticsUtil;

/**
 * As a Javascript Interface
 */
public class PostErrorLogByWeb extends BaseJavaScriptInterface {
	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);
		if (webView != null) {
			StatisticsUtil.recordMark(webView.getContext(),subAction);
		}
	}
}
