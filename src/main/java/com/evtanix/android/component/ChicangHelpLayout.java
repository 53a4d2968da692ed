/*
 * A LinearLayout whose child with id kefu_number opens the phone dialer when tapped, prefilled
 * from the string resource kefu_num. The view and its hosting Activity are captured once in
 * onFinishInflate. Every page-lifecycle callback here is empty, and OnNotifyProcess always returns
 * 0.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

public class ChicangHelpLayout extends LinearLayout implements View.OnClickListener,PageLifecycle {

	public ChicangHelpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChicangHelpLayout(Context context) {
		super(context);
	}

	private RelativeLayout kefuLayout;	
	private Activity activity;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		kefuLayout = (RelativeLayout)findViewById(R.id.kefu_number);
		kefuLayout.setOnClickListener(this);
		// The view's context must be an Activity; any other context makes this cast throw while
		// the layout is inflating.
		activity = (Activity)getContext();
	}
	
	@Override
	public void onClick(View v) {
		if (v == kefuLayout) {
			try {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. Any exception raised while building or starting the intent, such as no
				// app handling the action, is dropped, so the tap then does nothing.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getContext().getResources().getString(R.string.kefu_num)));         
				activity.startActivity(intent);
			} catch (Exception e) {}
		}
		
	}

	public int OnNotifyProcess(String funcParam) {
		return 0;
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
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate() {		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}
}
