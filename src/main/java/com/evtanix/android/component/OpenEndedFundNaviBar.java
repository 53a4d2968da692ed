/*
 * A RelativeLayout navigation bar with one button, which sends RequestPacket(1, 2974) through
 * RequestSender when tapped; the lifecycle hooks are empty.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class OpenEndedFundNaviBar extends RelativeLayout implements View.OnClickListener,PageLifecycle{
	
	private Button jsButton;

	public OpenEndedFundNaviBar(Context context) {
		super(context);
	}

	public OpenEndedFundNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public OpenEndedFundNaviBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void onFinishInflate() {
		// super runs first, then the button is looked up; a layout without btnJs throws
		// NullPointerException on the next line.
		super.onFinishInflate();
		jsButton = (Button)findViewById(R.id.btnJs);
		jsButton.setOnClickListener(this);
	}
	public int OnNotifyProcess(String arg0) {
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
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}
	@Override
	public void onClick(View v) {
		// Compared by identity, so only the button found in onFinishInflate sends the packet.
		if(v == jsButton){// 签署基金风险揭示书
			RequestSender.send(new RequestPacket(1, 2974));
		}
	}
}
