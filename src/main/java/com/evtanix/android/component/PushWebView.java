/*
 * Shows a pushed web page inside a layout that holds a Browser child. parseRuntimeParam loads the
 * pushed URL into that browser. While the page is in the foreground the browser is bound to the
 * shared title bar, and it is unbound when the page goes to the background. onRemove destroys the
 * browser and drops the reference.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 推送webview
 */
public class PushWebView extends LinearLayout implements Component,DataReceiver{

	public Browser webview;
	public static final String TAG = "PushWebView";

	public PushWebView(Context context) {
		super(context);
	}

	public PushWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		if(MiddlewareProxy.getTitleBar()!=null){
			MiddlewareProxy.getTitleBar().unbindBrowser();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The child is looked up only after inflation completes, so webview stays null until this
		// runs.
		webview = (Browser) findViewById(R.id.browser);
	}

	@Override
	public void onForeground() {
		if(MiddlewareProxy.getTitleBar()!=null){
			// Binding happens only when a title bar exists, and onBackground undoes it.
			MiddlewareProxy.getTitleBar().bindBrowser(webview);
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController baseView) {
	}

	@Override
	public void onRemove() {
		webview.destroy();
		// The reference is cleared so the destroyed browser is not used again or kept reachable
		// through this view.
		webview = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if(runtimeParam!=null&&runtimeParam.getValueType()==19){//推送类型
			// For this value type the payload is taken to be the URL string.
			String url = (String) runtimeParam.getValue();
			webview.loadCustomerUrl(url);
		}
	}

	@Override
	public void receive(StuffBaseStruct paramStuffBaseStruct) {
	}

	@Override
	public void request() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

}
