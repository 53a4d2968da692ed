/*
 * When the page reports a height change, asks a TabBrower WebView to read its content height.
 * Other WebView types are ignored, and the arguments are not read here.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.fenshitab.TabBrower;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

/**
 * js向native传递页面高度信息
 */
public class NotifyWebHeightChanged extends BaseJavaScriptInterface  {
	@Override
	public void onEventAction(WebView webView, String param, String desc) {
		super.onEventAction(webView, param, desc);
		if(webView instanceof TabBrower){
			((TabBrower) webView).getWebViewContentHeight();
		}
	}
}
