/*
 * A tab component that shows the url from a FirstPageTabUrlParam in its text view. onFinishInflate
 * binds tv from text1, and parseRuntimeParam writes the url there when the parameter has value
 * type 19, so inflation must come first; the other lifecycle methods do nothing.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.data.FirstPageTabUrlParam;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class TabRDYW extends LinearLayout implements Component {

	public TextView tv;
	
	public TabRDYW(Context context) {
		super(context);
	}

	public TabRDYW(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	
	private void initView() {
		// Binds the text view that parseRuntimeParam later fills.
		tv = (TextView) findViewById(R.id.text1);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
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
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Acts only on value type 19, treating the value as a FirstPageTabUrlParam; other
		// parameters leave the text unchanged.
		if (runtimeParam != null && runtimeParam.getValueType() == 19) {
			FirstPageTabUrlParam param = (FirstPageTabUrlParam) runtimeParam.getValue();
			tv.setText(param.url);
		}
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

}
