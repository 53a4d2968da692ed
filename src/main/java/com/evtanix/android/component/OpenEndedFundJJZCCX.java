/*
 * A LinearLayout page whose one action is a button that sends BackEvent(1) through RequestSender;
 * the other lifecycle hooks are empty.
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

public class OpenEndedFundJJZCCX extends LinearLayout implements View.OnClickListener,PageLifecycle {
	
	private Button hqButton;

	public OpenEndedFundJJZCCX(Context context) {
		this(context, null);
	}

	public OpenEndedFundJJZCCX(Context context, AttributeSet attrs) {
		super(context, attrs);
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
		// The click listener is attached only here, so the button does nothing until
		// onPageFinishInflate runs, and a missing btnHq throws NullPointerException.
		hqButton = (Button) findViewById(R.id.btnHq);
		hqButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, so only the button looked up above triggers the event.
		if (v == hqButton) {
			RequestSender.send(new BackEvent(1));
		}
	}
}
