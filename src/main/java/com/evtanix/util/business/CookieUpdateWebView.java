/*
 * A WebView that loads a given URL so the page can refresh cookies for it, skipping the load when
 * the CookieManager already holds a cookie whose userid field matches the logged-in user and the
 * user's sign-valid time is still in the future. loadCookieUrl stores the URL in cookieUrl, checks
 * validity, then loads the page and posts a delayed timeout message, which onPageFinished cancels.
 * CookieResultReceiver takes the result code between the body tags of the returned page, and any
 * code other than the two error codes records cookieUrl as the last successful URL. The timeout
 * handler is static, so all instances share it and its pending message.
 */
package com.evtanix.util.business;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Logger2;
import unnamed.RuntimeDataManager;

/**
 * 更新cookie的webview容器控件
 * 
 */
public class CookieUpdateWebView extends WebView {

	public static final String TAG = "CookieUpdateWebView";

	/**
	 * 创建成功
	 */
	public static final String TYPE_CREATE_COOKIE_SUCCESS = "1";

	/**
	 * These result codes are compared with the text the cookie page returns; handleCookieResult
	 * treats only PARAMETER_ERROR and AUTH_CENTER_RESPONSE_ERROR as failure, so "1" to "4" and any
	 * unknown code count as success.
	 */
	public static final String TYPE_EXTEND_COOKIE_EXPIRATION_SUCCESS = "2";

	public static final String TYPE_COOKIE_EXPIRATION_PERAMENT = "3";

	public static final String TYPE_CLEAR_COOKIE_SUCCESS = "4";

	public static final String TYPE_PARAMETER_ERROR = "-1";

	/**
	 * 认证中心错误
	 */
	public static final String TYPE_AUTH_CENTER_RESPONSE_ERROR = "-4";

	/**
	 * COOKIE更新超时时间
	 */
	public static final int UPDATE_COOKIE_TIMEOUT = 12000;

	/**
	 * The same what value is used to post the timeout and to remove it in onPageFinished, so the
	 * two must stay equal.
	 */
	public static final int UPDATE_COOKIE_TIMEOUT_WHAT = 1;

	/**
	 * 此webview当前需要更新的cookie的url.
	 */
	public String cookieUrl;

	/**
	 * Cookie字段中的用户id前缀
	 */
	public static final String COOKIE_FIELD_USERID = "userid=";

	/**
	 * Cookie字段分割符
	 */
	public static final String COOKIE_FIELD_SPLIT = ";";

	/**
	 * webview更新cookie超时handler.
	 */
	public static Handler timeoutHandler = new Handler() {

		// Reached only when no onPageFinished removed the message within UPDATE_COOKIE_TIMEOUT
		// milliseconds of the load; it logs and does nothing else, with no retry.
		@Override
		public void handleMessage(Message msg) {
			Logger2.warn(TAG, "CookieUpdateWebView refresh cookie timeout!");
		}
	};

	public CookieUpdateWebView(Context context) {
		// Every constructor chains down to the three-argument one, so init runs exactly once per
		// instance.
		this(context, null);
	}

	public CookieUpdateWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CookieUpdateWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 根据cookie字符串获取用户id字段
	 * 
	 * @param cookie
	 *            cookie字符串
	 * @return 用户id，null表示不存在此字段
	 */
	private String getUseridFromCookie(String cookie) {

		if (cookie == null) {
			return null;
		}

		String userid = null;

		// Example: cookie "a=1; userid= 42 ;b=2" finds "userid=", then the next ";" after it, and
		// takes " 42 ", which is trimmed to "42"; if no ";" follows the field, the result is null.
		int userIdFieldIndex = cookie.indexOf(COOKIE_FIELD_USERID);
		if (userIdFieldIndex >= 0) {
			int splitIndex = cookie.indexOf(COOKIE_FIELD_SPLIT, userIdFieldIndex);
			if (splitIndex >= 0) {
				int userIdStartIndex = userIdFieldIndex + COOKIE_FIELD_USERID.length();
				int userIdEndIndex = splitIndex;
				userid = cookie.substring(userIdStartIndex, userIdEndIndex);
				// A blank value becomes null, so callers treat it the same as a missing field.
				if (userid != null && userid.trim().length() > 0) {
					userid = userid.trim();
				} else {
					userid = null;
				}
			}
		}

		return userid;
	}

	/**
	 * 更新cookie检验网页返回的类型
	 * 
	 * @param cookieResultCode
	 *            返回类型
	 */
	private void handleCookieResult(String cookieResultCode) {
		Logger2.warn(TAG, "handleCookieResult cookieResultCode=" + cookieResultCode);
		// Anything that is not one of the two error codes counts as success, including an empty
		// string between the body tags.
		boolean cookieUpdateSuccess = (!TYPE_AUTH_CENTER_RESPONSE_ERROR.equals(cookieResultCode) && !TYPE_PARAMETER_ERROR
				.equals(cookieResultCode));
		if (cookieUpdateSuccess) {
			RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
			if (runtimeDataManager != null) {
				// Stores whatever cookieUrl holds when the result arrives, which is the URL from
				// the most recent loadCookieUrl call.
				runtimeDataManager.setLastSuccessUrlCookie(cookieUrl);
			}
		}
	}

	/**
	 * 初始化webview
	 */
	private void init() {

		final WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// The app's UA string is appended to the default one rather than replacing it.
		String tempUA = webSettings.getUserAgentString();
		String forceUA = tempUA + " " + HexinUtils.getHexinUA(getContext());
		webSettings.setUserAgentString(forceUA);

		if (Build.VERSION.SDK_INT <= 17) {
			webSettings.setSavePassword(false);
		}

		// 在Android3.0至4.1系统上移除系统注入的JavaScript接口
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
			super.removeJavascriptInterface("searchBoxJavaBridge_");
			super.removeJavascriptInterface("accessibility");
			super.removeJavascriptInterface("accessibilityTraversal");
		}

		// 禁止file协议下的跨域访问
		if (Build.VERSION.SDK_INT >= 16) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}

		// Installing this client lets onPageFinished cancel the pending timeout message.
		setWebViewClient(new MyWebViewClient());
	}

	/**
	 * 检验cookie是否已存在并有效
	 * 
	 * @param cookieUrl
	 *            cookie对应的url.
	 * @return true表示有效
	 */
	public boolean currentCookieIsValid(String cookieUrl) {

		UserInfo userInfo = MiddlewareProxy.getUserInfo();
		if (userInfo == null) {
			return false;
		}
		String userid = userInfo.getUserId();
		if (userid == null) {
			return false;
		}

		// If the sign-valid string fails to parse, or its time is not after now, the method
		// returns false, so loadCookieUrl loads the page again.
		String date = userInfo.getSignValid();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddmm");
		Date validDate;
		try {
			validDate = format.parse(date);
			Date currentDate = new Date();
			if (validDate.getTime() <= currentDate.getTime()) {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		// 获取cookie中的userid和本地的userid是否一致
		{
			// CookieSyncManager is created before CookieManager is used, and expired cookies are
			// removed so that a stale cookie cannot match.
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeExpiredCookie();
			String cookie = cookieManager.getCookie(cookieUrl);
			String cookieUserid = getUseridFromCookie(cookie);
			// Example: local userid "42" and cookie userid "42" give true, and loadCookieUrl then
			// skips the load; a missing cookie or field gives false.
			return cookieUserid == null ? false : cookieUserid.trim().equals(userid.trim());
		}
	}

	/**
	 * @param url
	 *            更新cookie的url.
	 */
	public void loadCookieUrl(String url) {

		// Logs the previous cookieUrl next to the new one, before the field is overwritten.
		Logger2.info(TAG, "CookieUpdateWebView_loadCookieUrl:" + cookieUrl + "," + url);

		// Set before the validity check, so a result arriving later is recorded against this URL.
		this.cookieUrl = url;

		if (!currentCookieIsValid(url)) {
			loadUrl(url);
			// The timeout is posted only when a load starts; a valid cookie means no load and no
			// timeout.
			timeoutHandler.sendEmptyMessageDelayed(UPDATE_COOKIE_TIMEOUT_WHAT, UPDATE_COOKIE_TIMEOUT);
		}
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger2.info(TAG, "onPageFinished");
			// Removes every pending message with this what on the shared static handler, including
			// one posted by another instance.
			timeoutHandler.removeMessages(UPDATE_COOKIE_TIMEOUT_WHAT);
			super.onPageFinished(view, url);
		}
	}

	/**
	 * cookie更新页面返回结果的接收者
	 * 
	 */
	public final class CookieResultReceiver {

		public CookieResultReceiver() {
		}

		/**
		 * 响应cookie更新后的body数据
		 * 
		 * @param data
		 *            页面html
		 */
		public void handleBodyResult(String data) {
			Logger2.debug(TAG, "" + data);
			// Example: "<html><body>1</body></html>" gives startIndex at "<body>", and +6 skips
			// that six-character tag, giving "1"; only the exact lowercase tag without attributes
			// is found, otherwise the result is ignored.
			int startIndex = data.indexOf("<body>");
			int endIndex = data.indexOf("</body>");
			if (startIndex >= 0 && endIndex >= 0 && startIndex < endIndex) {
				String cookieResultCode = data.substring(startIndex + 6, endIndex);
				handleCookieResult(cookieResultCode);
			}
		}
	}
}
