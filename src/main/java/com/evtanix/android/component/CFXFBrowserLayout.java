/*
 * Hosts a Browser child and loads a fixed resource URL into it once the page has been inflated. A
 * runtime parameter of type 19 can then send it to another address. The browser is attached to the
 * shared title bar whenever this component or its container comes to the foreground, and onRemove
 * destroys it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 内嵌浏览器页面，默认加载 cfxf_url
 */
public class CFXFBrowserLayout extends LinearLayout implements Component, ComponentContainer {

	public CFXFBrowserLayout(Context paramContext) {
		super(paramContext);
	}

	public CFXFBrowserLayout(Context paramContext, AttributeSet paramAttrSet) {
		super(paramContext, paramAttrSet);
	}

	/**
	 * Set only in onPageFinishInflate, so every method that uses it depends on that method having
	 * run first. It is null after onRemove.
	 */
	public Browser browser;

	@Override
	public int OnNotifyProcess(String title) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param == null) {
			return;
		}
		// For type 19 the value is read as the URL string; other types are ignored.
		if (param.getValueType() == 19) {
			String url = (String) param.getValue();
			browser.loadUrl(url);
		}
	}

	@Override
	public void onForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().attachBrowser(browser);
		}
	}

	@Override
	public void onBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().detachBrowser();
		}
	}

	/**
	 * Releases the web view's resources and drops the reference to it.
	 */
	@Override
	public void onRemove() {
		browser.destroy();
		browser = null;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().attachBrowser(browser);
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		super.onFinishInflate();
		browser = (Browser) findViewById(R.id.browserlist);
		browser.loadCustomerUrl(getResources().getString(R.string.cfxf_url));
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onActivity() {

	}
}
