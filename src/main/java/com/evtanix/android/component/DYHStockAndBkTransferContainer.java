/*
 * After inflation, connects the internal transfer query child to the stock/bank transfer history
 * list child, so that query results are handed to the list.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

public class DYHStockAndBkTransferContainer extends LinearLayout{
	
	public DYHStockAndBkTransferContainer(Context context) {
		super(context);
	}

	public DYHStockAndBkTransferContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void bindChildren() {

		// Both lookups expect the inflated layout to hold these ids with these view types; a
		// missing child gives null and the next call throws, and a wrong type throws
		// ClassCastException.
		DYHStockAndBKTransferHistory datacomponent = (DYHStockAndBKTransferHistory) findViewById(R.id.yzzhls_list);
		DYHInternalTransferQuery query = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);
		query.setDataBackListener(datacomponent);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindChildren();
	}
}
