/*
 * After inflation, connects the internal transfer query child to the fund transfer history list,
 * so the list receives the query's dates and results. A config switch can hide the query's own
 * date range, bank spinner and query button.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestSender;

public class DYHZjlscxransferContainer extends LinearLayout{
	public DYHZjlscxransferContainer(Context context) {
		super(context);
	}

	public DYHZjlscxransferContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void bindChildren() {
		DYHZjlscxransferHistory datacomponent = (DYHZjlscxransferHistory) findViewById(R.id.zjlscx_list);
		DYHInternalTransferQuery query = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);
		query.setDataBackListener(datacomponent);
		
		// A config value of exactly 10000 hides the three query controls. Any other value,
		// including the default 0, leaves them visible.
		if (RequestSender.getConfig().getInt("has_time_muti_bank_zjls", 0) == 10000) {
			((LinearLayout) query.findViewById(R.id.date_time)).setVisibility(View.GONE);
			((Spinner) query.findViewById(R.id.bank_row)).setVisibility(View.GONE);
			((Button) query.findViewById(R.id.query)).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindChildren();
	}
}
