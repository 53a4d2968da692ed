/*
 * Presents the choice between the two registration forms. onFinishInflate binds the back button
 * and both register buttons, and onClick either goes back through the host activity or opens the
 * SMS or normal registration page. The host context must be a LoginAndRegisterActivity, because
 * the view casts it to one.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class GJRegisterChoice extends LinearLayout implements Component, OnClickListener {

	/**
	 * 标题栏默认返回按钮
	 * */
	public Button btnBack ;
	/**
	 * 短信注册
	 * */
	public Button btnRegisterSMS ;
	/**
	 * 常规注册
	 * */
	public Button btnRegisterNomal ;
	public LoginAndRegisterActivity activity ;
	public GJRegisterChoice(Context context) {
		super(context);
	}

	public GJRegisterChoice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0 ;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate(); 
		
		// The cast throws ClassCastException if this view is inflated outside a
		// LoginAndRegisterActivity.
		activity = (LoginAndRegisterActivity) getContext() ;
		btnBack = (Button) findViewById(R.id.btn_title_back) ;
		btnBack.setOnClickListener(this);
		
		btnRegisterSMS = (Button) findViewById(R.id.btn_register_sms);
		btnRegisterSMS.setOnClickListener(this);
		
		btnRegisterNomal = (Button) findViewById(R.id.btn_register_nomal);
		btnRegisterNomal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the three bound buttons; clicks from any other
		// view are ignored.
		if (v == btnBack) {
			activity.back() ;
		} else if (v  ==  btnRegisterSMS) { 
			activity.gotoPage(R.layout.page_guojin_sms_register, 0);
		} else if (v  ==  btnRegisterNomal) {
			activity.gotoPage(R.layout.page_guojin_normal_register, 0);
		}
	}

}
