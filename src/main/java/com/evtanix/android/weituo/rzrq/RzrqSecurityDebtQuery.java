/*
 * Defines a LinearLayout that implements Component and DataReceiver with no behaviour of its own.
 * Each lifecycle, request, lock and runtime-parameter callback has an empty body.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class RzrqSecurityDebtQuery extends LinearLayout implements Component,
		DataReceiver {

	public RzrqSecurityDebtQuery(Context context) {
		super(context);
	}

	public RzrqSecurityDebtQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void request() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Returns 0 for any variable name.
	 */
	@Override
	public int OnNotifyProcess(String varName) {
		return 0;
	}

	/**
	 * Received data is discarded, and no view state changes.
	 */
	@Override
	public void receive(StuffBaseStruct data) {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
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
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

}
