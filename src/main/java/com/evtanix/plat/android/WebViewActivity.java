/*
 * Hosts a Browser web view for the user center and other pages: it loads the URL from the "param"
 * extra, and loads again on a new intent, after login (request code 2) and after a successful
 * payment. Page events reach the nested BrowserClient. A page start posts message 13 to show a
 * progress dialog, and page finish or progress above 10 posts 15 to cancel it. The mIsWebRegisted
 * flag limits the JavaScript bridge's load notice to one per page start. All dialog and title-bar
 * work runs inside the shared handler. URLs that HxURLIntent treats as events come back through
 * handleEvent to handleWebEvent, which reloads the user center, closes the activity or opens
 * login.
 */
package com.evtanix.plat.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.push.PushService;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.AppNetOperationManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.pay.MobileSecurePayer;
import com.evtanix.middleware.session.AuthNetWorkClientTask;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.CookieUpdateListener;
import unnamed.DialogUtil;
import unnamed.ErrorLogger;
import unnamed.HostInterceptor;
import unnamed.Logger2;
import unnamed.MessageDispatcher;
import unnamed.RuntimeDataManager;
import unnamed.WebViewUtils;

/**
 * Besides the WebView clients, the activity itself receives cookie updates, clicks on the
 * title-bar button and payment success.
 */
@SuppressLint("NewApi")
public class WebViewActivity extends RazorActivity implements CookieUpdateListener, OnClickListener, MobileSecurePayer.PaySuccessListener {
	/**
	 * Message codes for the public handler: 20 shows the title bar with the page title, 21 hides
	 * it, and 22 only updates the title text.
	 */
	public static final byte SHOW_PAGE_WEBVIEW_TITLE_NAVI = 20;
	public static final byte HIDE_PAGE_WEBVIEW_TITLE_NAVI = 21;
	public static final byte SET_PAGE_WEBVIEW_TITLE = 22;
	/**
	 * Matched as a substring of event URLs in handleWebEvent, like the three action strings below.
	 */
	public static final String CLOSE_WINDOW_REFRESH_PASSPORT = "close_window_refresh_passport";
	/**
	 * Text zoom percentage that initwebView applies on API 14 and above.
	 */
	public static final byte DEFAULT_TEXTZOOM = 110;
	/**
	 * onProgressChanged cancels the pending dialog only when progress is strictly greater, e.g. at
	 * 11 but not at 10.
	 */
	public static final byte LOAD_PAGE_PROGRESS_LIMIT = 10; // 加载网页progress进度的截止值

	/*
	 * WebView返回的可关闭当前窗口的事件
	 */
	public static final String WEBVIEW_ACTION_CLOSE_WINDOW = "close_window";
	
	/*
	 * WebView返回的Docookie事件
	 */
	public static final String WEBVIEW_ACTION_DOCOOKIE = "docookie";
	
	/*
	 * WebView返回的切换用户事件
	 */
	public static final String WEBVIEW_ACTION_CHANGE_USER = "changeUser";
	
	public static String APPVER = "G037.08.55.1.32";

	/**
	 * Created only in handler case 13 and reused while showing, so page loads never stack progress
	 * dialogs; onDestroy dismisses it.
	 */
	public ProgressDialog myDialog = null;
	public Browser webView;
	public RelativeLayout webview_title_navi;
	/**
	 * Page that gotoInitUrl and the cookie round trip in onPageFinished return to; set from the
	 * launching intent, onNewIntent or onActivityResult.
	 */
	public String urlString;
	/**
	 * Cookie-request URL built by generatorUrlCookie; when a page with this URL finishes loading,
	 * onPageFinished loads urlString, and cookieUpdated swaps in a new value.
	 */
	public String currentUrlcookie;
	/** 当前加载的url **/
	public String mCurrentUrl;

	public TextView webview_title;
	public Button navi_title_right_button;

	public static final String TAG = "WebViewActivity";
	/**
	 * onPageStarted sets this to false when it shows the dialog, and onProgressChanged only
	 * cancels the dialog while it is false.
	 */
	public boolean isProgressBarDismiss = true;
	/**
	 * One-shot request to clear history on the next page start or finish, so the new page becomes
	 * the root entry and back closes the activity.
	 */
	public boolean isonPageFinishedClearHistory = false;
	
	/**
	 * 返回警告dialog
	 */
	public Dialog alertDialog = null;

	/**
	 * WebView.clearHistory keeps the current entry, so clearing before a new load still leaves the
	 * old page behind it; the flag makes onPageStarted or onPageFinished clear again once the new
	 * page is in place.
	 */
	private void changeClearHistoryStatus(boolean isClearHistory) {
		isonPageFinishedClearHistory = isClearHistory;
		if (isClearHistory && webView.canGoBack()) {
			webView.clearHistory();
		}
	}
	
	public HxURLIntent urlIntent = null;

	/**
	 * Reuses a pending tracking event or makes a new one, and sets an id only if it has none, e.g.
	 * flag "gerenzhongxin" gives "g_gerenzhongxin". Marks the event as from another page when the
	 * last event's page is not current, then sends it and clears the pending slot so it is not
	 * sent twice.
	 */
	private void doCbasOnForeground(String stockFlag, EQBasicStockInfo stockInfo) {
		CbasEvent mCbasEvent = CbasTracker.getPendingEvent();
		if (mCbasEvent == null) {
			mCbasEvent = new CbasEvent();
		}
		String pageInfo = null;
		if (mCbasEvent.getCbasId() == null && stockFlag != null && !TextUtils.isEmpty(stockFlag)) {
			pageInfo = "g_" + stockFlag;
			mCbasEvent.setCbasId(pageInfo);
		}
		String currentStockCode = stockInfo != null ? stockInfo.mStockCode : null;
		mCbasEvent.setStockCode(currentStockCode);
		CbasEvent lastEvent = CbasTracker.getLastEvent();
		if (lastEvent != null && !CbasTracker.isCurrentPage(lastEvent.getPageId())) {
			mCbasEvent.fromOtherPage = true;
		}
		CbasTracker.sendEvent(mCbasEvent);
		CbasTracker.setPendingEvent((CbasEvent) null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 14 the window title bar is removed; the layout has its own title bar.
		if (Build.VERSION.SDK_INT < 14) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (CommunicationService.getCommunicationService() != null) {
			CommunicationService.getCommunicationService()
					.notifyCurrentActivity(this);
		}
		MiddlewareProxy.getUiManager(); // for init
		setContentView(R.layout.page_webview_activity);
		webView = (Browser) findViewById(R.id.browser);
		webview_title_navi = (RelativeLayout) findViewById(R.id.webview_title_navi);
		webview_title = (TextView) findViewById(R.id.webview_title);
		webview_title.setTag("0");
		navi_title_right_button = (Button) findViewById(R.id.navi_title_right_button);
		navi_title_right_button.setOnClickListener(this);
		// The clients and settings must be installed before loadCustomerUrl below starts the first
		// load.
		initwebView();
		RuntimeDataManager myDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (myDataManager != null) {
			myDataManager.setStartLoginAndRegisterActivity(true);
		}

		Bundle extras = getIntent().getExtras();
		String url = extras.getString("param");
		urlString = url;
		// 个人中心进来这个
		String platForCenter = MiddlewareProxy.getUserCenterUrl(this);
		// Runs only when the activity is opened with the user-center URL. A cookie load starts
		// only when the user is logged in (otherwise generatorUrlCookie returns null) and the new
		// cookie URL differs, ignoring case, from the last one that succeeded.
		if (platForCenter != null
				&& platForCenter.equalsIgnoreCase(url)
				&& myDataManager != null) {

			String urlcookie = myDataManager.getLastSuccessUrlCookie();
			currentUrlcookie = generatorUrlCookie();
			Logger2.debug("KOP", "currentUrlcookie" + (currentUrlcookie != null));
			Logger2.debug("KOP", "urlcookie" + (urlcookie != null));
			if (currentUrlcookie != null
					&& !currentUrlcookie.equalsIgnoreCase(urlcookie)) {
				Logger2.debug("KOP", "currentUrlcookie load");
				loadCookie();
			}
		}
		Logger2.info(TAG, "onCreate url=" + url);
		// Must exist before loadCustomerUrl, which calls generateGphoneUrl on it for URLs that
		// isHexinUrl accepts.
		urlIntent = new HxURLIntent();
		loadCustomerUrl(url);
		ErrorLogger.init(getBaseContext());
	}

	/**
	 * Cancels the dialog and reloads the starting page with history cleared, so it becomes the
	 * only entry.
	 */
	public void gotoInitUrl() {
		cancelProgressbar();
		changeClearHistoryStatus(true);
		loadCustomerUrl(urlString);
	}

	@Override
	public void onStart() {
		Logger2.info(TAG, "WebViewActivity -> onStart ->  ");
		CommunicationService commuService = CommunicationService
				.getCommunicationService();
		if (commuService != null) {
			// Passes false here and true from onUserLeaveHint.
			commuService.activityStateChangeNotify(false);
		}
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		RuntimeDataManager myDataManager = MiddlewareProxy
				.getmRuntimeDataManager();
		if (myDataManager != null) {
			// Undoes the flag set in onCreate.
			myDataManager.setStartLoginAndRegisterActivity(false);
		}

		// Keeps a failure dialog from handler case 3 or 23 from staying attached after the
		// activity is hidden.
		DialogUtil.dismissDialog(alertDialog);
	}
	
	@Override
	public void onUserLeaveHint() {
		((HexinApplication) getApplication()).startWTTimer();
		CommunicationService commuService = CommunicationService
				.getCommunicationService();
		if (commuService != null) {
			commuService.activityStateChangeNotify(true);
		}
		Logger2.info(TAG, "WebViewActivity -> onUserLeaveHint==================");
		super.onUserLeaveHint();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Push dialogs bind to this activity only between onResume and onPause.
		if (PushService.getInstance() != null) {
			PushService.getInstance().bindDialogWindow(this);
		}
		// Tells the bridge the web view is visible again, then sends the foreground tracking event
		// with no stock.
		WebviewJavaScriptBridge.getInstance().onWebviewShow(webView);
		doCbasOnForeground("gerenzhongxin", null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (PushService.getInstance() != null) {
			PushService.getInstance().unBindDialogWindow();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			String url = extras.getString("param");
			// An empty or missing "param" leaves the current page as it is.
			if (url != null && !"".equals(url)) {
				urlString = url;
				loadCustomerUrl(url);
			}
		}
	}

	/**
	 * Posts message 13 with the text in a bundle; msg.obj stays null, so case 13 attaches no
	 * cancel listener for calls from here.
	 */
	private void showProgressbar(String title, String info) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		bundle.putString("progressDialigBody", info);
		bundle.putString("progressDialigTitle", title);
		msg.setData(bundle);
		msg.what = 13;
		handler.sendMessage(msg);
	}

	/**
	 * Created as a field, so it binds to the main looper; every case therefore runs on the UI
	 * thread, whichever thread posts the message.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 13: // 显示进度框
				DialogInterface.OnCancelListener listener = null;
				// Only opens a dialog when none is showing. The last argument makes it cancelable,
				// so the back key can cancel it.
				if (myDialog == null || !myDialog.isShowing()) {
					listener = (DialogInterface.OnCancelListener) (msg.obj);
					Bundle bundle = msg.getData();
					String body = msg.getData().getString("progressDialigBody");
					String title = msg.getData()
							.getString("progressDialigTitle");
					// Skips showing a window over an activity that is finishing.
					if (!isFinishing()) {
						myDialog = ProgressDialog.show(WebViewActivity.this,
								title, body, true, true);
					}
				}
				// A cancel listener passed in msg.obj is attached even when an existing dialog was
				// reused.
				if (listener != null && myDialog != null) {
					myDialog.setOnCancelListener(listener);
				}
				break;
			case 8:
				// 接收到推送消息
				if (msg != null) {
					MessageDispatcher.getInstance().handleMessage(msg, WebViewActivity.this);
				}
				break;

			case 15: // 取消进度框
				// The cancel is skipped when the dialog is not showing or the activity is
				// finishing, so extra cancel messages do nothing.
				if (!isFinishing() && myDialog != null && myDialog.isShowing()) {
					myDialog.cancel();
				}
				break;
			// 进行个人中心的按钮隐藏
			case HIDE_PAGE_WEBVIEW_TITLE_NAVI:
				if (webview_title_navi.getVisibility() != View.GONE) {
					webview_title_navi.setVisibility(View.GONE);
				}
				break;
			// 进行个人中心的按钮显示
			case SHOW_PAGE_WEBVIEW_TITLE_NAVI:
				// The title shown is trimmed by getPageTitle.
				String pageTitle = getPageTitle();
				webview_title.setText(pageTitle);
				if (webview_title_navi.getVisibility() != View.VISIBLE) {
					webview_title_navi.setVisibility(View.VISIBLE);
				}
				break;
			case SET_PAGE_WEBVIEW_TITLE:
				String titleWebView = getPageTitle();
				webview_title.setText(titleWebView);
				break;
			case 3:
				// Dismisses any earlier alert before replacing the field, so only one alert is
				// tracked and onStop can close it.
				DialogUtil.dismissDialog(alertDialog);
				// 委托返回失败
				if (!isFinishing()) {
					alertDialog = DialogUtil.showDialog(WebViewActivity.this,
							getResources().getString(R.string.revise_notice),
							getResources().getString(R.string.order_request_fail));
				}
				break;
			case 23:
				DialogUtil.dismissDialog(alertDialog);
				// 委托权限错误
				if (!isFinishing()) {
					alertDialog = DialogUtil.showDialog(WebViewActivity.this,
							getResources().getString(R.string.error),
							getResources().getString(R.string.order_auth_error));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 生成urlcookie
	 */
	private String generatorUrlCookie() {
		// 获得基本的请求cookie的url
		String url = getResources().getString(R.string.request_cookie_base_url);
		// Appends query pairs to the base URL from resources. Example: name "ab", password "p",
		// empty sign value, sid "s" gives base + "uname=ab&passwd=p&sid=s".
		StringBuffer buffer = new StringBuffer(url);
		// 获取用户信息
		UserInfo info = MiddlewareProxy.getUserInfo();
		String uname = info == null ? null : info.getUserName();
		String password = info == null ? null : info.getPassword();

		// With no logged-in name or password there is no cookie URL, and callers treat null as
		// nothing to load.
		if (uname == null || password == null) {
			// 用户未登陆情况下不生成验证的cookie
			return null;
		}
		String signvalid = info == null ? "" : info.getSignValid();
		String sid = info == null ? "" : info.getSid();

		String unameString = "";
		if (uname == null || "".equals(uname)) {
		} else {
			String encodedUname = "";
			try {
				// Only the name is URL-encoded, using GBK; if the charset is missing, the pair
				// becomes "uname=&".
				encodedUname = URLEncoder.encode(uname, "GBK");// 进行GBK编码
			} catch (UnsupportedEncodingException e) {
			}
			unameString = "uname"
					+ "="
					+ encodedUname + "&";
		}

		String passwordString = "";
		if (password == null || "".equals(password)) {
		} else {
			passwordString = "passwd"
					+ "="
					+ password + "&";
		}

		String signvalidString = "";
		if (signvalid == null || "".equals(signvalid)) {
		} else {
			signvalidString = "signvalid" + "="
					+ signvalid + "&";
		}

		String sidString = "";
		if (sid == null || "".equals(sid)) {
		} else {
			// Written last, so it has no trailing "&".
			sidString = "sid" + "=" + sid;
		}

		buffer.append(unameString).append(passwordString)
				.append(signvalidString).append(sidString);
		return buffer.toString();
	}

	private void loadCookie() {
		AppNetOperationManager.getInstance().loadUrlCookie();
	}

	/*
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Records the back, menu and search keys as operations 1, 2 and 0.
		UserBehaviorAnalysis userBehaviorAnalysis = MiddlewareProxy
				.getUserBehaviorInstance();
		if (userBehaviorAnalysis != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				userBehaviorAnalysis.saveKeyDownOperation(1, "2054");
				break;
			case KeyEvent.KEYCODE_MENU:
				userBehaviorAnalysis.saveKeyDownOperation(2, "2054");
				break;
			case KeyEvent.KEYCODE_SEARCH:
				userBehaviorAnalysis.saveKeyDownOperation(0, "2054");
				break;
			default:
				break;
			}
		}

		// Back is always consumed after back() runs. Other keys go to super, e.g. MENU makes
		// toContinue false, so super decides.
		boolean toContinue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
		} else {
			toContinue = false;
		}
		return !toContinue ? super.onKeyDown(keyCode, event) : toContinue;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one gotoLogin uses. After login, the user-center URL replaces
		// urlString if it differs and is reloaded with history cleared; other results are checked
		// for a "pay_result" extra.
		if (requestCode == 2) {
			String urlAfterLogin = MiddlewareProxy.getUserCenterUrl(this);
			if (urlAfterLogin != null
					&& !urlAfterLogin.equalsIgnoreCase(urlString)) {
				urlString = urlAfterLogin;
			}
			if (urlString != null) {
				changeClearHistoryStatus(true);
				loadCustomerUrl(urlString);
			}
		} else {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String msg = bundle.getString("pay_result");
				if (msg != null) {
					MessageDispatcher.getInstance().handlePayResult(msg, this);
				}
			}
		}
	}

	/**
	 * Closes instead of going back when there is no history or the user-zone index page is
	 * showing.
	 */
	public void back() {
		String url = webView.getUrl();
		boolean isUserZoneIndexPage = false;
		if (url != null
				&& url.indexOf(getResources().getString(R.string.zone_url_index)) >= 0) {
			isUserZoneIndexPage = true;
		}
		Logger2.debug(TAG, "WebViewActivity_back, webView.canGoBack()=" + webView.canGoBack() + ",url=" + url
				+"," + "isUserZoneIndexPage=" + isUserZoneIndexPage);
		if (webView.canGoBack() && !isUserZoneIndexPage) {

			// onReceivedError loads the error page over the failing one, so history ends [...,
			// failing, error]. Going back one step would reload the failing URL, so two steps are
			// skipped. Example: [A, failing, error] has size 3, so the view goes back to A; with
			// size 2 or less the activity closes.
			if (url.indexOf(getResources().getString(R.string.webview_requesterror_url)) >= 0) {
				WebBackForwardList webBackForwardList = webView.copyBackForwardList();
				if (webBackForwardList != null && webBackForwardList.getSize() > 2) {
					Logger2.debug(TAG, "WebViewActivity_back: 2");
					webView.goBackOrForward(-2);
				} else {
					Logger2.debug(TAG, "WebViewActivity_back: 1");
					close(false, null);
				}
			} else {
				webView.goBack();
			}
		} else {
			CbasTracker.setExitType(2);
			close(false, null);
		}
	}

	private void initwebView() {
		if (webView != null) {
			// Turns off password saving and zoom and turns on JavaScript, which the bridge and the
			// JS calls in onPageFinished need.
			WebSettings settings = webView.getSettings();
			settings.setSavePassword(false);
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			if (Build.VERSION.SDK_INT >= 14) {
				settings.setTextZoom(DEFAULT_TEXTZOOM);
			} else {
				settings.setTextSize(WebSettings.TextSize.NORMAL);
			}
			BrowserClient browserClient = null;
			// onReceivedSslError exists from API 8, so only those versions get the subclass that
			// handles it.
			if (Build.VERSION.SDK_INT >= 8) {
				browserClient = new SSLWebViewClient();
			} else {
				browserClient = new BrowserClient();
			}
			webView.setWebViewClient(browserClient);

			WebBrowserChromeClient clinet = new WebBrowserChromeClient();
			webView.setWebChromeClient(clinet);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

			// When the Browser reports that its back stack was cleared, the activity closes
			// without going to login.
			webView.setBackStackClearListener(new Browser.OnBackStackClearListener() {
				@Override
				public void onBackStackClear() {
					close(false, null);
				}
			});
		}
	}

	/**
	 * Posts message 15, so it can be called off the UI thread; the dialog is only touched inside
	 * the handler.
	 */
	public void cancelProgressbar() {
		Message msg = Message.obtain();
		msg.what = 15;
		handler.sendMessage(msg);
	}

	/**
	 * 获取activity 顶层名字
	 */
	public String getTopActivityName() {
		// Returns the short class name of the top activity of the first running task, such as
		// ".LoginAndRegisterActivity", which close() compares against.
		Context context = getApplicationContext();

		String topActivityName = null;
		ActivityManager activityManager;
		activityManager = (ActivityManager) (context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
		if (activityManager != null) {
			runningTaskInfos = (activityManager).getRunningTasks(1);
		}
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos != null ? runningTaskInfos
				.get(0) : null;
		if (runningTaskInfo != null) {
			topActivityName = runningTaskInfo.topActivity.getShortClassName();
		}
		return topActivityName;
	}

	/**
	 * On the user-zone index page nothing is reloaded; on any other page the user center loads
	 * with history cleared.
	 */
	public void closeWindow() {
		cancelProgressbar();
		if (webView.getUrl().indexOf(
				getResources().getString(R.string.zone_url_index)) < 0) {
			changeClearHistoryStatus(true);
			loadCustomerUrl(MiddlewareProxy.getUserCenterUrl(this));
		}
	}

	public boolean isHexinUrl(String url) {
		if (url == null) {
			return false;
		}
		boolean isHexinUrl = false;
		isHexinUrl = HexinUtils.isHexinUrl(url);
		if (isHexinUrl) {
			return true;
		}
		return (url.contains("file://")) ? true : false;
	}

	/**
	 * Accepted URLs are rewritten by generateGphoneUrl before loading, other URLs load as given,
	 * and null is ignored.
	 */
	public void loadCustomerUrl(String url) {

		if (url != null && isHexinUrl(url)) {
			url = urlIntent.generateGphoneUrl(url);

			if (webView != null) {
				webView.loadUrl(url);
			}
		} else if (url != null) {
			if (webView != null) {
				webView.loadUrl(url);

			}

		}
	}

	/**
	 * Holds its own HxURLIntent, separate from the activity's, and its client-count and pay flags
	 * are read in onPageFinished.
	 */
	public class BrowserClient extends WebViewClient implements HxURLIntent.UrlEventHandler {
		public HxURLIntent urlIntent = new HxURLIntent();

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			if (view != null && !TextUtils.isEmpty(url)) {
				if (HostInterceptor.isInterceptHost(Uri.parse(url).getHost())) {
					HostInterceptor.interceptRequest(url, mCurrentUrl);
					WebResourceResponse response = new WebResourceResponse("", "", null);
					return response;
				}
				return super.shouldInterceptRequest(view, url);
			}
			return null;
		}

		// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.debug(TAG, "shouldOverrideUrlLoading url=" + url);
			// Records the target before handing it to urlLoading, which also gets this client as
			// the event handler, so event URLs come back through handleEvent.
			mCurrentUrl = url;
			return urlIntent.urlLoading(view, url, WebViewActivity.this,
					this, WebViewActivity.this, handler, true);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Logger2.debug(TAG, "onLoadResource url=" + url);
			urlIntent.loadResource(view, WebViewActivity.this, url, this);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.debug(TAG, "onPageStarted url=" + url);
			mCurrentUrl = url;
			super.onPageStarted(view, url, favicon);

			// Resetting here lets the bridge be notified once for the new page, from
			// onProgressChanged or onPageFinished, whichever comes first.
			mIsWebRegisted = false;
			// Paired with countUrl(1, url) at the end of onPageFinished.
			webView.countUrl(0, url);
			if (isonPageFinishedClearHistory && webView.canGoBack()) {
				changeClearHistoryStatus(false);
				webView.clearHistory();
			}
			// A hidden view loads without a dialog.
			if (view.isShown()) {
				try {
					String title = getResources().getString(
							R.string.waiting_dialog_title);
					String info = getResources().getString(
							R.string.waiting_dialog_notice);
					showProgressbar(title, info);
					isProgressBarDismiss = false;
				} catch (final NullPointerException e) {
					e.printStackTrace();
				}
				// Set again outside the try, so the flag is false even when the
				// NullPointerException path was taken.
				isProgressBarDismiss = false;
			}

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// -1 to -15 is the range of WebViewClient ERROR_* codes; any of them replaces the page
			// with the error URL, which back() later skips.
			if (errorCode >= -15 && errorCode <= -1) {
				Logger2.info(TAG, "WebViewActivity_onReceivedError:errorCode="+errorCode+","+failingUrl);
				String defaultUrl = getResources().getString(
						R.string.webview_requesterror_url);
				webView.loadUrl(defaultUrl);
				return;
			}
		}

		/**
		 * 在加载web的时候调用
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger2.debug(TAG, "WebViewActivity_onPageFinished,url="+url+",isonPageFinishedClearHistory="+isonPageFinishedClearHistory);
			super.onPageFinished(view, url);

			if (!mIsWebRegisted) {
				WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
				mIsWebRegisted = true;
			}
			// Consumes the pending clear request, so the finished page becomes the root entry.
			if (isonPageFinishedClearHistory) {
				changeClearHistoryStatus(false);
				webView.clearHistory();
			}

			cancelProgressbar();
			// When the cookie-request page finishes, the real page loads with history cleared, so
			// back cannot return to the cookie URL.
			if (url.equalsIgnoreCase(currentUrlcookie)) {
				changeClearHistoryStatus(true);
				loadCustomerUrl(urlString);
			}
			// Each flag set during URL handling calls the page's named JavaScript method once with
			// 1, then is reset so later pages do not repeat it.
			if (urlIntent.isSupportClientCount()) {
				WebViewUtils.loadJavascript(webView, "javascript:" + urlIntent.getMethodName() + "("
						+ 1 + ")");
				urlIntent.setSupportClientCount(false);
			}
			if (urlIntent.isSupportAliPay()) {
				WebViewUtils.loadJavascript(webView,
						"javascript:" + urlIntent.getApilayMethodName() + "("
								+ 1 + ")");
				urlIntent.setSupportAliPay(false);
			}
			// Pages accepted by isHexinUrl have no native title bar; other pages show it with
			// their trimmed title.
			if (isHexinUrl(url)) {
				handler.obtainMessage(HIDE_PAGE_WEBVIEW_TITLE_NAVI)
						.sendToTarget();
			} else {
				handler.obtainMessage(SHOW_PAGE_WEBVIEW_TITLE_NAVI)
						.sendToTarget();
			}
			webView.countUrl(1, url);
		}

		@Override
		public boolean handleEvent(String url, String[] value, Context context) {
			return handleWebEvent(url, value, context);
		}
	}

	/**
	 * Cancels every SSL error, so a page with a certificate problem does not load.
	 */
	public class SSLWebViewClient extends BrowserClient {
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel();
		}
	}

	/**
	 * Replaces JavaScript alert and confirm with app dialogs; returning true tells the WebView the
	 * app will answer through the JsResult.
	 */
	public class WebBrowserChromeClient extends WebChromeClient {

		/**
		 * 用对话框显示网页的alert
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			final Dialog dialog = DialogFactory.createPromptDialog(
					WebViewActivity.this,
					getResources()
							.getString(R.string.revise_notice),
					message, getResources()
							.getString(R.string.label_ok_key));
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							result.confirm();
							dialog.dismiss();
						}
					});
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
					dialog.dismiss();
				}
			});
			// Not cancelable, so the OK button is the only way to answer the alert.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			// An activity that is finishing gets no dialog.
			if (WebViewActivity.this != null && !isFinishing() && dialog != null) {
				dialog.show();
			}
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {

			final Dialog dialog = DialogFactory.createMessageDialog(
					(Context) WebViewActivity.this,
					getResources()
							.getString(R.string.revise_notice),
					(CharSequence) message,
					getResources()
							.getString(R.string.button_cancel),
					getResources()
							.getString(R.string.label_ok_key));
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							result.confirm();
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							result.cancel();
							dialog.dismiss();
						}
					});
			if (WebViewActivity.this != null && !isFinishing() && dialog != null) {
				dialog.show();
				// Set after show, so a dismissal that bypasses the buttons still answers the page
				// with cancel.
				dialog.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						result.cancel();
					}
				});
			}
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Logger2.verbose(TAG, "onProgressChanged");
			// Cancels the dialog once progress passes 10 instead of waiting for onPageFinished,
			// and notifies the bridge first if that has not happened since the page started.
			if (!isProgressBarDismiss && newProgress > LOAD_PAGE_PROGRESS_LIMIT) {
				if (!mIsWebRegisted) {
					// 当进度大于10的时候调用web的onload
					WebviewJavaScriptBridge.getInstance().onWebviewPageLoadFinish();
					mIsWebRegisted = true;
				}
				cancelProgressbar();
			}
		}
	}
	/**
	 * Shared by BrowserClient and WebBrowserChromeClient: false after a page starts and true once
	 * the bridge is notified, so each page start gets at most one notice.
	 */
	public boolean mIsWebRegisted = false;

	@Override
	public void onDestroy() {
		// The dialog is dismissed and the web view destroyed before super.onDestroy.
		if (myDialog != null && myDialog.isShowing()) {
			myDialog.dismiss();
		}
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
		MiddlewareProxy.getUiManager();
	}

	private boolean handleWebEvent(String url, String[] value, Object context) {
		boolean result = true;
		// Must be tested before WEBVIEW_ACTION_CLOSE_WINDOW, because
		// "close_window_refresh_passport" also contains "close_window". Unknown event URLs return
		// false.
		if (url.indexOf(CLOSE_WINDOW_REFRESH_PASSPORT) >= 0) {
			closeWindow();
			MiddlewareProxy.refreshPassport();
		} else if (url.indexOf(WEBVIEW_ACTION_CLOSE_WINDOW) >= 0) {

			closeWindow();
		} else if (url.indexOf(WEBVIEW_ACTION_DOCOOKIE) >= 0) {
			close(true, getResources().getString(R.string.relogin_notice));
		} else if (url.indexOf(WEBVIEW_ACTION_CHANGE_USER) >= 0) {
			// Opens login with request code 2, so onActivityResult reloads the user center
			// afterwards.
			gotoLogin(WebViewActivity.this, null);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Records the page exit and hands the current-activity role back to the middleware's activity.
	 * When toLogin is set, it opens login from that activity unless login is already on top. It
	 * then finishes with a slide-down exit animation, which needs API 5.
	 */
	public void close(boolean toLogin, String reloginNotice) {
		CbasTracker.onPageExit();
		if (CommunicationService.getCommunicationService() != null) {
			Activity activity = null;
			if (MiddlewareProxy.getUiManager() != null) {
				activity = MiddlewareProxy.getActivity();
			}
			if (activity != null) {
				CommunicationService.getCommunicationService()
						.notifyCurrentActivity(activity);
				if (toLogin) {
					if (!getTopActivityName().equals(".LoginAndRegisterActivity")) {
						// 如果上层不是登录页面就需要跳转
						gotoLogin(activity, reloginNotice);
					}
				}
			}
		}
		finish();
		if (Build.VERSION.SDK_INT >= 5) {
			// 关闭动画效果。（从上到下的关闭）
			new Object() {
				public void overridePendingTransition(Activity activity,
						int enterAnim, int exitAnim) {
					activity.overridePendingTransition(enterAnim, exitAnim);
				}
			}.overridePendingTransition(this, 0, R.anim.slide_out_down);
		}
	}

	/**
	 * Request code 2 routes the login result back to onActivityResult.
	 * FLAG_ACTIVITY_NO_USER_ACTION keeps the caller's onUserLeaveHint from running.
	 */
	private void gotoLogin(Activity mActivity, String notice) {
		Intent toLogin = new Intent(mActivity, LoginAndRegisterActivity.class);
		toLogin.putExtra("animation", false);
		toLogin.putExtra("relogin_notice", notice);
		toLogin.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		mActivity.startActivityForResult(toLogin, 2);
	}

	@Override
	public void notifyPaySuccess() {
		if (webView != null) {
			String url = MiddlewareProxy.getUserCenterUrl(this);
			webView.loadUrl(url);
		}
	}

	@Override
	public void cookieUpdated(boolean needClose, String cookieUrl) {
		cancelProgressbar();
		if (needClose && cookieUrl.indexOf("uname=mt_") < 0) {
			Logger2.debug(TAG, "WebViewActivity_cookieUpdated");
			if (!isFinishing()) {
				if (currentUrlcookie!= null  && (!currentUrlcookie.equals(cookieUrl))) {
					changeClearHistoryStatus(true);
					currentUrlcookie = cookieUrl;
					webView.reload();
				}
			}
		} else {
			String notice = null;
			if (cookieUrl.indexOf("uname=mt_") >= 0) {
				notice = null;
			} else {
				notice = getResources().getString(R.string.relogin_notice);
			}
			close(true, notice);
		}
	}

	/**
	 * Keeps the trimmed text before the first "-", then before "--", then before an en dash.
	 * Example: "Account – Center - Site" gives "Account – Center", then "Account". A null title
	 * stays null.
	 */
	private String getPageTitle() {
		String title = webView.getTitle();
		if (title != null) {
			String[] array = title.split("-");
			if (array.length >= 1) {
				title = array[0].trim();
			}
		}
		if (title != null) {
			String[] array = title.split("--");
			if (array.length >= 1) {
				title = array[0].trim();
			}
		}
		if (title != null) {
			String[] array = title.split("–");
			if (array.length >= 1) {
				title = array[0].trim();
			}
		}
		return title;
	}

	@Override
	public void onClick(View v) {
		// Hides the title bar and goes back to the starting page with history cleared.
		if (navi_title_right_button == v) {
			handler.obtainMessage(HIDE_PAGE_WEBVIEW_TITLE_NAVI).sendToTarget();
			gotoInitUrl();
		}
	}

	/**
	 * Sends request 2024/1024 with this task's instanceId. On auth success it closes the activity
	 * without login, and when a page is needed it sends a background request and initializes the
	 * default tech data.
	 */
	public class MyAuthNetWorkClientTask extends AuthNetWorkClientTask {
		@Override
		public void request() {
			MiddlewareProxy.request(
					2024,
					1024,
					instanceId, "");
		}

		@Override
		public void onAuthSuccess() {
			super.onAuthSuccess();
			MiddlewareProxy.getUiManager();
			close(false, "");

		}

		@Override
		public void authGotoPageForNet(int pageid) {
			MiddlewareProxy.requestInBackGround(2201, -1, -1,
					1, "", false);
			MyTechDataManager.getInstance().initDefaultTech();
		}
	}

}
