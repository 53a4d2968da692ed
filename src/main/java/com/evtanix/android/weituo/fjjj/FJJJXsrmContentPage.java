/*
 * Shows one guide page in a Browser whose URL arrives as a type-35 runtime parameter from
 * FJJJXsrmPage. onFinishInflate finds the browser before any parameter can arrive. Container
 * foreground and background events bind and unbind it to the shared title bar, and a function flag
 * decides whether the title bar's right side gets a font-size button.
 */
package com.evtanix.android.weituo.fjjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class FJJJXsrmContentPage extends LinearLayout implements
		ComponentContainer, Component, View.OnTouchListener{

	public static final int NEWS_TYPE_F10 = 2;
	public static final int NEWS_TYPE_MSGCENTER = 3;
	public static final int NEWS_TYPE_ZX = 1;

	public Browser mBrowser;
	public String mUrl;

	public FJJJXsrmContentPage(Context context) {
		super(context);
	}

	public FJJJXsrmContentPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FJJJXsrmContentPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	/**
	 * The browser is looked up here, so it exists by the time parseRuntimeParam loads a URL.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void initData() {
	}

	private void init() {
		mBrowser = (Browser) findViewById(R.id.browser);
		mBrowser.setOnTouchListener(this);
		initData();
	}




	/**
	 * Returning false leaves every touch event to the browser itself.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {return false;}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		// The feature value is read with 10000 as the fallback; only a value of exactly 10000 adds
		// the font-size button, and any other value sets the right view to null.
		int textSizeSettingOpen = MiddlewareProxy.getFunctionManager()
				.getFunctionValue("hq_double_authentication", 10000);
		View button = null;
		if (textSizeSettingOpen == 10000) {
			button = TitleBarViewBuilder.buildImageView(getContext(),
					R.drawable.textsize_setting_img);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the font dialog only when the clicked view carries the title bar image
					// id.
					if (v.getId() == R.id.title_bar_img) {
						MiddlewareProxy.showFontSettingDialog(getContext());
					}
				}
			});
		}
		ts.setRightView(button);
		return ts;
	}

	@Override
	public void onComponentContainerForeground() {
		// The title bar is shared, so binding on foreground and unbinding on background keeps it
		// tied to whichever browser is in front.
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().bindBrowser(mBrowser);
		}
	}

	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().unbindBrowser();
		}
	}
	@Override
	public void onForeground() {}
	@Override
	public void lock() {}
	@Override
	public int OnNotifyProcess(String arg0) {return 0;}
	@Override
	public void onComponentContainerRemove() {}
	@Override
	public void onPageFinishInflate(HXUIController arg0) {}
	@Override
	public void onBackground() {}
	@Override
	public void onActivity() {}
	@Override
	public void unlock() {}
	@Override
	public void onRemove() {}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	/**
	 * 参数传过来的应该是url
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// 35 is the type FJJJXsrmPage.onItemClick puts on its goto parameter; other types are
		// ignored and nothing loads.
		int dataType = param.getValueType();
		if(dataType == 35){
			mUrl =  (String)param.getValue();
			mBrowser.loadUrl(mUrl);
		}
	}
}
