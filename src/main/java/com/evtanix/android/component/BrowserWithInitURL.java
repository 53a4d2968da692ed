/*
 * Browser page that normally loads its configured customer URL under a fixed title. A runtime
 * message can retarget it with a title, a URL and optional JavaScript arguments. onFinishInflate
 * creates the title view and loads the initial URL; parseRuntimeParam later replaces the URL,
 * reloads, and sets isFromRuntimeParam, which switches getTitleStruct to the message-driven title
 * view. The browser is attached to the shared title bar when its container comes to the
 * foreground, and detached when the container goes to the background or is removed.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.param.EQMessage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.WebViewUtils;

/**
 * 有TitleBar的网页
 */
public class BrowserWithInitURL extends Browser implements ComponentContainer, Component {

	/**
	 * 运行时传入的参数消息
	 */
	public EQMessage eqMessage;

	/**
	 * 是否是从运行时参数取参数
	 */
	public boolean isFromRuntimeParam;

	public BrowserWithInitURL(Context context) {
		super(context);
	}

	public BrowserWithInitURL(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public BrowserWithInitURL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 标题栏文字
	 */
	public TextView tvTitle = null;

	/**
	 * Returns null when the resource title is empty, so no title struct is supplied in that case.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		if (!isFromRuntimeParam) {
			if(!TextUtils.isEmpty(getResources().getString(R.string.new_stock_ipo_title))){
				TitleStruct ts = new TitleStruct();
				ts.setTitle(getResources().getString(R.string.new_stock_ipo_title));
				return ts;
			}else{
				return null;
			}
		} else {
			TitleStruct ts = new TitleStruct();
			ts.setMiddleView(tvTitle);
			ts.setMiddleViewVisible(true);
			return ts;
		}
	}

	@Override
	public int OnNotifyProcess(String title) {
		return 0;
	}

	@Override
	public void onForeground() {

	}

	public void onBackground() {

	}

	public void onRemove() {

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
	public void onComponentContainerForeground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().attachBrowser(this);
		}
	}

	@Override
	public void onComponentContainerBackground() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().detachBrowser();
		}
	}

	public void onComponentContainerRemove() {
		if (MiddlewareProxy.getTitleBar() != null) {
			MiddlewareProxy.getTitleBar().detachBrowser();
		}
	}

	public void onActivity() {

	}

	/**
	 * Creates tvTitle, which parseRuntimeParam writes into. The theme-script flag is decided from
	 * the URL before the load starts, so it matches the page being loaded.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setLoadThemeJs(HexinUtils.isNeedLoadThemeJs(getCustomerUrl()));
		tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "");
		loadCustomerUrl(getCustomerUrl());
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * Only a type-4 EQMessage is handled; for any other parameter the page keeps its current URL
	 * and title.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param.getValueType() == 4 && param instanceof EQMessage) {
			eqMessage = (EQMessage) param;
			tvTitle.setText(eqMessage.data.getString("9"));
			setmChangeTitle(false);
			// The URL changes here, so the theme-script flag is recomputed below before the page
			// is reloaded with the new address.
			setCustomerUrl(eqMessage.data.getString("19"));
			// The custom client is installed only when script arguments are present, so
			// ParamClient can rely on eqMessage holding them.
			if (eqMessage.data.containsKey("JS_PARAM")) {
				setWebViewClient(new ParamClient());
			}
			setIsUseDefaultGoBack(eqMessage.data.getBoolean("75", false));
			setLoadThemeJs(HexinUtils.isNeedLoadThemeJs(getCustomerUrl()));
			loadCustomerUrl(getCustomerUrl());
			isFromRuntimeParam = true;
		}
	}

	/**
	 * 页面加载完成后调用带参数的 js 方法
	 */
	@SuppressLint("all")
	public class ParamClient extends Browser.BrowserClient {
		public ParamClient() {
			super();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The CharSequence array is passed directly as the format varargs. Its first element
			// fills the first placeholder of the resource pattern, its second element the second
			// placeholder, and so on.
			WebViewUtils.executeJavascript(BrowserWithInitURL.this,String.format(getContext().getString(R.string.browser_called_jsmethod), eqMessage.data.getCharSequenceArray("JS_PARAM")));
		}
	}

}
