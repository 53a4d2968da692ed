/*
 * Hosts a web page in an embedded Browser and connects it to the app: ordinary links load inside
 * the browser, while URLs containing "requestType" are parsed by NaviWebViewClient into actions.
 * Those actions open a page, send credentials, fetch quote data through NaviCallback, download and
 * open an attached file, or set the URL of the action button. Work on the UI arrives as
 * NaviHandler messages (13 shows the waiting dialog, 15 closes it, 28 opens currentPath) or as
 * posted Runnables for toasts and dialogs. The nested classes reach this view's private state only
 * through the static accessors. State such as pageIndex, paramMap, currentPath and clickUrl
 * carries one step into the next, so setCurrentPath must run before message 28 is sent.
 */
package com.evtanix.android.component.guojin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.Browser;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.lib.http.request.GetRequest;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.HttpRequestFactory;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.PageLifecycle3;
import unnamed.SdcardUtils;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;
import unnamed.WebViewUtils;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.RequestBase;
import unnamed.RequestFrame;
import unnamed.RequestPacketV2;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.LoginCredential;
import unnamed.PreferenceUtil;
import unnamed.RequestSender;

public class GJNewNavi extends LinearLayout implements View.OnClickListener,
	PageLifecycle3 {
	
	private Browser browser;
	private Button actionButton;
	private Button secondButton;
	private Context context;
	private String paramString;
	/**
	 * Indexes 0 to 3 are the table columns that NaviCallback.receive reads as name, code, price
	 * and rate, in that order; a row's fields follow this order.
	 */
	private int[] supportedTypes = new int[] { 55, 4, 10, 34818, 34821 };
	/**
	 * Indexes 0 to 2 are the curve keys read in NaviCallback.receive: the stock name as extra
	 * data, then the open series and the close series.
	 */
	private int[] secondaryTypes = new int[] { 4, 11, 8 };
	/**
	 * showLoginDialog sets this false and dismissProgressBar sets it true; onPageStarted shows the
	 * login bar again only while it is true.
	 */
	private boolean progressDismissed;
	/**
	 * Maps stock code to name and is filled from every quote table received; a requestType=2 link
	 * for page 2205 looks up the name here by code.
	 */
	private Map paramMap = new HashMap();
	/**
	 * Position in the stock list for the one-stock-at-a-time K-line requests; NaviCallback.request
	 * resets it to 0 and each request actually sent moves it on by one.
	 */
	private int pageIndex;
	private NaviCallback callback;
	/**
	 * The URL the action button loads; it is set from the runtime parameter or from a
	 * requestType=7 link.
	 */
	private String clickUrl = null;
	/**
	 * Local path of the last attached file asked for; handler message 28 opens whatever this holds
	 * when the message runs.
	 */
	private String currentPath = null;
	
	/**
	 * Created while the view is constructed, so it is bound to that thread's looper;
	 * DownloadThread sends its messages here to reach that thread.
	 */
	public Handler handler = new NaviHandler(this);
	
	public GJNewNavi(Context context) {
		super(context);
		this.context = context;
	}
	
	public GJNewNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public int OnNotifyProcess(String paramString) {
		return 0;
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
	public void onClick(View view) {
		// A null clickUrl or the literal text "null" leaves the page unchanged.
		if (view == actionButton) {
			if (clickUrl != null && !clickUrl.equals("null")) {
				browser.loadUrl(clickUrl);
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		browser = (Browser) findViewById(2131100008);
		actionButton = (Button) findViewById(2131100093);
		actionButton.setOnClickListener(this);
		secondButton = (Button) findViewById(2131100221);
		secondButton.setOnClickListener(this);
		// Must run after browser is assigned above; it also loads the start page taken from a
		// string resource.
		initWebView();
	}
	
	@Override
	public void onForeground() {
		// Unless the stored auto-login flag is true, every return to the foreground shows a dialog
		// that cannot be cancelled, and its OK button sends a query request.
		if (!PreferenceUtil.getBoolean(context, "is_restore_gj_zx_login",
			"_key_guojin_zx_autologin", false)) {
			showDialog("系统提示", "请先登录");
		}
	}
	
	@Override
	public void onPageFinishInflate() {
	}
	
	@Override
	public void onRemove() {
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only a string-valued parameter (type 19) is used; a null parameter or any other type is
		// ignored.
		if ((null != runtimeParam) && (19 == runtimeParam.getValueType())) {
			this.paramString = ((String) runtimeParam.getValue());
			
			// Parameter format: "<url to load>@<url for the action button>"
			String[] arrayOfString = this.paramString.split("@");
			// For "p@q" the browser loads p and the button gets q; "p@" splits into one part
			// because trailing empty strings are dropped, so nothing is loaded and the old
			// clickUrl stays.
			if ((null != arrayOfString) && (2 == arrayOfString.length)) {
				clickUrl = arrayOfString[1];
				browser.loadUrl(arrayOfString[0]);
			}
		}
	}
	
	@Override
	public void unlock() {
	}
	
	private void initWebView() {
		WebSettings webViewSettings = browser.getSettings();
		// Scripts must run because the page calls back through requestType links and receives
		// answers as javascript: URLs; cache mode 0 is WebSettings.LOAD_NORMAL.
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setDefaultTextEncodingName("utf-8");
		webViewSettings.setCacheMode(0);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(true);
		
		// Every link and every page start or finish goes through NaviWebViewClient, which holds a
		// reference to this view.
		browser.setWebViewClient(new NaviWebViewClient(this));
		
		String url = getContext().getResources().getString(2131297205);
		
		browser.loadUrl(url);
	}
	
	// Drops the prefix and the one separator character that follows it.
	private String stripPrefix(String prefix, String value) {
		// For prefix "code" and value "code=600000" this returns "600000"; "code=" returns an
		// empty string, and a value shorter than the prefix plus one character throws
		// StringIndexOutOfBoundsException.
		return value.substring(prefix.length() + 1);
	}
	
	private void showMessage(String message) {
		// Posting to the view's queue lets DownloadThread call this from its own thread, while the
		// toast is still made on the UI thread.
		post(new PostMessageTask(this, message));
	}
	
	public void showDialog(CharSequence title, CharSequence content) {
		// Posted for the same reason as showMessage, so any thread can ask for the dialog.
		post(new ShowDialogTask(this, title, content));
	}
	
	private void downloadFile(String url, File directory) {
		// The download runs on its own thread and reports back through handler messages 13, 15 and
		// 28.
		new DownloadThread(this, url, directory).start();
	}
	
	private void openFile(String path) {
		File file = new File(path);
		// A path that does not exist is ignored without any message.
		if (file.exists()) {
			// An empty file is deleted after the message, and no view intent is sent for it.
			if (file.length() == 0L) {
				showMessage("PDF文件错误!");
				file.delete();
				return;
			}
			try {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.addCategory("android.intent.category.DEFAULT");
				// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which startActivity requires when
				// the context is not an Activity.
				localIntent.addFlags(268435456);
				String str = file.getAbsolutePath();
				// For "/x/AttachFiles/a.pdf" extName is "pdf" and the PDF type is set; for any
				// other extension the intent is sent with no data or type.
				String extName = str.substring(str.lastIndexOf(".") + 1);
				if ("pdf".equals(extName)) {
					Uri uri = Uri.fromFile(file);
					localIntent.setDataAndType(uri, "application/pdf");
				}
				
				this.context.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// The message is shown when no installed app can handle the view intent.
				showMessage(context.getString(2131296315));
			}
		}
	}
	
	private void sendPacket(int type, String text) {
		// Frame 1 with the given page id; a non-null, non-empty text is attached as a parameter of
		// kind 12.
		RequestBase mRequestFrame = new RequestFrame(1, type);
		if ((null != text) && (!"".equals(text))) {
			mRequestFrame.setParam(new EQGotoParam(12, text));
		}
		RequestSender.send(mRequestFrame);
	}
	
	/**
	 * Called for page 2205 with the stock name from paramMap as the first argument and the stock
	 * code as the second.
	 */
	private void sendCredentials(String password, String userId) {
		RequestPacketV2 mRequestFrame = new RequestPacketV2(1, 2205,
			(byte) 1);
		LoginCredential credential = new LoginCredential(password, userId);
		EQGotoParam param = new EQGotoParam(1, credential);
		param.setUsedForAll();
		mRequestFrame.addParam(param);
		RequestSender.send(mRequestFrame);
	}
	
	// The title is not used; only the body is passed to the handler.
	private void sendProgressMessage(DialogInterface.OnCancelListener onCancel,
		String title, String text) {
		// Handled by NaviHandler case 13 on the handler's thread, so background threads can send
		// it; the cancel listener travels in obj.
		Message message = new Message();
		message.obj = onCancel;
		Bundle bundle = new Bundle();
		bundle.putString("progressDialigBody", text);
		message.setData(bundle);
		message.what = 13;
		handler.sendMessage(message);
	}
	
	private void showLoginDialog() {
		try {
			String title = getContext().getResources().getString(2131296469);
			String info = getContext().getResources().getString(2131296470);
			// A NullPointerException here is only printed; progressDismissed is cleared either
			// way, so the next dismissProgressBar call still cancels the bar.
			MiddlewareProxy.showProgressbar(browser, title, info);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		this.progressDismissed = false;
	}
	
	public void dismissProgressBar() {
		try {
			// This flag stops a second dismissal.
			if (!this.progressDismissed) {
				MiddlewareProxy.cancelProgressbar();
				this.progressDismissed = true;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	private void sendQueryRequest() {
		// Sent only from the OK button of the dialog that showDialog builds.
		RequestFrame mRequestFrame = new RequestFrame(0, 2602);
		EQGotoParam param = new EQGotoParam(35, 2075);
		mRequestFrame.setRuningInUIThread(false);
		mRequestFrame.setParam(param);
		RequestSender.send(mRequestFrame);
	}
	
	private void sendRefresh() {
		// NaviHandler cancels the waiting dialog when it handles this message.
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}
	
	private void sendRetry() {
		// NaviHandler opens currentPath for this message, so currentPath must be set before this
		// is sent.
		Message msg = new Message();
		msg.what = 28;
		handler.sendMessage(msg);
	}
	
	// Accessors used by the helper classes outside this package.
	
	public static int setPageIndex(GJNewNavi newNavi, int pagetId) {
		newNavi.pageIndex = pagetId;
		return pagetId;
	}
	
	public static NaviCallback setCallback(GJNewNavi owner, NaviCallback callback) {
		owner.callback = callback;
		return callback;
	}
	
	public static String stripPrefixFor(GJNewNavi owner, String paramString, String paramString1) {
		return owner.stripPrefix(paramString, paramString1);
	}
	
	public static void showMessageFor(GJNewNavi owner, String paramString) {
		owner.showMessage(paramString);
	}
	
	public static void sendPacketFor(GJNewNavi owner, int params, String paramString) {
		owner.sendPacket(params, paramString);
	}
	
	public static void sendProgressFor(GJNewNavi owner, DialogInterface.OnCancelListener listener,
		String paramString1, String paramString2) {
		owner.sendProgressMessage(listener, paramString1, paramString2);
	}
	
	public static int[] getSupportedTypes(GJNewNavi owner) {
		return owner.supportedTypes;
	}
	
	public static int getPageIndex(GJNewNavi owner) {
		return owner.pageIndex;
	}
	
	public static String setCurrentPath(GJNewNavi navi, String path) {
		navi.currentPath = path;
		return path;
	}
	
	public static String setClickUrl(GJNewNavi navi, String url) {
		navi.clickUrl = url;
		return url;
	}
	
	public static String getCurrentPath(GJNewNavi navi) {
		return navi.currentPath;
	}
	
	public static void openFileFor(GJNewNavi navi, String url) {
		navi.openFile(url);
	}
	
	public static void downloadFileFor(GJNewNavi navi, String clickUrl, File file) {
		navi.downloadFile(clickUrl, file);
	}
	
	public static void sendRefreshFor(GJNewNavi navi) {
		navi.sendRefresh();
	}
	
	public static void sendRetryFor(GJNewNavi navi) {
		navi.sendRetry();
	}
	
	/**
	 * Returns the old value and then increments it, just like pageIndex++.
	 */
	public static int nextPageIndex(GJNewNavi navi) {
		return navi.pageIndex++;
	}
	
	public static int[] getSecondaryTypes(GJNewNavi navi) {
		return navi.secondaryTypes;
	}
	
	public static Browser getBrowser(GJNewNavi navi) {
		return navi.browser;
	}
	
	public static void sendQueryRequestFor(GJNewNavi navi) {
		navi.sendQueryRequest();
	}
	
	public static Map getParamMap(GJNewNavi navi) {
		return navi.paramMap;
	}
	
	public static Button getActionButton(GJNewNavi navi) {
		return navi.actionButton;
	}
	
	public static boolean isProgressDismissed(GJNewNavi navi) {
		return navi.progressDismissed;
	}
	
	public static void sendCredentialsFor(GJNewNavi navi, String paramString1, String paramString2) {
		navi.sendCredentials(paramString1, paramString2);
	}
	
	public static void showLoginDialogFor(GJNewNavi owner) {
		owner.showLoginDialog();
	}
	
	public static Context getAppContext(GJNewNavi navi) {
		return navi.context;
	}
	
	public static NaviCallback getCallback(GJNewNavi navi) {
		return navi.callback;
	}
	
	/**
	 * Quote data asked for by the page's script (requestType=0): a quote table for a stock list, or
	 * two K-line points per stock asked for one stock at a time; the answer goes back to the
	 * script's callback as "name,code,..|..|*|requestId".
	 */
	public static class NaviCallback implements DataReceiver {
		/**
		 * This page id selects the one-stock-at-a-time K-line path in request(); any other page id
		 * sends a single table request for the whole list.
		 */
		public static final int KLINE_PAGEID = 1247;
		public static final int FENSHI_PAGEID = 1307;
		private final GJNewNavi navi;
		private final int frameId;
		private final int pageId;
		/**
		 * Not final: stockList() replaces it with the text after "stocklist" and its separator the
		 * first time it contains that word.
		 */
		private String requestParams;
		private final String requestCallback;
		private final int requestId;
		/**
		 * Counts requests sent but not yet answered; when it drops back to 0 this receiver is
		 * unregistered.
		 */
		private int requestCount = 0;
		/**
		 * Collects one "name,open1,open2,zdf,rate|" entry for each K-line reply until every code
		 * has been answered.
		 */
		private StringBuilder klineResult = new StringBuilder();
		
		public NaviCallback(GJNewNavi navi, int frameId, int pageId, String requestParams,
			String requestCallback, int requestId) {
			this.navi = navi;
			this.frameId = frameId;
			this.pageId = pageId;
			this.requestParams = requestParams;
			this.requestCallback = requestCallback;
			this.requestId = requestId;
		}
		
		/**
		 * Called at the start of every receive; a count already at 0 stays at 0, so an extra reply
		 * does not unregister a second time.
		 */
		private synchronized void notifyReceived() {
			if (requestCount > 0) {
				requestCount--;
				if (requestCount == 0) {
					InstanceRegistry.unregister(this);
				}
			}
		}
		
		private String[] stockList() {
			// For "stocklist=|600000|000001" the prefix and "=" are dropped once, leaving
			// "|600000|000001"; later calls find no "stocklist" and split the stored text again.
			if (requestParams.indexOf("stocklist") != -1) {
				requestParams = stripPrefixFor(navi, "stocklist", requestParams);
			}
			return StringUtils2.split(requestParams, "|");
		}
		
		// Element 0 of the list is skipped (the empty head before the first "|").
		private void requestKlineData() {
			String[] codes = stockList();
			// With a single element there is no code after index 0, so nothing is requested.
			if (codes != null && codes.length == 1) {
				return;
			}
			// pageIndex 0 reads codes[1], the first code; an empty code sends nothing and leaves
			// the index and the count as they are.
			String code = codes[getPageIndex(navi) + 1];
			if (code != null && !"".equals(code)) {
				// Asks for the K-line of one code, starting at 1 with period 7; the instance
				// registered here is the one whose receive() gets the reply.
				String request = "\r\nstocklist=" + code + "\r\nstart=1" + "\r\nperiod=7";
				MiddlewareProxy.request(frameId, pageId, InstanceRegistry.registerQuietly(this), request, true, false);
				nextPageIndex(navi);
				requestCount++;
			}
		}
		
		private void answer(String text) {
			if (requestCallback == null) {
				return;
			}
			// Commas are left as they are and letters and digits are never encoded, but "|"
			// becomes %7C; for callback "cb" and text "A,1|*|3" the URL is
			// javascript:cb('A,1%7C*%7C3').
			final String loadUrl = "javascript:" + requestCallback + "('" + Uri.encode(text, ",") + "')";
			// Posted to the UI thread because WebView methods must be called from the UI thread.
			UiThreadHelper.post(new Runnable() {
				@Override
				public void run() {
					WebViewUtils.loadUrl(getBrowser(navi), loadUrl);
				}
			});
		}
		
		@Override
		public void request() {
			// Each new request restarts the K-line walk at the first code.
			setPageIndex(navi, 0);
			String[] codes = stockList();
			if (codes.length > 0) {
				if (pageId == KLINE_PAGEID) {
					requestKlineData();
				} else {
					// The table path sends the whole stripped list in one request, with rowcount
					// set to the number of split elements and two 5-period K-line values per row.
					String request = "\r\nstocklist=" + requestParams + "\r\nrowcount=" + codes.length
						+ "\r\nklineperiod=5" + "\r\nklinecount=2";
					MiddlewareProxy.request(frameId, pageId, InstanceRegistry.registerQuietly(this), request, true, false);
					requestCount++;
				}
			}
		}
		
		@Override
		public void receive(StuffBaseStruct data) {
			// The count drops before the data type is checked, so a reply of any type counts
			// toward unregistering.
			notifyReceived();
			if (data instanceof StuffTableStruct) {
				StuffTableStruct table = (StuffTableStruct) data;
				int[] ids = getSupportedTypes(navi);
				// names, prices and rates are indexed up to the length of codes, so all four
				// columns must have at least as many rows as the code column.
				String[] names = table.getData(ids[0]);
				String[] codes = table.getData(ids[1]);
				String[] prices = table.getData(ids[2]);
				String[] rates = table.getData(ids[3]);
				// A table without codes sends no answer to the script.
				if (codes == null || codes.length == 0) {
					return;
				}
				StringBuilder rows = new StringBuilder();
				for (int i = 0; i < codes.length; i++) {
					getParamMap(navi).put(codes[i], names[i]);
					rows.append(names[i]).append(",").append(codes[i]).append(",").append(prices[i])
						.append(",").append(rates[i]).append("|");
				}
				// The last "|" is removed and "|*|" plus the request id is appended, so rows
				// "A,600000,10.5,1.2|B,000001,8.1,-0.5|" with id 3 become
				// "A,600000,10.5,1.2|B,000001,8.1,-0.5|*|3".
				answer(rows.deleteCharAt(rows.length() - 1).append("|*|").append(requestId).toString());
			} else if (data instanceof StuffCurveStruct) {
				// Split again on each reply to know how many codes the walk covers.
				String[] codes = stockList();
				StuffCurveStruct curve = (StuffCurveStruct) data;
				int[] ids = getSecondaryTypes(navi);
				String name = (String) curve.getExtData(ids[0]);
				double[] open = curve.getData(ids[1]);
				double[] close = curve.getData(ids[2]);
				double firstOpen = open[0];
				double secondOpen = open[1];
				// With open = {10, 11} and close[1] = 12, rate = (12 - 10) / 10 * 100 = 20 and zdf
				// = (11 - 10) / 10 * 100 = 10, both percentages of the first open.
				double rate = ((close[1] - firstOpen) / firstOpen) * 100;
				double zdf = ((secondOpen - firstOpen) / firstOpen) * 100;
				klineResult.append(name).append(",").append(firstOpen).append(",").append(secondOpen)
					.append(",").append(zdf).append(",").append(rate).append("|");
				// One stock at a time: the answer goes back once every code has been asked for.
				if (getPageIndex(navi) + 1 < codes.length) {
					// With codes {"", "600000", "000001"}: after the first reply pageIndex is 1
					// and 2 < 3, so codes[2] is asked for; after the second reply pageIndex is 2,
					// 3 < 3 fails, and the answer is sent.
					requestKlineData();
				} else {
					answer(klineResult.deleteCharAt(klineResult.length() - 1).append("|*|")
						.append(requestId).toString());
				}
			}
		}
	}
	
	/**
	 * 15 closes the waiting dialog, 13 shows it (reused while showing, body under
	 * "progressDialigBody", cancel listener as obj), 28 opens the downloaded file.
	 */
	public static class NaviHandler extends Handler {
		private final GJNewNavi navi;
		/**
		 * Kept between messages, so case 13 reuses a dialog that is showing and case 15 can cancel
		 * it.
		 */
		private ProgressDialog dialog = null;
		
		public NaviHandler(GJNewNavi navi) {
			this.navi = navi;
		}
		
		@Override
		public void handleMessage(Message msg) {
			Context context = getAppContext(navi);
			switch (msg.what) {
			case 15:
				// cancel() rather than dismiss(), so a listener set in case 13 also runs.
				if (context != null && dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				break;
			case 13:
				if (dialog == null || !dialog.isShowing()) {
					String body = msg.getData().getString("progressDialigBody");
					if (context != null) {
						// The dialog is indeterminate, has no title and can be cancelled by the
						// user; if context is null no dialog is made.
						dialog = ProgressDialog.show(context, null, body, true, true);
					}
				}
				// The listener is set even on a dialog that was already showing, so the most
				// recent sender's listener wins.
				if (msg.obj != null && dialog != null) {
					dialog.setOnCancelListener((DialogInterface.OnCancelListener) msg.obj);
				}
				break;
			case 28:
				// Opens whatever currentPath holds when the message is handled.
				openFileFor(navi, getCurrentPath(navi));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Links load inside the browser; a URL carrying "requestType" is the page script's protocol,
	 * items separated by "^", each "key=value": 2 opens a page (2205 is the price page of a stock),
	 * 0 asks for quotes, 5 opens an attached file (downloaded once), 7 sets the back URL.
	 */
	public static class NaviWebViewClient extends WebViewClient {
		private final GJNewNavi navi;
		
		public NaviWebViewClient(GJNewNavi navi) {
			this.navi = navi;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true on both paths keeps WebView from loading the URL itself; plain links
			// go through the Browser's own loader.
			if (url == null || url.indexOf("requestType") < 0) {
				getBrowser(navi).loadCustomerUrl(url);
				return true;
			}
			handleProtocol(url);
			return true;
		}
		
		private void handleProtocol(String url) {
			// For "x^requestType=0^requestParams=stocklist=|600000^requestCallback=cb^requestId=3"
			// the loop sets type 0, params "stocklist=|600000", callback "cb" and id 3; the first
			// item "x" matches no key.
			String[] items = StringUtils2.split(url, "^");
			int requestType = -1;
			String code = null;
			String pageUrl = null;
			String requestParams = null;
			String requestCallback = null;
			String kline = null;
			int pageId = -1;
			int requestId = -1;
			for (String item : items) {
				// Both spellings have the same length, so cutting by "requestParams" works for
				// either; the literal "/r/n" (slashes, not line breaks) is then removed.
				if (item.startsWith("requestParams") || item.startsWith("requestparams")) {
					requestParams = stripPrefixFor(navi, "requestParams", item).replace("/r/n", "");
				} else if (item.startsWith("requestCallback")) {
					requestCallback = stripPrefixFor(navi, "requestCallback", item);
				} else if (item.startsWith("requestType")) {
					// A value that is not a number makes parseInt throw NumberFormatException.
					requestType = Integer.parseInt(stripPrefixFor(navi, "requestType", item));
				} else if (item.startsWith("code")) {
					code = stripPrefixFor(navi, "code", item);
				} else if (item.startsWith("url")) {
					pageUrl = stripPrefixFor(navi, "url", item);
				} else if (item.startsWith("kline")) {
					kline = stripPrefixFor(navi, "kline", item);
				} else if (item.startsWith("requestId")) {
					// Here "/r/n" is removed before the prefix is cut; an empty id keeps -1.
					String id = stripPrefixFor(navi, "requestId", item.replace("/r/n", ""));
					if (!"".equals(id)) {
						requestId = Integer.parseInt(id);
					}
				} else if (item.toLowerCase().startsWith("pageid")) {
					String id = stripPrefixFor(navi, "pageId", item);
					if (!"".equals(id)) {
						pageId = Integer.parseInt(id);
					}
				}
			}
			Context context = getAppContext(navi);
			if (requestType == 2) {
				if (pageId == 2205) {
					// The name comes from paramMap, which earlier quote tables filled; a code that
					// has never appeared in one gives a null name.
					sendCredentialsFor(navi, (String) getParamMap(navi).get(code), code);
				} else {
					// Any other page id, or -1 when there is no pageId item, is sent with the url
					// item as the page parameter.
					sendPacketFor(navi, pageId, pageUrl);
				}
			} else if (requestType == 0) {
				NaviCallback callback;
				// "1" picks frame 2531 with the K-line page; any other value, or no kline item at
				// all, picks frame 2250 with page 1307; the new callback replaces the one stored
				// on the view.
				if ("1".equals(kline)) {
					callback = new NaviCallback(navi, 2531, NaviCallback.KLINE_PAGEID, requestParams,
						requestCallback, requestId);
				} else {
					callback = new NaviCallback(navi, 2250, NaviCallback.FENSHI_PAGEID, requestParams,
						requestCallback, requestId);
				}
				setCallback(navi, callback).request();
			} else if (requestType == 5) {
				if (pageUrl != null && !"".equals(pageUrl)) {
					File dir = SdcardUtils.getStorageDir();
					// Without a storage directory the link does nothing.
					if (dir == null) {
						return;
					}
					// The url item "/files/a.pdf" maps to <storage>/AttachFiles/a.pdf; a file
					// already there is opened at once through message 28, otherwise the server
					// address from resources is put in front and the file is downloaded.
					String path = setCurrentPath(navi, dir + File.separator + "AttachFiles" + File.separator
						+ pageUrl.substring(pageUrl.lastIndexOf('/') + 1));
					File file = new File(path);
					if (!file.exists()) {
						// The parent directories must exist before DownloadThread's
						// FileOutputStream can create the file.
						file.getParentFile().mkdirs();
						downloadFileFor(navi, context.getResources().getString(R.string.guojin_news_httpaddr_test)
							+ pageUrl, file);
					} else {
						sendRetryFor(navi);
					}
				}
			} else if (requestType == 7) {
				// Only stores the URL; the action button loads it when clicked.
				setClickUrl(navi, context.getResources().getString(R.string.guojin_news_httpaddr_test) + pageUrl);
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Every finished page closes both the login progress bar and the waiting dialog of
			// message 13.
			navi.dismissProgressBar();
			sendRefreshFor(navi);
			// The news home page (10002, not an article) has no back button.
			String current = getBrowser(navi).getUrl();
			// A URL like ".../10002/list" hides the button, while ".../10002/content/1" or a URL
			// without 10002 shows it.
			if (current != null && current.contains("10002") && !current.contains("content")) {
				getActionButton(navi).setVisibility(View.INVISIBLE);
			} else {
				getActionButton(navi).setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Only a view that is shown brings up dialogs; the login bar comes back only after an
			// earlier one was dismissed, then the waiting dialog is asked for with the browser as
			// its cancel listener.
			if (view.isShown()) {
				if (isProgressDismissed(navi)) {
					showLoginDialogFor(navi);
				}
				Context context = getAppContext(navi);
				sendProgressFor(navi, getBrowser(navi),
					context.getResources().getString(R.string.waiting_dialog_title),
					context.getResources().getString(R.string.waiting_dialog_notice));
			}
		}
	}
	
	/** Shows a message as a long toast on the UI thread. */
	public static class PostMessageTask implements Runnable {
		private final GJNewNavi navi;
		private final String message;
		
		public PostMessageTask(GJNewNavi navi, String message) {
			this.navi = navi;
			this.message = message;
		}
		
		@Override
		public void run() {
			Toast.makeText(getAppContext(navi), message, Toast.LENGTH_LONG).show();
		}
	}
	
	/** A dialog that cannot be cancelled; OK goes to the trading page. */
	public static class ShowDialogTask implements Runnable {
		private final GJNewNavi navi;
		private final CharSequence title;
		private final CharSequence content;
		
		public ShowDialogTask(GJNewNavi navi, CharSequence title, CharSequence content) {
			this.navi = navi;
			this.title = title;
			this.content = content;
		}
		
		@Override
		public void run() {
			Context context = getAppContext(navi);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(content);
			// Back and outside touches cannot close the dialog, so OK is the only way out.
			builder.setCancelable(false);
			builder.setPositiveButton(context.getResources().getString(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The query request goes out before the dialog closes.
						sendQueryRequestFor(navi);
						dialog.dismiss();
					}
				});
			builder.create().show();
		}
	}
	
	/**
	 * Downloads an attached file into place with the waiting dialog up, then opens it; a failed
	 * download is reported and its partial file removed.
	 */
	public static class DownloadThread extends Thread {
		private final GJNewNavi navi;
		private final String url;
		private final File file;
		
		public DownloadThread(GJNewNavi navi, String url, File file) {
			this.navi = navi;
			this.url = url;
			this.file = file;
		}
		
		@Override
		public void run() {
			Context context = getAppContext(navi);
			// This runs off the UI thread, so the dialog is requested by message instead of being
			// shown directly.
			sendProgressFor(navi, getBrowser(navi),
				context.getResources().getString(R.string.waiting_dialog_title),
				context.getResources().getString(R.string.waiting_dialog_notice));
			try {
				// The whole response body is read into memory as bytes before any of it is
				// written.
				GetRequest request = (GetRequest) HttpRequestFactory.get(url).converter(new ByteConvert());
				byte[] bytes = (byte[]) request.execute().body();
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					out.write(bytes);
				} finally {
					// Closing in finally releases the file even when the write fails, before the
					// outer catch deletes it.
					out.close();
				}
				// Closes the dialog, then opens currentPath, which handleProtocol set to this same
				// file before starting the download.
				sendRefreshFor(navi);
				sendRetryFor(navi);
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.log("GJNewNavi", "download failed: " + url);
				// showMessage posts the toast, so calling it from this thread is allowed.
				showMessageFor(navi, "PDF文件错误!");
				// Removing the partial file matters because handleProtocol opens any file that
				// already exists instead of downloading it again.
				file.delete();
				sendRefreshFor(navi);
			}
		}
	}
}
