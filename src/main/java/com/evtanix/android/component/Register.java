/*
 * Offers the registration choices inside the login and register activity: log in, close, register
 * by SMS, register by email, or dial the number in the kefu_num string. bindViews runs from
 * onFinishInflate and casts the context to LoginAndRegisterActivity, so this view must be inflated
 * inside that activity. Each click performs its action first and then records a click event under
 * a fixed type string when a click-statistics recorder is available.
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
import unnamed.RuntimeParam;
import unnamed.RequestSender;

/**
 * Description: 选择注册
 * 
 */

public class Register extends RelativeLayout implements View.OnClickListener,
		PageLifecycle {

	public static final String FRAMEID = "register";

	private Button loginButton;
	private Button closeButton;
	private RelativeLayout smsRegisterLayout;
	private RelativeLayout emailRegisterLayout;
    private RelativeLayout kefuLayout;
	private LoginAndRegisterActivity activity;

	public Register(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Register(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Register(Context context) {
		super(context);
	}

	private void bindViews() {
		// Throws ClassCastException when the view is inflated with any other context.
		activity = (LoginAndRegisterActivity) getContext();
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		smsRegisterLayout = (RelativeLayout) findViewById(R.id.sms_register);
		smsRegisterLayout.setOnClickListener(this);
		emailRegisterLayout = (RelativeLayout) findViewById(R.id.email_register);
        emailRegisterLayout.setOnClickListener(this);
        kefuLayout = (RelativeLayout) findViewById(R.id.kefu_number);
        kefuLayout.setOnClickListener(this);
	}

	public int OnNotifyProcess(String content) {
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
	public void onClick(View v) {
	    // type stays null for a view not matched below, and that null is still passed to
	    // saveBehavior.
	    String type=null;
	    UserBehaviorAnalysis clickStatistics = RequestSender.getClickStatistics();
		if (v == loginButton) {
			type = "register.login";
			activity.gotoPage(activity.login_register_layout, 0);
		} else if (v == closeButton) {
			type = "register.close";
			activity.close();
		} else if (v == smsRegisterLayout) {
			type = "register.sms_register";
			activity.gotoPage(R.layout.page_sms_register, 0);
		} else if (v == emailRegisterLayout) {
			type = "register.email_register";
			activity.gotoPage(R.layout.page_register_mail, 0);
		} else if (v == kefuLayout) {
		    type = "register.kefu_number";
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            final Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(getContext().getResources().getString(R.string.kefu_num)));
            activity.startActivity(intent);
        }
		// Statistics are optional; without a recorder the click still acts but is not logged.
		if(null != clickStatistics) {
		    clickStatistics.saveBehavior(type, 1, UserBehaviorAnalysis.getActimeTime());
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Views are bound after the superclass has finished inflating the children.
		bindViews();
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
	public void unlock() {

	}
}
