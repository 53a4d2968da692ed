/*
 * A layout holding a back button and a ListBase. After inflation it wires the button to send a
 * BackEvent and configures the list with fixed arguments.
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

public class TodayDeal extends LinearLayout implements View.OnClickListener {

	private ListBase pageList;
	private Button backButton;

	public TodayDeal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TodayDeal(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views can be found only after inflation, so both lookups and the list setup happen
		// here rather than in the constructors.
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		pageList = (ListBase) findViewById(R.id.page_list_base);
		pageList.configure(2609, 20508, 0, null);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; any other view passed here is ignored.
		if (v == backButton) {
			RequestSender.send(new BackEvent(1));
		}
	}
}
