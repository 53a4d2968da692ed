/*
 * Wraps a ZhenguBrowser, found by the id browserlist, as a UI framework component. Its title bar
 * has a button that opens the font-size dialog. A runtime parameter of type 39 carries a URL, a
 * stock price and a zhangdiefu value in one string; these are given to the browser before the URL
 * loads. onRemove clears the runtime zhangdiefu map and destroys the browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class ZhenguBrowserList extends LinearLayout implements Component,ComponentContainer {
	
	public ZhenguBrowserList(Context context) {
		super(context);
	}
	
	public ZhenguBrowserList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String strCmd) {
		return 0;
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onRemove() {
		MiddlewareProxy.getmRuntimeDataManager().getZhengdiefuMap().clear();
		// The field is set to null after destroy, so the load methods and parseRuntimeParam must
		// not be called after removal.
		browser.destroy();
		browser = null;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		View view2 = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.textsize_setting_img);
		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MiddlewareProxy.showFontSettingDialog(getContext());
			}
		});
		title.setRightView(view2);
		return title;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	public ZhenguBrowser browser;
	public static final String SEPARATOR = "&";
	
	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		super.onFinishInflate();
		// The browser is only available after this runs, so the load methods depend on page
		// inflation finishing first.
		browser = (ZhenguBrowser) findViewById(R.id.browserlist);
	}
	/**
	 * 加载HTML文本
	 */
	public void loadStrContent(String str) {
		browser.loadData(str, "text/html; charset=UTF-8", "UTF-8");
	}
	/**
	 * 加载URL链接
	 */
	public void loadURL(String str2) {
		browser.loadUrl(str2);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param == null){
			return;
		}
		if(param.getValueType()==39) {
			String str = param.getValue().toString();
			String[] strArray = str.split(SEPARATOR);
			if(strArray != null && strArray.length >= 3){
				String url = strArray[0];
				String stockPrice = strArray[1];
				String zhangdiefu = strArray[2];
				// Both values are set before loadURL, so they are in place when the page finishes
				// and the browser injects them.
				browser.setstockPrice(stockPrice);
				browser.setZhangdiefu(zhangdiefu);
				loadURL(url);
			}
		}
	}

}
