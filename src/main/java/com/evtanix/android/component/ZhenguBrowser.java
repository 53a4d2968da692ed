/*
 * Hosts web pages in a WebView subclass that also answers payment-success callbacks, and routes
 * page events through a WebViewClient built when the view is inflated. The client hands URL loads
 * and resource loads to an HxURLIntent object, blocks requests to hosts listed by HostInterceptor,
 * and swaps the page for an error URL on network errors. When a page finishes, it runs JavaScript
 * callbacks that the HxURLIntent has flagged. It also pushes the stockPrice and zhangdiefu fields
 * into the page once both have been set. mCurrentUrl is shared by the client's callbacks and
 * passed to HostInterceptor as the page that made a blocked request.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.HostInterceptor;
import unnamed.SharedPrefUtils;
import unnamed.WebViewUtils;

public class ZhenguBrowser extends Browser implements MobileSecurePayer.PaySuccessListener {
	public ZhenguBrowser(Context context) {
		super(context);
	}
	
	public ZhenguBrowser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ZhenguBrowser(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static final String TAG = "ZhenguBrowser";


	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The stored font size falls back to 1 when no value is saved under these keys.
		int textSize = SharedPrefUtils.getInt(getContext(), "_sp_font_size", "news_font_size", 1);
		setTextSize(getSettings(), textSize);
		// On API level 8 and above the SSL subclass is used; both client types cancel the load on
		// any SSL error.
		setWebViewClient((Build.VERSION.SDK_INT >= 8) ? new SSLWebViewClient() : new BrowserClient());
		setmChangeTitle(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any exception thrown by the parent's key handling is swallowed, and true is returned so
		// the key event counts as consumed.
		try {
			return super.onKeyDown(keyCode, event);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Escapes a value so it can be placed inside a single-quoted JavaScript string literal.
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
		// are not doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	public class SSLWebViewClient extends BrowserClient{
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
	}
	
	public class BrowserClient extends WebViewClient implements HxURLIntent.UrlEventHandler{
		public HxURLIntent urlIntent = new HxURLIntent();
		@Override
		public void onLoadResource(WebView view, String url) {
			Logger2.debug(TAG,"onLoadResource==>url"+url);
			if (urlIntent.loadResource(view, view.getContext(), url, this)) {
				return;
			} else {
				super.onLoadResource(view, url);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
			Logger2.debug(TAG, "Browser_onPageFinished:"+url);
			if(listener != null) { 
				listener.onLoadFinished(getPageTitle(), url);
			}
			dismissProgressBar();
			isSupportDownLoad();
			if(urlIntent.isSupportClientCount()){
				// The flag is cleared right after the call, so the callback runs once per request
				// from the HxURLIntent and not on every later page load.
				WebViewUtils.runJavaScript(ZhenguBrowser.this, "javascript:"+urlIntent.getMethodName()+"(1)");
				urlIntent.setSupportClientCount(false);
			}
			if(urlIntent.isSupportAliPay()){
				WebViewUtils.runJavaScript(ZhenguBrowser.this, "javascript:"+urlIntent.getApilayMethodName()+"(1)");
				urlIntent.setSupportAliPay(false);
			}
			// The values are never cleared here, so this call repeats on every page that finishes;
			// for example price 12.5 and zhangdiefu 3% run javascript:setStockPrice('12.5','3%').
			if(stockPrice!=null&&zhangdiefu!=null){
				WebViewUtils.runJavaScript(ZhenguBrowser.this, "javascript:"+ METHOD +"('" +escapeJs(stockPrice)+"','"+escapeJs(zhangdiefu)+"')");
			}
			countUrl(1,url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {	
			super.onPageStarted(view, url, favicon);
			// The URL is recorded before the early return, so it stays current even when the
			// progress bar is turned off; only countUrl(0) and the progress bar are skipped then.
			mCurrentUrl = url;
			Logger2.debug(TAG, "Browser_onPageStarted:"+url);
			boolean needShowProgressbar = isNeedShowProgressbar;
			if(!needShowProgressbar) return;
			countUrl(0,url);
			Logger2.info("onPageStarted ", "url = " + url);
			if(view.isShown()) {
				showProgressBar();
				isProgressBarDismiss = false;
			}
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger2.debug(TAG, "Browser_onReceivedError:" +errorCode + ",failingUrl=" + failingUrl + ",description=" + description);
			// Values -1 to -15 are the WebViewClient ERROR_ constants, so this branch covers every
			// standard load failure and shows the error page from resources.
			if(errorCode >= -15 && errorCode <= -1){
				url = getResources().getString(R.string.webview_requesterror_url);
				loadUrl(url);
				if(getFailedToLoadUrlListener() != null){
					failedToLoadUrlListener.setFinishLoadADURL(false);
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// Returning null lets the WebView fetch the resource itself.
			if(view == null || TextUtils.isEmpty(url)){
				return null;
			}
			if(HostInterceptor.isInterceptHost(Uri.parse(url).getHost())){
				HostInterceptor.interceptRequest(url, mCurrentUrl);
				// An empty response with no data stream stands in for the blocked resource, so it
				// is never fetched from the network.
				return new WebResourceResponse("","",null);
			}else{
				return super.shouldInterceptRequest(view, url);
			}
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.debug(TAG,"shouldOverrideUrlLoading==>url"+url);
			mCurrentUrl = url;
			// The context is cast to Activity, so the browser must live in an Activity, or this
			// throws ClassCastException. A true result means HxURLIntent took the URL, so the
			// WebView does not load it.
			if(urlIntent.urlLoading(view, url, ZhenguBrowser.this, this, (Activity)getContext(), handler, true)){
				popRedirectUrl();
				return true;
			}
			return false;
		}

		@Override
		public boolean handleEvent(String urlString,String[] paramNames,Context context) {
			return handleWebEvent(urlString, paramNames, context);
		}
	}

	public static final String METHOD = "setStockPrice";
	public String stockPrice;
	public String zhangdiefu;

	public void setZhangdiefu(String zhangdiefu) {
		this.zhangdiefu = zhangdiefu;
	}

	public void setstockPrice(String stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String mCurrentUrl;
}
