/*
 * Title bar whose right button, when the layout has it, sends a request packet built from 1 and
 * 2299 on click.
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

public class MyChicangNaviBar extends RelativeLayout implements View.OnClickListener {
	private Button rightButton;

	public MyChicangNaviBar(Context context) {
		super(context);
	}
	
	public MyChicangNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyChicangNaviBar(Context context, AttributeSet attrs, int defStyle) {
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
		// Only the right button's id is handled, and clicks with other ids do nothing.
		switch (view.getId()) {
		case R.id.captial_right_btn:
			RequestPacket packet = new RequestPacket(1, 
					2299);
			RequestSender.send(packet);
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// The button listener is set before the superclass callback, and a layout without the
		// button leaves no listener set.
		initViews();
		super.onFinishInflate();
	}
}
