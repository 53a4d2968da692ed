/*
 * A navigation bar layout whose only behavior is its back button: once its children are inflated
 * it finds the view with id backBtn, and on click it posts BackEvent(1) through RequestSender. Its
 * page lifecycle hooks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.PageLifecycle;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * 页面导航栏，点击返回按钮时发送返回事件
 */
public class KFSJJkhPageNavi extends LinearLayout implements
		View.OnClickListener, PageLifecycle {

	private Button backButton = null;

	@Override
	public void lock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	public int OnNotifyProcess(String notifyText) {
		return 0;
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void unlock() {

	}

	public KFSJJkhPageNavi(Context context) {
		super(context);
	}

	public KFSJJkhPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The button exists only after the children are inflated, so the binding waits for this
		// hook.
		bindBackButton();
	}

	private void bindBackButton() {
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view this listener might be attached to are ignored.
		if(v == backButton) {
			RequestSender.postEvent(new BackEvent(1));
		}
	}

}
