package com.evtanix.android.component.guojin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.component.Browser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import unnamed.NaviCallback;
import unnamed.NaviHandler;
import unnamed.NaviWebViewClient;
import unnamed.PostMessageTask;
import unnamed.DownloadThread;
import unnamed.ShowDialogTask;
import unnamed.PageLifecycle3;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.RequestBase;
import unnamed.RequestFrame;
import unnamed.RequestPacketV2;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.LoginCredential;
import unnamed.PreferenceUtil;
import unnamed.RequestSender;

/**
 * Page that hosts a Browser plus an action button; it loads a configured start page on inflate and
 * can switch to a URL passed in at runtime.
 */
public class GJNewNavi extends LinearLayout implements View.OnClickListener,
	PageLifecycle3 {
	
	private Browser browser;
	private Button actionButton;
	private Button secondButton;
	private Context context;
	private String paramString;
	/**
	 * Exposed only through getSupportedTypes, which hands out this array itself, so a caller that
	 * edits it changes what this page sees too.
	 */
	private int[] supportedTypes = new int[] { 55, 4, 10, 34818, 34821 };
	private int[] secondaryTypes = new int[] { 4, 11, 8 };
	private boolean progressDismissed;
	private Map paramMap = new HashMap();
	private int pageIndex;
	private NaviCallback callback;
	private String clickUrl = null;
	private String currentPath = null;
	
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
		if (view == actionButton) {
			// The literal text "null" is refused as well as a null reference, so a parameter whose
			// second half reads "null" leaves the button without any effect.
			if (clickUrl != null && !clickUrl.equals("null")) {
				browser.loadUrl(clickUrl);
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every lookup below assumes the inflated layout holds these ids; a missing view fails at
		// setOnClickListener with a NullPointerException.
		browser = (Browser) findViewById(2131100008);
		actionButton = (Button) findViewById(2131100093);
		actionButton.setOnClickListener(this);
		secondButton = (Button) findViewById(2131100221);
		secondButton.setOnClickListener(this);
		// Runs last because initWebView needs browser to have been assigned above.
		initWebView();
	}
	
	@Override
	public void onForeground() {
		// Shows the login prompt each time the page comes to the foreground while the auto-login
		// preference is false or absent.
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
		// Only value type 19 is read, and its value is cast to String.
		if ((null != runtimeParam) && (19 == runtimeParam.getValueType())) {
			this.paramString = ((String) runtimeParam.getValue());
			
			// Parameter format: "<url to load>@<url for the action button>"
			String[] arrayOfString = this.paramString.split("@");
			// Anything other than exactly two pieces is ignored, for example "a@b@c", or "a@"
			// because split drops trailing empty strings. In that case neither clickUrl nor the
			// page changes.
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
		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setDefaultTextEncodingName("utf-8");
		// Cache mode 0 is WebSettings.LOAD_DEFAULT.
		webViewSettings.setCacheMode(0);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(true);
		
		browser.setWebViewClient(new NaviWebViewClient(this));
		
		String url = getContext().getResources().getString(2131297205);
		
		browser.loadUrl(url);
	}
	
	// Drops the prefix and the one separator character that follows it.
	private String stripPrefix(String prefix, String value) {
		// Example: prefix "open" with value "open:x.pdf" returns "x.pdf". A value no longer than
		// the prefix throws StringIndexOutOfBoundsException.
		return value.substring(prefix.length() + 1);
	}
	
	private void showMessage(String message) {
		post(new PostMessageTask(this, message));
	}
	
	public void showDialog(CharSequence title, CharSequence content) {
		post(new ShowDialogTask(this, title, content));
	}
	
	private void downloadFile(String url, File directory) {
		new DownloadThread(this, url, directory).start();
	}
	
	private void openFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			// An empty file is deleted after the message, yet the view intent below is still sent
			// for it.
			if (file.length() == 0L) {
				showMessage("PDF文件错误!");
				file.delete();
			}
			try {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.addCategory("android.intent.category.DEFAULT");
				// 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when context is not
				// an Activity.
				localIntent.addFlags(268435456);
				String str = file.getAbsolutePath();
				// If the path has no dot, lastIndexOf gives -1, so the whole path becomes extName.
				// Only the lowercase "pdf" attaches data; any other file gets an intent with no
				// data.
				String extName = str.substring(str.lastIndexOf(".") + 1);
				if ("pdf".equals(extName)) {
					Uri uri = Uri.fromFile(file);
					localIntent.setDataAndType(uri, "application/pdf");
				}
				
				this.context.startActivity(localIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				showMessage(context.getString(2131296315));
			}
		}
	}
	
	private void sendPacket(int type, String text) {
		RequestBase mRequestFrame = new RequestFrame(1, type);
		// The text parameter is left off entirely when it is null or empty.
		if ((null != text) && (!"".equals(text))) {
			mRequestFrame.addParam(new EQGotoParam(12, text));
		}
		RequestSender.send(mRequestFrame);
	}
	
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
		// What 13 means depends on NaviHandler, which receives the cancel listener as obj and the
		// body under the key "progressDialigBody"; that key must stay spelled exactly as it is
		// here.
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
			MiddlewareProxy.showProgressbar(browser, title, info);
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// This is reset even when no dialog could be shown, so the next dismissProgressBar call
		// still tries to dismiss.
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
		RequestFrame mRequestFrame = new RequestFrame(0, 2602);
		EQGotoParam param = new EQGotoParam(35, 2075);
		// The flag is set before the parameter is added and the frame is sent.
		mRequestFrame.setFlag(false);
		mRequestFrame.addParam(param);
		RequestSender.send(mRequestFrame);
	}
	
	private void sendRefresh() {
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}
	
	private void sendRetry() {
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
	 * Post-increment: returns the old index and then advances it by one.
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
}
