/*
 * Checks, for the last logged-in trading account, whether a usable cookie for mUrl is already in
 * the WebView CookieManager, and reports the outcome to a BrowserRequestListener through mHandler.
 * Each request arms a 10-second timeout (message 2), then does the account and cookie lookup on a
 * ThreadPoolManager thread. Only when RuntimeDataManager says this account last refreshed its
 * cookie successfully, the refresh is not forced, and a cookie containing "user" exists does the
 * worker cancel the timeout and post success (message 0); other paths leave the timeout to fire.
 * releaseData drops the listener and pending messages, so nothing is reported afterwards.
 */
package com.evtanix.android.weituo.hkustrade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import unnamed.BrowserRequestListener;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.WeituoAccount2;

public class RequestCookieClient  extends DwSessionkeyNetworkClient{
	public static final String TAG="RequestCookieClient";
	/**
	 * 请求cookie超时时间
	 */
	public static final int REQUEST_TIMEOUT = 10000;
	/**
	 * cookie解析使用的参数
	 */
	public static final String KEY_COOKIE="Set-cookie";
	public static final String COOKIE_KEY_USER="user";
	public static final String COOKIE_KEY_DOMIN="domain";
	public static final String COOKIE_FIELD_SPLIT=";";
	public static final String REQUEST_PARAM_KEY_PASS="password";
	public static final String REQUEST_PARAM_KEY_PHONE="phone";
	public static final String REQUEST_PARAM_KEY_CLIENT_ID="client_id";
	public static final String REQUEST_PARAM_KEY_CLIENT_ID_VALUE="YOUR_CLIENT_ID";
	public static final String COOKIE_FIELD_EQ="=";
	/**
	 * 账号与券商id之间的分隔符
	 */
	public static final String SAVE_KEY_SPLIT="_";
	
	public static final String BROWSER_URL_KEY="browser_key";
	
	public RequestCookieClient(String url){
		super(url);
	}
	
	@Override
	public void releaseData() {
		Logger2.log(TAG, "releaseData:mClientRequestListener:"+mClientRequestListener);
		mClientRequestListener=null;
		// Removes every pending message, including a queued success or timeout, so a released
		// client never calls back.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void request() {
		Logger2.log(TAG, "requestCookie()");
		requestCookie(false);
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
	}
	
	public void request(boolean flag) {
		// Passes true whatever the argument, so the cached-cookie check in requestCookie is
		// skipped.
		requestCookie(true);
	}
	
	private void requestCookie(final boolean forceRfreshCookie){
		// 2: 超时
		mHandler.sendEmptyMessageDelayed(2, REQUEST_TIMEOUT);
		ThreadPoolManager.getPool().execute(new Runnable() {
			
			@Override
			public void run() {
				WeituoAccount2 biWeituoAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
				if(biWeituoAccount == null || TextUtils.isEmpty(biWeituoAccount.getAccount())
						|| TextUtils.isEmpty(biWeituoAccount.getPWDText())){
				}
				// With no logged-in account the worker returns and the pending timeout is what
				// reaches the listener.
				if(biWeituoAccount == null){
					return;
				}
				String user=biWeituoAccount.getAccount();
				String pwd=biWeituoAccount.getPWDText();
				// Account, underscore, broker id: account 1234 with qsId 56 gives "1234_56", which
				// must equal the last successful refresh account held by RuntimeDataManager.
				String userKey =user + SAVE_KEY_SPLIT + biWeituoAccount.getQsId();
				RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
				if( runtimeDataManager!=null 
						&& TextUtils.equals(runtimeDataManager.getLastRfreshCookieSuccessAccount(), userKey) && !forceRfreshCookie ){
					Logger2.log(TAG, "!forceRfreshCookie is true");
					String cookie=getCookieByUrl(mUrl);
					if(cookie!=null){
						Logger2.log(TAG, "last refresh cookie is valid cookie:"+cookie);
						// Timeout removed before success is posted so the listener is not told
						// both.
						mHandler.removeMessages(2);
						// 0: 成功
						mHandler.sendEmptyMessage(0);
					}
				}
			}
		});
	}
	
	/**
	 * Turns cookie acceptance on, stores the cookie for url, flushes it with
	 * CookieSyncManager.sync, then reads it back only for logging.
	 */
	private void syncCookie(String url,String cookie){
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HexinApplication.getHxApplication());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, cookie);
		cookieSyncManager.sync();
		Logger2.log(TAG, "syncCookie url:"+url);
		String getcookie=cookieManager.getCookie(url);
		Logger2.log(TAG, "syncCookie:getcookie:"+getcookie);
	}
	
	private String getCookieByUrl(String url){
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HexinApplication.getHxApplication());
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie =  cookieManager.getCookie(url);
		// contains is a substring test, so a cookie such as "username=abc" also counts as holding
		// the user field.
		if(cookie!=null && cookie.contains(COOKIE_KEY_USER)){
			return cookie;
		}
		return null;
	}
	
	@Override
	public void setClientRequestListener(BrowserRequestListener listener){
		Logger2.log(TAG, "setClientRequestListener:"+listener);
		mClientRequestListener=listener;
	}
	
	/**
	 * Runs on the main looper, so listener callbacks happen on the main thread although the cookie
	 * check runs on a pool thread; success also needs a non-null mUrl, passed in the bundle under
	 * browser_key.
	 */
	public Handler mHandler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			switch (what) {
			// 成功
			case 0:
				if(mUrl!=null){
					Bundle bundle=new Bundle();
					bundle.putString(BROWSER_URL_KEY, mUrl);
					if(mClientRequestListener!=null){
						mClientRequestListener.onSucess(bundle);
					}
				}
				break;

			// 失败
			case 1:
				if(mClientRequestListener!=null){
					mClientRequestListener.onError();
				}
				break;
			// 超时
			case 2:
				if (mClientRequestListener!=null) {
					mClientRequestListener.onTimeOut();
				}
				break;
			default:
				break;
			}
		}
	};
}
