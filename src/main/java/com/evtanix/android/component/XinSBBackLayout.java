/*
 * Hosts a back button, looked up by id btn_back after inflation, whose click sends a back event
 * through RequestSender.sendBackAction, whichever view fired the click.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.RequestSender;

/**
 * 新三板返回按钮
 *
 */
public class XinSBBackLayout extends LinearLayout implements View.OnClickListener {
	private Button backButton = null;

	public XinSBBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XinSBBackLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain btn_back, or setOnClickListener throws a NullPointerException.
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		goBack();
	}
	
	/**
	 * 返回
	 */
	private void goBack() {
		BackEvent back = new BackEvent(1);
		RequestSender.sendBackAction(back);
	}
}
