/*
 * Hands the raw subAction string from the page to StatisticsUtil.recordTrace without parsing it. A
 * null WebView skips the call.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.StatisticsUtil;

/**
 * 将页面传来的数据作为页面访问日志上报
 */
public class PostActivityLogByWeb extends BaseJavaScriptInterface {
	@Override
	public void onEventAction(WebView webView, String action, String subAction) {
		super.onEventAction(webView, action, subAction);
		if (webView != null) {
			StatisticsUtil.recordTrace(webView.getContext(),subAction);
		}
	}
}
