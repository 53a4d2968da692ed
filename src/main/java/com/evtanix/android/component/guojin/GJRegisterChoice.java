/*
 * Shows a register-choice page inside LoginAndRegisterActivity: the back button returns to the
 * previous page, and the two other buttons open other layouts through activity.gotoPage, each with
 * 0 as the second argument.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.LoginAndRegisterActivity;

import unnamed.PageLifecycle3;
import unnamed.RuntimeParam;

public class GJRegisterChoice extends LinearLayout implements View.OnClickListener,
	PageLifecycle3 {

	private Button backButton;
	private Button registerButton;
	private Button otherButton;
	private LoginAndRegisterActivity activity;

	public GJRegisterChoice(Context context) {
		super(context);
	}

	public GJRegisterChoice(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public int OnNotifyProcess(String paramString) {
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
	public void onClick(View view) {
		// Clicks on any other view do nothing.
		if (view == backButton) {
			activity.goBack();
		} else if (view == registerButton) {
			activity.gotoPage(2130903263, 0);
		} else if (view == otherButton) {
			activity.gotoPage(2130903261, 0);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// The hosting context must be LoginAndRegisterActivity, or this cast throws; the three
		// button ids must exist in the inflated layout.
		activity = (LoginAndRegisterActivity) getContext();
		backButton = (Button) findViewById(2131100238);
		backButton.setOnClickListener(this);
		registerButton = (Button) findViewById(2131100260);
		registerButton.setOnClickListener(this);
		otherButton = (Button) findViewById(2131100261);
		otherButton.setOnClickListener(this);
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
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
	}

	@Override
	public void unlock() {
	}
}
