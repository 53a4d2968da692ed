/*
 * Shows an agreement page loaded from a local asset HTML file in a WebView, with agree and
 * disagree buttons below it. Agree opens frame 2625 and disagree performs a back action. The
 * nested web client keeps the WebView on the loaded page. It shows the middleware progress bar
 * when a page starts loading while the view is visible and hides it when loading finishes. The
 * isProgressBarDismiss flag pairs each show with at most one cancel. The Component lifecycle
 * callbacks are left empty.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class KFSJJdqdeWeb extends LinearLayout implements Component, View.OnClickListener {

	public static final int HANDLER_UPDATE_WEBVIEW = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	public WebView webView;
	public WebBrowserClient client;
	/**
	 * True means no progress bar from this view is showing; onPageStarted clears it and
	 * dismissProgressBar sets it again.
	 */
	public boolean isProgressBarDismiss = true;
	public Button tongyi;
	public Button butongyi;

	public KFSJJdqdeWeb(Context context) {
		super(context);
	}

	public KFSJJdqdeWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		init();
		// Runs after init, because it styles the buttons that init looks up.
		initTheme();
		super.onFinishInflate();
	}

	private void init() {
		Logger2.log("kfsjj_dev", "定期定额协议");

		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// Turns off the WebView's saved-password feature on API 17 and below.
		if (Build.VERSION.SDK_INT <= 17) {
			webSettings.setSavePassword(false);
		}

		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		client = new WebBrowserClient();
		webView.setWebViewClient(client);

		int apiLevel = Build.VERSION.SDK_INT;
		// Removes JavaScript interface names that the platform WebView registers on API 11–16, so
		// the page script cannot reach them.
		if ((apiLevel >= 11) && (apiLevel <= 16)) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}

		// 从assets目录下面的加载html
		webView.loadUrl("file:///android_asset/dqdexy.htm");

		tongyi = (Button) findViewById(R.id.btn_tongyi_tv);
		tongyi.setOnClickListener(this);
		butongyi = (Button) findViewById(R.id.btn_butongyi_tv);
		butongyi.setOnClickListener(this);
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int backgroundId = ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg);
		tongyi.setBackgroundResource(backgroundId);
		butongyi.setBackgroundResource(backgroundId);

		TextView dingqisyUyueTv = (TextView) findViewById(R.id.dingqidingexieyi_tv);
		dingqisyUyueTv.setTextColor(textcolor);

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
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops every link or redirect the page starts, so the view stays on
			// the asset page.
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressBar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shows the progress bar only while the view is on screen. The flag is cleared even if
			// showing throws, so onPageFinished still calls cancel.
			if (view.isShown()) {
				try {
					// Passes this client as the cancel listener; its onCancel does nothing, so the
					// flag stays false until the page finishes loading.
					MiddlewareProxy.showProgressbar(this,
							getContext().getResources().getString(R.string.waiting_dialog_title), getContext()
									.getResources().getString(R.string.waiting_dialog_notice));
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
				isProgressBarDismiss = false;
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	public void dismissProgressBar() {
		try {
			// The guard means cancelProgressbar runs only after onPageStarted has shown a bar, and
			// only once per show.
			if (!isProgressBarDismiss) {
				MiddlewareProxy.cancelProgressbar();
				isProgressBarDismiss = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void receive(StuffBaseStruct baseStruct) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tongyi_tv:
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2625));
			break;
		case R.id.btn_butongyi_tv:
			MiddlewareProxy.executorAction(new EQBackAction(1));
			break;
		default:
			break;
		}
	}
}
