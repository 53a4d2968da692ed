/*
 * Thin list view for the order list: it keeps the base list behavior, binds its content layout
 * after base setup, and leaves requestMore empty.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.plat.android.R;

public class StockOptionChedanView extends FenshiListBaseContent {

	public StockOptionChedanView(Context context) {
		super(context);
	}
	
	public StockOptionChedanView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}

	public StockOptionChedanView(Context context, AttributeSet attributeset,
			int defStyle) {
		super(context, attributeset, defStyle);
	}

	@Override
	public void initBaseView() {
		super.initBaseView();
		mContentListViewLayout = (LinearLayout) findViewById(R.id.contentlayout);
	}

	
	
	@Override
	public void requestMore() {
		
	}

}
