/*
 * Title bar with a back button for the password-change page. After inflation the back button is
 * looked up and wired to this view, and a click sends BackEvent(1) through RequestSender. Every
 * lifecycle callback is empty.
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
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class RzrqChangePasswordPageNavi extends LinearLayout implements
		View.OnClickListener, PageLifecycle {

	private Button backButton = null;

	public RzrqChangePasswordPageNavi(Context context) {
		super(context);
	}

	public RzrqChangePasswordPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after inflation because findViewById needs the child views; onFinishInflate calls
	 * it.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.backBtn);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public int OnNotifyProcess(String msgStr) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onClick(View view) {
		// Compared by reference, so clicks on any other view are ignored.
		if (view == backButton) {
			RequestSender.send(new BackEvent(1));
		}
	}
}
