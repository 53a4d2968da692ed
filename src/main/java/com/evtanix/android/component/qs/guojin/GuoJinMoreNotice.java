/*
 * Shows the notice page in an embedded Browser web view and turns some of its link clicks into app
 * actions. onFinishInflate finds the views and loads the configured notice URL, with BrowserClient
 * set first so it sees every navigation. A URL holding "requestType" is split into "^"-separated
 * key:value pieces: type 2 jumps to an app frame by page id, and type 7 stores a back URL in
 * gobackUrl. Other URLs are loaded through loadCustomerUrl. The back button reads gobackUrl and
 * clears it, so BrowserClient and onClick share that field and dUrl.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/*
 * 更多页面<公告>界面
 */
public class GuoJinMoreNotice extends LinearLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer{
	
	/**
	 * A field initializer runs after the LinearLayout constructor, so getContext() already works
	 * here.
	 */
	public String guojinNotice  = getContext().getResources().getString(R.string.url_guojin_notice); 
	public Browser mWebView;
	public Button btnSet;
	/**
	 * Set by a type-7 link, read and cleared by the back button.
	 */
	public String gobackUrl = null;
	public boolean isProgressBarDismiss ;
	
	/**
	 * Protocol requestType values handled by handleJSProtocal; any other value does nothing.
	 */
	public static final int REQUEST_TYPE_PAGE_JUMP = 2 ;
	public static final int REQUEST_TYPE_GOBACK = 7;
	
	public static final String TAG = "GuoJinMoreNotice";
	/**
	 * The url: value of the last protocol link, reset to null at the start of each parse.
	 */
	public String dUrl = null;
	public Context mContext;

	public GuoJinMoreNotice(Context context) {
		super(context);
		mContext = context;
	}
	public GuoJinMoreNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	/**
	 * 关闭进度条
	 */
	public void dismissProgressBar(){
		try{
			// The cancel is skipped when isProgressBarDismiss is true. An exception from the
			// cancel is printed instead of thrown.
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Logs page events and closes the progress bar once a page finishes loading.
	 */
	public class BrowserClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.log(TAG, "onPageStarted: url="+url);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger2.log(TAG, "onLoadResource: url="+url);
			super.onLoadResource(view, url);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.log(TAG, "shouldOverrideUrlLoading: url="+url);
			if (mWebView != null) {
				mWebView.requestFocusFromTouch();
			}
			// Returning true in both branches stops the WebView from loading the URL on its own.
			if(url == null || url.indexOf("requestType") < 0){
				mWebView.loadCustomerUrl(url) ;
				return true ;
			}else{
				handleJSProtocal(view, url);
			}
			return  true ;
		}
		/**
		 * Example: "x^pageid:2300^url:a.html^requestType:2" splits into four pieces. "x" matches
		 * no key, pageid becomes "2300", dUrl becomes "a.html" and the type becomes 2, so
		 * jumpToPage(2300, "a.html") runs.
		 */
		private void handleJSProtocal(WebView view, String url){
			dUrl = null ;
			String[] listParam = StringUtils2.split(url, "^");
			int i =0;
			String pageid = null ;
			int requestType = -1 ;
			// When a key repeats, the later piece wins.
			while(i<listParam.length){
				String s = listParam[i++].trim() ;
				// Both spellings work because the two keys have the same length and findKeyValue
				// cuts by that length.
				if(s.startsWith("pageid:") || s.startsWith("pageId:")){
					pageid = findKeyValue("pageid" ,s ) ;
				}else if (s.startsWith("url:")) {
					dUrl = findKeyValue("url" ,s ) ;
				}else if(s.startsWith("requestType")){
					String type =  findKeyValue("requestType" ,s ) ;
					// A requestType value that is not a number is ignored.
					requestType = NumberParser.parseInt(type, requestType);
				}
			}
			if(REQUEST_TYPE_PAGE_JUMP == requestType){ //requestType=2的时候 页面跳转
				try {
					// A page id that is not a number throws NumberFormatException, which is
					// printed, and no jump is made.
					if(pageid != null && !pageid.equals("2205")){ //pageid为2205时不跳转
						jumpToPage(Integer.parseInt(pageid) ,dUrl) ;
					}
				}catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}else if(REQUEST_TYPE_GOBACK == requestType){//回退 预先拼好返回地址
				// For requestType 7, the back URL is built ahead of time as the configured base
				// address plus the url: value. If no url: pair was sent, no back URL is kept.
				gobackUrl = dUrl == null ? null
						: mContext.getResources().getString(R.string.guojin_news_httpaddr_test) + dUrl ;
			}
		}
		/**
		 * Drops the key and one separator character without checking what that character is, so
		 * "requestType=7" also gives "7".
		 */
		private String findKeyValue(String key , String s){
			return s.substring(key.length()+1);
		}
		
	}
	private void jumpToPage(int pageid, String url){
		EQAction eqGotoFrameAction = new EQGotoFrameAction(1, pageid);
		// The URL parameter is added only when the url is neither null nor empty.
		if(url != null && !("").equals(url)){
			eqGotoFrameAction.setParam(new EQGotoParam(12, url));
		}
		MiddlewareProxy.executorAction(eqGotoFrameAction) ;
	}
	
	@SuppressWarnings("deprecation")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);/*设置是否支持脚本*/
		webSettings.setDefaultTextEncodingName("utf-8"); /*设置页面编码方式*/
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL); // 设置缓存模式
		mWebView.setGoBackEnable(true);	//设置webview支持回退
		mWebView.setFocusNeeded(true);
		mWebView.setWebViewClient(new BrowserClient());
		mWebView.loadUrl(guojinNotice);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mWebView = (Browser) findViewById(R.id.view_browser);
		btnSet = (Button) findViewById(R.id.navi_btn_back);
		btnSet.setOnClickListener(this);
		initWebView();
	}
	@Override
	public void onClick(View v) {
		// The click handler responds only to the back button.
		if (v == btnSet) {
			// The "null" check matches a back URL whose text is "null". A stored back URL is used
			// only once.
			if(gobackUrl != null && !gobackUrl.equals("null")){
				mWebView.loadUrl(gobackUrl);
				gobackUrl = null;
			}else{
				//没有可回退的地址时跳转到页面2066
				EQGotoFrameAction action = new EQGotoFrameAction(0, 2066);
				action.setRuningInUIThread(false) ;
				MiddlewareProxy.executorAction(action);
			}
		}

	}
	/**
	 * The Component and DataReceiver callbacks are empty, and OnNotifyProcess always returns 0.
	 */
	@Override			
	public void receive(StuffBaseStruct stuffBaseStruct) {
	}
	@Override
	public void request() {
	}
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}
	
	@Override
	public void onActivity() {
	}
	@Override
	public void onRemove() {
	}
	@Override
	public void onBackground() {
	}
	@Override
	public void onForeground() {
	}
	@Override
	public void lock() {
	}
	@Override
	public void unlock() {
	}
	@Override
	public int OnNotifyProcess(String param) {
		return 0;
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
	public void onPageFinishInflate(HXUIController hxUIController) {

	}

	@Override
	public boolean getBottomVisiable() {
		// Like the disclaimer page, this page keeps the bottom area visible and supplies no title
		// structure.
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

}
