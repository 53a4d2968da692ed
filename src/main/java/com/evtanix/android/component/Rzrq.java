/*
 * Hosts a page bundled in the app's assets inside a Browser web view and manages that page's
 * loading progress bar. RzrqWebViewClient shows the bar when a load starts. When a load finishes,
 * it marks the page ready and posts what 15 through MessageHandler, which dismisses the bar. The
 * back key walks the web view's history before falling back to the parent handler, and onRemove
 * stops any listener set through setListener. Most PageLifecycle and DataReceiver methods are
 * empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;
import unnamed.RzrqListener;

/**
 * 融资融券
 * 
 */
public class Rzrq extends LinearLayout implements PageLifecycle, DataReceiver {

	private Browser webView = null;
	private Context context = null;
	/**
	 * Set to false while a web page is loading and back to true when the load finishes.
	 */
	private boolean ready = true;
	private RzrqListener listener = null;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs this view.
	 */
	public Handler handler = new MessageHandler(this);

	public Rzrq(Context context) {
		super(context);
		this.context = context;
	}

	public Rzrq(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	// 供外部辅助类访问页面内部状态
	public static RzrqListener setListener(Rzrq rzrq, RzrqListener listener) {
		rzrq.listener = listener;
		return listener;
	}

	public static Context getHostContext(Rzrq rzrq) {
		return rzrq.context;
	}

	public static boolean setReady(Rzrq rzrq, boolean ready) {
		rzrq.ready = ready;
		return ready;
	}

	public static Browser getWebView(Rzrq rzrq) {
		return rzrq.webView;
	}

	public static RzrqListener getListener(Rzrq rzrq) {
		return rzrq.listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initWebView();
	}

	private void initWebView() {
		webView = (Browser) findViewById(R.id.rzrqHostWebView);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK); // 缓存设置
		webView.setGoBackEnable(true);
		webView.setFocusNeeded(true);
		RzrqWebViewClient rzrqWebViewClient = new RzrqWebViewClient(this);
		webView.setWebViewClient(rzrqWebViewClient);

		webView.loadUrl("file:///android_asset/cc_rzrq/index.html");

	}

	/**
	 * Posts the dismissal as a message instead of calling the web view directly, so it runs on the
	 * handler's thread.
	 */
	public void cancelProgressbar() {
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}

	@Override
	public void receive(StuffBaseStruct data) {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void request() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {

		if (null != listener) {
			listener.stop();
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns true and goes back in the web view when it has history. Other keys
		// use the super result, and default to true if super throws.
		boolean goBack = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			try {
				goBack = super.onKeyDown(keyCode, event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return goBack;
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 处理本页消息：what 15 关闭网页加载进度条
	 */
	static class MessageHandler extends Handler {
		private final Rzrq page;

		MessageHandler(Rzrq page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// The null check covers a message handled before onFinishInflate has set webView.
			if (msg.what == 15 && getWebView(page) != null) {
				getWebView(page).dismissProgressBar();
			}
		}
	}

	/**
	 * 融资融券页面的网页客户端：加载开始时显示进度条，加载完成后标记就绪并关闭进度条
	 */
	static class RzrqWebViewClient extends WebViewClient {
		private final Rzrq page;

		RzrqWebViewClient(Rzrq page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Clears ready before the progress bar appears; onPageFinished sets it back.
			setReady(page, false);
			getWebView(page).showProgressBar();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			setReady(page, true);
			page.cancelProgressbar();
		}
	}
}
