/*
 * Binds the layout's right button, if present, so that a click sends a request packet built from 1
 * and 2299.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.RequestSender;

/**
 * 标题条
 */
public class MyTradeCapitalNaviBar extends RelativeLayout implements View.OnClickListener {
	private Button rightButton;

	public MyTradeCapitalNaviBar(Context context) {
		super(context);
	}
	
	public MyTradeCapitalNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyTradeCapitalNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void initViews() {
		rightButton = (Button) findViewById(R.id.captial_right_btn);
		if(rightButton != null) {
			rightButton.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Clicks from any view other than the right button are ignored.
		switch (view.getId()) {
		case R.id.captial_right_btn:
			RequestPacket packet = new RequestPacket(1, 2299);
			RequestSender.send(packet);
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// initViews looks the button up among the inflated children, and no click listener is set
		// when the button is absent.
		initViews();
		super.onFinishInflate();
	}
}
