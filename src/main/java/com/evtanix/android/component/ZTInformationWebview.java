/*
 * Wraps a Browser child view as a page. A runtime parameter of type 19 supplies a URL string,
 * which the Browser loads. onRemove destroys the Browser, and the other lifecycle and callback
 * methods are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ColumnCallback;
import unnamed.PageLifecycle3;
import unnamed.Response;
import unnamed.RuntimeParam;

public class ZTInformationWebview extends LinearLayout implements PageLifecycle3,ColumnCallback{
	
	private Browser browser;
	
	public static final String TAG = "ZTInformationWebview";

	public ZTInformationWebview(Context context) {
		super(context);
	}
	
	public ZTInformationWebview(Context context,AttributeSet attri){
		super(context,attri);
	}


	public void receive(Response paramResponse) {
		
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// browser stays null until inflation finishes, so parseRuntimeParam must not be called
		// before this point.
		browser = (Browser)findViewById(R.id.innerwebview);
	}

	public void lock() {
		
	}

	public void onActivity() {
		
	}

	public void onBackground() {
		
	}

	public void onForeground() {
		
	}

	public void onPageFinishInflate() {
		
	}

	public void onRemove() {
		// After this call, browser is null, so the view must not receive any further runtime
		// parameters.
		browser.destroy();
		browser = null;
	}

	public void parseRuntimeParam(RuntimeParam paramEntity) {
		if(paramEntity!=null && paramEntity.getType() == 19){
			String url = (String)paramEntity.getValue();
			browser.loadCustomerUrl(url);
		}
	}

	public void request() {
		
	}

	public void unlock() {
		
	}

	public int OnNotifyProcess(String info) {
		return 0;
	}
	
}
