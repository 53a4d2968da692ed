/*
 * A notice page view that loads an address from a string resource into an embedded Browser and
 * handles every link click through NoticeWebViewClient. Links without requestType are loaded in
 * place and recorded as currentUrl; links with requestType either send a page request or store an
 * address as pendingUrl. The action button loads pendingUrl once and clears it, or sends a request
 * frame when nothing is pending. The lifecycle callbacks shown here do nothing.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.R;

import unnamed.ColumnCallback;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.PageLifecycle3;
import unnamed.RequestBase;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;

public class GuoJinMoreNotice extends LinearLayout implements View.OnClickListener, PageLifecycle3, ColumnCallback {
	/**
	 * dismissProgressBar cancels the middleware progress bar only while this is false.
	 */
	private boolean loading;
	/**
	 * pendingUrl is set by requestType 7 links and used by the action button; currentUrl records
	 * the last plain link followed.
	 */
	private String pendingUrl, currentUrl;

	/**
	 * The field initializer runs after the LinearLayout constructor, so getContext is already set.
	 */
	private String homeUrl = getContext().getResources().getString(2131297201);
	private Browser browser;
	private Button actionButton;
	private Context hostContext;

	public GuoJinMoreNotice(Context context) {
		super(context);
		pendingUrl = null;
		currentUrl = null;
		hostContext = context;
	}

	public GuoJinMoreNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
		pendingUrl = null;
		currentUrl = null;
		hostContext = context;
	}

	private void setupBrowser() {
		WebSettings settings = browser.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setCacheMode(0);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(true);

		// The client is installed before the first load, so links on the home page go through it.
		browser.setWebViewClient(new NoticeWebViewClient(this));
		browser.loadUrl(homeUrl);
	}

	public int OnNotifyProcess(String g) {
		return 0;
	}

	public void dismissProgressBar() {
		try {
			if (!loading) {
				MiddlewareProxy.cancelProgressbar();
			}
		} catch (Exception e) {
			// Exceptions from the middleware call are printed and not rethrown into
			// onPageFinished.
			e.printStackTrace();
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View v) {
		if (v == actionButton) {
			// The literal text "null" is treated the same as no pending address.
			if (pendingUrl != null && !pendingUrl.equals("null")) {
				browser.loadUrl(pendingUrl);
				// Cleared so the next press falls back to the request frame.
				pendingUrl = null;
			} else {
				RequestFrame frame = new RequestFrame(0, 2066);
				// The frame is marked not to run in the UI thread.
				frame.setRuningInUIThread(false);
				RequestSender.send(frame);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		browser = (Browser) findViewById(R.id.id_browser);
		// The action button is the view with the nav_button_back id in this layout.
		actionButton = (Button) findViewById(R.id.nav_button_back);
		actionButton.setOnClickListener(this);
		// Child views can only be found once inflation has finished, so the browser is set up
		// here.
		setupBrowser();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receive(Response response) {
	}

	@Override
	public void request() {
	}

	@Override
	public void unlock() {
	}

	private void sendRequest(int dmId, String param) {
		RequestBase reqFrm = new RequestFrame(1, dmId);
		// A parameter is attached only when it is non-null and non-empty.
		if (param != null && !"".equals(param)) {
			reqFrm.setParam(new EQGotoParam(12, param));
		}
		RequestSender.send(reqFrm);
	}

	public static void sendRequestFrom(GuoJinMoreNotice activity, int dmId, String param) {
		activity.sendRequest(dmId, param);
	}

	public static Browser getBrowser(GuoJinMoreNotice activity) {
		return activity.browser;
	}

	public static String setPendingUrl(GuoJinMoreNotice activity, String url) {
		activity.pendingUrl = url;
		return url;
	}

	public static String setCurrentUrl(GuoJinMoreNotice activity, String url) {
		activity.currentUrl = url;
		return url;
	}

	public static String getCurrentUrl(GuoJinMoreNotice activity) {
		return activity.currentUrl;
	}

	public static Context getHostContext(GuoJinMoreNotice activity) {
		return activity.hostContext;
	}

	/**
	 * 公告页的链接处理：不带 requestType 的地址直接在浏览器中打开；带 requestType 的地址是以 ^ 分隔的
	 * key:value 指令，2 为跳转页面（pageid 为 2205 时不跳），7 为预先拼好返回地址
	 */
	public static class NoticeWebViewClient extends WebViewClient {

		public static final int REQUEST_TYPE_PAGE_JUMP = 2;
		public static final int REQUEST_TYPE_GOBACK = 7;

		private final GuoJinMoreNotice page;

		public NoticeWebViewClient(GuoJinMoreNotice page) {
			this.page = page;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			page.dismissProgressBar();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the address itself; this page's
			// browser loads it instead.
			if (url == null || url.indexOf("requestType") < 0) {
				setCurrentUrl(page, url);
				getBrowser(page).loadUrl(url);
				return true;
			}
			String pageid = null;
			String dUrl = null;
			int requestType = -1;
			// Splitting on ^, e.g. "a^requestType:2^pageId:3000^url:b.html" gives requestType 2,
			// pageid "3000" and dUrl "b.html"; other tokens are ignored.
			for (String param : StringUtils2.split(url, "^")) {
				String s = param.trim();
				if (s.startsWith("pageid:") || s.startsWith("pageId:")) {
					// "pageid" and "pageId" have the same length, so one offset of 7 skips either
					// prefix and its colon.
					pageid = s.substring("pageid".length() + 1);
				} else if (s.startsWith("url:")) {
					dUrl = s.substring("url".length() + 1);
				} else if (s.startsWith("requestType")) {
					requestType = NumberParser.parseInt(s.substring("requestType".length() + 1), requestType);
				}
			}
			if (requestType == REQUEST_TYPE_PAGE_JUMP) {
				try {
					// pageid 2205 sends nothing; a non-numeric pageid makes parseInt throw, which
					// is caught below.
					if (pageid != null && !pageid.equals("2205")) {
						sendRequestFrom(page, Integer.parseInt(pageid), dUrl);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (requestType == REQUEST_TYPE_GOBACK) {
				// The address is a string-resource prefix followed by the url value; it is only
				// loaded when the action button is pressed.
				setPendingUrl(page, getHostContext(page).getResources().getString(R.string.guojin_news_httpaddr_test) + dUrl);
			}
			// Links carrying requestType are never loaded by the WebView.
			return true;
		}
	}
}
