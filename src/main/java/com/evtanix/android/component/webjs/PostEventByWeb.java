/*
 * Passes the page's raw subAction string, unparsed, to StatisticsUtil.recordCount with the
 * WebView's context. A null WebView skips the call.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.StatisticsUtil;

/**
 * As PostEventByWeb
 */
public class PostEventByWeb  extends BaseJavaScriptInterface {
	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);
		if (webView != null) {
			StatisticsUtil.recordCount(webView.getContext(),subAction);
		}
	}
}
