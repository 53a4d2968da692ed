/*
 * Offers the ways to reset a forgotten password. Tapping the SMS or email row opens the matching
 * page through LoginAndRegisterActivity, and the service row opens the dialer with a number taken
 * from resources. Back and close pass navigation to the activity. Each handled click is also
 * recorded when a click statistics object is available, and onRemove destroys the embedded Browser
 * view.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.PageLifecycle;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * 选择密码重置的方式
 *
 */
public class ForgetPassword extends RelativeLayout implements View.OnClickListener, PageLifecycle {
	public static final String FRAMEID = "forgetpassword";
	private Button backButton;
	private Button closeButton;
	// 手机号码重置
	private RelativeLayout smsResetLayout;
	// 邮箱重置
	private RelativeLayout emailResetLayout;
	// 客服电话
	private RelativeLayout kefuLayout;

	private LoginAndRegisterActivity activity;
	// 忘记密码页面中的网页视图
	private Browser webView;

	public ForgetPassword(Context context) {
		super(context);
	}

	public ForgetPassword(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/***
	 * 初始化视图
	 */
	private void initViews() {
		// The context must be a LoginAndRegisterActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (LoginAndRegisterActivity) getContext();
		backButton = (Button) findViewById(R.id.back);
		// This page is the listener for all five views, so onClick tells them apart by comparing
		// references.
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);

		smsResetLayout = (RelativeLayout) findViewById(R.id.sms_reset);
		smsResetLayout.setOnClickListener(this);
		emailResetLayout = (RelativeLayout) findViewById(R.id.email_reset);
		emailResetLayout.setOnClickListener(this);
		kefuLayout = (RelativeLayout) findViewById(R.id.kefu_number);
		kefuLayout.setOnClickListener(this);
		// Kept only so that onRemove can destroy it.
		webView = (Browser) findViewById(R.id.forget_passwd_webview);
	}

	public int OnNotifyProcess(String strNotify) {
		return 0;
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onClick(View arg0) {
		// May be null; navigation still happens, but the click is not recorded.
		UserBehaviorAnalysis cs = RequestSender.getClickStatistics();
		String statKey = null;

		if (arg0 == backButton) {
			statKey = "forgetpassword.back";
			activity.goBack();
		} else if (arg0 == closeButton) {
			statKey = "forgetpassword.close";
			activity.close();
		} else if (arg0 == smsResetLayout) {
			statKey = "forgetpassword.smsforget";
			// gotoPage receives the layout resource of the target page, with 0 as its second
			// argument for both reset pages.
			activity.gotoPage(R.layout.page_forget_password_sms, 0);
		} else if (arg0 == emailResetLayout) {
			statKey = "forgetpassword.emailforget";
			activity.gotoPage(R.layout.page_forget_password_mail, 0);
		} else if (arg0 == kefuLayout) {
			statKey = "forgetpassword.kefunumber";
			String callNumber = getContext().getResources().getString(R.string.kefu_num);
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber));
			activity.startActivity(intent);
		}
		if (null != cs) {
			// Recorded after the action runs, with a count of 1 and the current active time.
			cs.saveBehavior(statKey, 1, UserBehaviorAnalysis.getActimeTime());
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Errors during destroy are caught and printed so that page removal continues.
		try {
			if (webView != null) {
				webView.destroy();
				// Cleared so a second onRemove call does not destroy the view again.
				webView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}
}
