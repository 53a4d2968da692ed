/*
 * Shows a video page in a WebView, chosen by an id passed in as a runtime parameter.
 * onPageFinishInflate configures the WebView and parseRuntimeParam loads the page; the remaining
 * lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class LianXunVideo extends LinearLayout implements PageLifecycle {
	private WebView webView;
	private String urlTemplate = "http://www.broker.example/iPhone/video/view/@id@.html";
	private String itemId = null;
	private String itemTitle = null;
	
	public LianXunVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LianXunVideo(Context context) {
		super(context);
	}

	public int OnNotifyProcess(String actionName) {
		return 0;
	}

	@Override
	public void onPageFinishInflate() {
		// webView is set only here, so parseRuntimeParam must run after this or loadUrl throws
		// NullPointerException.
		webView = (WebView) this.findViewById(R.id.myWebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); 
	}
	
	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		switch (param.getType()) {
		case 18: {
			String value = (String) param.getValue();
			// For example, "123@@@Title" gives id "123" and title "Title". A value without "@@@"
			// gives one element, and items[1] throws ArrayIndexOutOfBoundsException.
			String[] items = value.split("@@@");
			itemId = items[0];
			itemTitle = items[1];
			// the template keeps its placeholder so later calls can fill in another id
			String url = urlTemplate.replace("@id@", itemId);
			webView.loadUrl(url);
		}
			break;
		}
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}
}
