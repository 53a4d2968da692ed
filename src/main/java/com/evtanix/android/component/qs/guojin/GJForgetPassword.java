/*
 * Shows a forgot-password web page in an embedded Browser and puts up a waiting dialog while each
 * page loads. onFinishInflate wires the back button and browser, then loads a URL taken from
 * resources. WebBrowserClient sends message 13 to the shared handler when a page starts and
 * message 15 when it finishes. The handler owns the single ProgressDialog, so all dialog changes
 * go through it.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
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

import com.evtanix.android.component.Browser;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;

/**
 * 忘记密码页面
 * 
 *
 */
public class GJForgetPassword extends LinearLayout implements Component, View.OnClickListener{
	public static final String TAG = "ForgetPassword";
	public Browser browser;
	public LoginAndRegisterActivity activity;
	public Button btnBack;
	public Context mContext;

	public GJForgetPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GJForgetPassword(Context context) {
		super(context);
	}
	
	@Override
	public int OnNotifyProcess(String string) {
		return 0;
	}
	
	@Override
	public void onRemove() {
		// browser is assigned only in onFinishInflate, so removal expects inflation to have run
		// first.
		browser.destroy();
		browser = null;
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
	public void onPageFinishInflate(HXUIController arg0) {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The cast throws ClassCastException if this view is hosted by any context other than
		// LoginAndRegisterActivity.
		activity = (LoginAndRegisterActivity) getContext();
		mContext = getContext();
		btnBack = (Button) findViewById(R.id.btn_title_back);
		btnBack.setOnClickListener(this);
		browser = (Browser) findViewById(R.id.view_browser);
		// gbk applies only to pages that do not declare their own charset.
		browser.getSettings().setDefaultTextEncodingName("gbk");
		// A cached copy is used even if it is stale; the network is used only when nothing is
		// cached.
		browser.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		browser.setFocusNeeded(true);
		WebViewClient returnBrowser = new WebBrowserClient();
		browser.setWebViewClient(returnBrowser);
		browser.loadUrl(getContext().getResources().getString(R.string.forgetpassword_url));
	}

	@Override
	public void onClick(View view) {
		if (view == btnBack) {
			activity.back();
		}
	}
	
	/**
	 * 取消加载进度框
	 */
	public void cancelProgressbar() {
		// Code 15 cancels rather than dismisses, so the cancel listener attached under code 13
		// also fires.
		Message msg = Message.obtain();
		msg.what=15;
		handler.sendMessage(msg);
	}

	public Handler handler = new Handler() {
		// The dialog lives inside the handler, so at most one instance is tracked at a time.
		public ProgressDialog myDialog = null;
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 关闭进度框
			case 14:
				if (mContext != null) {
					if (myDialog != null ) {
						myDialog.dismiss();
					}
				}
				break;
			// 取消进度框
			case 15:
				if (mContext != null) {
					// The isShowing check makes repeated page-finished events, such as those from
					// redirects, harmless.
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.cancel();
					}
				}
				break;
			// 显示进度框
			case 13:
				DialogInterface.OnCancelListener listener = null;
				// If a dialog is already up, for example when a second page starts before the
				// first finishes, no new one is made and listener stays null.
				if (myDialog == null || !myDialog.isShowing()) {
					listener = (DialogInterface.OnCancelListener) msg.obj;
					Bundle bd = msg.getData();
					msg.getData();
					String progressDialigBody = bd
							.getString("progressDialigBody");
					String progressDialigTitle = bd
							.getString("progressDialigTitle");
					if (mContext != null) {
						// The two true flags make the dialog indeterminate and let the user cancel
						// it with the back key.
						myDialog = ProgressDialog.show(mContext,progressDialigTitle, progressDialigBody, true,true);
					}
				}
				if (null != listener && null != myDialog) {
					myDialog.setOnCancelListener(listener);
				}
				break;

			default:
				break;
			}
		}
	};

	public class WebBrowserClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			Logger2.log(TAG, "onPageFinished: url=" + url);
			super.onPageFinished(view, url);
			cancelProgressbar();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.log(TAG, "onPageStarted: url=" + url);
			super.onPageStarted(view, url, favicon);
			// The dialog appears only while the view is on screen; hidden loads run without it.
			if (view.isShown()) {
				String waitingText = getContext().getResources().getString(
						R.string.waiting_dialog_title);
				String message = getContext().getResources().getString(
						R.string.waiting_dialog_notice);
				showProgressbar(browser, waitingText, message);
			}
		}

		/**
		 * The message and title texts both go into the bundle that the handler reads.
		 */
		public void showProgressbar(DialogInterface.OnCancelListener oncanCelListener, String title, String message) {
			Message msg = Message.obtain();
			// The listener travels in obj, and the handler casts it back to OnCancelListener.
			msg.obj = oncanCelListener;

			Bundle bd = new Bundle();
			bd.putString("progressDialigBody", message);
			bd.putString("progressDialigTitle", title);
			msg.setData(bd);
			msg.what = 13;
			handler.sendMessage(msg);
		}
	}


}
