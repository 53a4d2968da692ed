/*
 * A LinearLayout that hosts a Browser, loads the login URL from resources and reports loading
 * state to the owning LoginAndRegisterActivity. The WebViewClient sets loading to true and asks
 * for the spinner when a page starts. The ChromeClient clears loading at progress 100. Both then
 * call hideProgressIfIdle, so a hide is sent only once loading is false. Codes 14 and 15 pass
 * through LoginHandler, which forwards them to the activity's handler as show or hide.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;


public class NewLogin extends LinearLayout {
	
	private LoginAndRegisterActivity activity;

	private Browser browser;
	
	public static final int LOGIN_PAGEID = 1001;
	public static final int LOGIN_FRAMEID = 2054;
	
	/**
	 * Starting as true means an onPageFinished that arrives before progress reaches 100 does not
	 * hide the spinner; only the progress callback can clear it.
	 */
	private boolean loading = true;

	public  Handler handler = new LoginHandler(this);


	public NewLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException unless this view is inflated with a
		// LoginAndRegisterActivity as its context.
		activity = (LoginAndRegisterActivity)context;
	}
	
	private void hideProgressIfIdle() {
		if (!loading) {
			cancelProgressbar();
		}
	}

	/**
	 * 发送消息，显示进度条
	 */
	private void sendShowProgressMessage() {
		// The message goes through this view's own handler, which checks that the activity is set
		// before it forwards anything.
		Message msg = new Message();
		msg.what = 14;
		handler.sendMessage(msg);
		
	}

	/**
	 * 关闭进度条
	 */
	public void cancelProgressbar() {
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onFinishInflate() {
		// The layout must contain a Browser with id browser, otherwise the next calls throw
		// NullPointerException. Both clients are set before loadUrl, so the first page start is
		// already seen.
		String url = this.getResources().getString(R.string.login_url);
		browser = (Browser)this.findViewById(R.id.browser);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(false);
		LoginWebViewClient webViewClient = new LoginWebViewClient(this);
		browser.setWebViewClient(webViewClient);
		LoginChromeClient chromeClient = new LoginChromeClient(this);
		browser.setWebChromeClient(chromeClient);
		browser.loadUrl(url);
	}
	
	/**
	 * 14：请登录界面显示进度条，15：关闭进度条
	 */
	static class LoginHandler extends Handler {
		private NewLogin page;

		LoginHandler(NewLogin page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// With no activity there is nowhere to forward the message, so it is dropped.
			if (page.activity == null) {
				return;
			}
			if (msg.what == 14) {
				page.activity.handler.sendEmptyMessage(LoginAndRegisterActivity.LOGINPAGE_SHOW_PROGRESS);
			} else if (msg.what == 15) {
				page.activity.handler.sendEmptyMessage(LoginAndRegisterActivity.LOGINPAGE_HIDE_PROGRESS);
			}
		}
	}

	/**
	 * 页面开始加载时显示进度条，加载结束后关闭
	 */
	static class LoginWebViewClient extends WebViewClient {
		private NewLogin page;

		LoginWebViewClient(NewLogin page) {
			this.page = page;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			page.loading = true;
			page.sendShowProgressMessage();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			page.hideProgressIfIdle();
		}
	}

	/**
	 * 进度到100时标记加载结束并关闭进度条
	 */
	static class LoginChromeClient extends WebChromeClient {
		private NewLogin page;

		LoginChromeClient(NewLogin page) {
			this.page = page;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Example: if onPageFinished fires at progress 90, loading is still true and nothing
			// is hidden; when progress then reaches 100, loading turns false and the hide message
			// is sent.
			if (newProgress >= 100) {
				page.loading = false;
				page.hideProgressIfIdle();
			}
		}
	}
}
