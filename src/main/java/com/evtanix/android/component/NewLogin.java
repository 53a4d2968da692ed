package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import unnamed.LoginChromeClient;
import unnamed.LoginHandler;
import unnamed.LoginWebViewClient;

/**
 * Login page hosting a Browser; the page address comes from R.string.login_url.
 */
public class NewLogin extends LinearLayout {
	
	private LoginAndRegisterActivity activity;

	private Browser browser;
	
	public static final int LOGIN_PAGEID = 1001;
	public static final int LOGIN_FRAMEID = 2054;
	
	private boolean loading = true;

	public  Handler handler = new LoginHandler(this);


	public NewLogin(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The constructor casts its context, so this view can only be inflated inside
		// LoginAndRegisterActivity.
		activity = (LoginAndRegisterActivity)context;
	}
	
	/**
	 * Hides the progress bar only when loading is false; loading starts out true.
	 */
	private void hideProgressIfIdle() {
		if (!loading) {
			cancelProgressbar();
		}
	}

	/**
	 * 发送消息，显示进度条
	 */
	private void sendShowProgressMessage() {
		Message msg = new Message();
		// What 14 is handled by LoginHandler; together with 15 below, the two codes must stay in
		// step with it.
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
		String url = this.getResources().getString(R.string.login_url);
		// The layout must contain R.id.browser, otherwise the calls below throw a
		// NullPointerException.
		browser = (Browser)this.findViewById(R.id.browser);
		browser.setGoBackEnable(true);
		browser.setFocusNeeded(false);
		LoginWebViewClient webViewClient = new LoginWebViewClient(this);
		browser.setWebViewClient(webViewClient);
		LoginChromeClient chromeClient = new LoginChromeClient(this);
		browser.setWebChromeClient(chromeClient);
		browser.loadUrl(url);
	}
	
}
