/*
 * Shows a fund fixed-investment agreement in a WebView and handles its agree button. request sends
 * an empty query. The resource reply is read as GBK JSON, and its agreement field is
 * Base64-decoded as GB2312 and loaded as HTML or plain text. A text reply jumps to frame 3825 when
 * its id is JJDTXY_CONFIRM_SUCC and is otherwise sent to MyHandler as a dialog. Agreeing either
 * goes straight to that frame or first sends a confirm request, depending on a function switch.
 * WebBrowserClient opens a progress dialog on page start, and isProgressBarDismiss lets
 * dismissProgressBar cancel it once per load.
 */
package com.evtanix.android.weituo.kfsjjdt;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 基金定投协议
 * 
 * 
 */
public class KfsjjJJDTWeb extends LinearLayout implements Component, DataReceiver, View.OnClickListener {

	/**
	 * Frame and page ids used by both the initial request and the confirm request.
	 */
	public static final int FRAMEID = 3122;
	public static final int PAGEID = 20464;
	/**
	 * Text reply id that makes receive navigate on instead of showing a dialog.
	 */
	public static final int JJDTXY_CONFIRM_SUCC = 3004;

	public WebView webView;
	public WebBrowserClient client;
	public Button btnAgree;

	public final static int HANDLER_UPDATE_WEBVIEW = 1;
	public final static int HANDLER_LOGIN_FIRST = 2;
	public final static int HANDLER_SHOW_DIALOG = 3;
	public MyHandler mhandler;

	/**
	 * Loaded as HTML when MyHandler handles HANDLER_UPDATE_WEBVIEW.
	 */
	public String webContent;

	public KfsjjJJDTWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KfsjjJJDTWeb(Context context) {
		super(context);
	}

	private void init() {
		btnAgree = (Button) findViewById(R.id.btnAgree);
		btnAgree.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		// UTF-8 default encoding matches the charset passed with every loadDataWithBaseURL call in
		// this view.
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setJavaScriptEnabled(true);

		// 默认的密码保存机制不安全
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
			settings.setSavePassword(false);
		}

		// Stops scripts in file: pages from reading other files or other origins; these setters
		// exist from API 16 on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}
		// 去除js 代码注入漏洞
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		if (sdkVersion >= 11 && sdkVersion <= 16) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// Installs the client before any content arrives, so the first load already drives the
		// progress dialog.
		client = new WebBrowserClient();
		webView.setWebViewClient(client);
		mhandler = new MyHandler();
	}

	/**
	 * 设置主题
	 */
	private void initTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int drawable = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
		btnAgree.setBackgroundResource(drawable);

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// Pairs with the registration made in getInstanceId for each request.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void request() {
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
	}

	@Override
	public void receive(StuffBaseStruct arg0) {
		if (arg0 != null) {
			// 文本内容
			if (arg0 instanceof StuffTextStruct) {
				StuffTextStruct stuff = (StuffTextStruct) arg0;
				Message msg = Message.obtain();
				int id = stuff.getId();
				String content = stuff.getContent();
				msg.obj = content;
				msg.what = HANDLER_SHOW_DIALOG;
				// Navigation is posted to the UI thread; the reply text is not shown in this case.
				if (id == JJDTXY_CONFIRM_SUCC) {
					post(new Runnable() {

						@Override
						public void run() {
							MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3825));
						}
					});
				} else {
					// MyHandler shows the dialog only when msg.obj is a String, so a null content
					// is ignored.
					mhandler.sendMessage(msg);
				}
			} else if (arg0 instanceof StuffResourceStruct) {
				final StuffResourceStruct resourceStuff = (StuffResourceStruct) arg0;
				final byte[] buffer = resourceStuff.getBuffer();
				// Decoding and loading run in the posted task on the UI thread, which
				// loadDataWithBaseURL requires.
				post(new Runnable() {

					@Override
					public void run() {

						try {
							String wtls = new String(buffer, "GBK");
							String retJson = parseHTMlData(wtls);
							byte[] by = Base64Weituo.decode(retJson, 0);
							String decodeStr = new String(by, "gb2312");

							// Uses the first </html>. If the string has length 100 and the tag
							// sits at 50, endIndex is 57 and sline keeps characters 0 to 56. The
							// length check keeps substring inside the string.
							int lastIndex = decodeStr.indexOf("</html>");
							int length = decodeStr.length();
							int endIndex = lastIndex + 7;
							String sline = decodeStr;
							if ((length >= endIndex) && (lastIndex != -1)) {
								sline = decodeStr.substring(0, endIndex);
							}
							// A tag at index 0 is trimmed above but still shown as plain text, as
							// is content with no tag at all.
							if (lastIndex > 0) {
								webView.loadDataWithBaseURL(null, sline, "text/html", "utf-8", null);
							}
							else {
								webView.loadDataWithBaseURL(null, sline, "text/plain", "utf-8", null);
							}
						} catch (Exception e) {
							// Failures are only logged, so the WebView keeps its previous content.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_WEBVIEW:
				webView.loadDataWithBaseURL(null, webContent, "text/html", "utf-8", null);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case HANDLER_SHOW_DIALOG:
				Object obj = msg.obj;
				if (obj instanceof String) {
					String text = (String) obj;
					showTransferConfirmAlert(text);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns extend_return.retmsg, or jjdt_xynr when that field is non-empty. Null, empty or
	 * unparsable input gives null. A missing extend_return throws a NullPointerException, not a
	 * JSONException, so it reaches the caller's catch.
	 */
	private String parseHTMlData(String jsonData) {
		String result = null;
		if ((jsonData != null) && !"".equals(jsonData)) {
			try {
				JSONObject data = new JSONObject(jsonData);
				JSONObject jsonReturn = data.optJSONObject("extend_return");
				result = jsonReturn.optString("retmsg");
				String xynr = jsonReturn.optString("jjdt_xynr");
				if (!xynr.equals("")) {
					result = jsonReturn.optString("jjdt_xynr");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public class WebBrowserClient extends WebViewClient implements android.content.DialogInterface.OnCancelListener {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from following any link inside the agreement.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shows the dialog only while the view is on screen and clears the flag, so the next
			// page finish cancels it.
			if (view.isShown()) {
				try {
					MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title),
							getContext().getResources().getString(R.string.waiting_dialog_notice));
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

	}

	/**
	 * Shows a JavaScript alert in an app dialog and confirms the JsResult at once, so the script
	 * resumes without waiting for the user to close it.
	 */
	public final class MyWebViewClo extends WebChromeClient {
		@Override
		/**
		 * js alert对话框
		 */
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			HexinDialog jsalertdialog = DialogFactory.createSimpleDialog(getContext(), "提示信息", message, "OK");
			jsalertdialog.show();
			result.confirm();
			return true;
		}
	}

	/**
	 * Starts true, so a page finish with no visible start before it cancels nothing.
	 */
	public boolean isProgressBarDismiss = true;

	/**
	 * Cancels the progress dialog only if this view's own client opened it. The flag is set back
	 * to true here, so later page finishes do not cancel again.
	 */
	public void dismissProgressBar() {
		try {
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取请求数据时的instanceid
	 * 
	 * @return
	 */
	public int getInstanceId() {
		// Registers this view again on each call; a full registry queue yields -1, and that id is
		// still sent with the request.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void onFinishInflate() {
		// init must run before initTheme, which styles btnAgree.
		init();
		initTheme();
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAgree: {
			// A value of 0, which is also the default for a missing key, skips the confirm
			// request. Any other value sends "reqctrl=2026" and leaves navigation to a
			// JJDTXY_CONFIRM_SUCC reply in receive.
			if (MiddlewareProxy.getFunctionManager().getInt("kfsjj_dtxy_confirm_request", 0) == 0) {
				MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3825));

			} else {
				MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "reqctrl=2026");
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示服务端返回的提示信息
	 * 
	 * @param succMsg
	 */
	private void showTransferConfirmAlert(String succMsg) {
		// A null message shows no dialog.
		if (succMsg == null) {
			return;
		}
		HexinDialog alertDialog1 = DialogFactory.createSimpleDialog(getContext(), "提示:", succMsg, getResources().getString(R.string.label_ok_key));
		alertDialog1.show();
	}

}
