/*
 * A relative layout that exposes its order_list child as an AssociatedExpandableList. The child is
 * looked up once after inflation and can be replaced through the setter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

/**
 * 排序控件
 */
public class SortLayout extends RelativeLayout {
	private AssociatedExpandableList orderList;
	private boolean inited = false;
	
	public SortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SortLayout(Context context) {
		super(context);
	}

	private void initOrderList() {
		// The inited flag limits the lookup to one run, so a repeat call cannot overwrite a list
		// set through setmOrderList.
		if (!inited) {
			inited = true;
			orderList = (AssociatedExpandableList) findViewById(R.id.order_list);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initOrderList();
	}

	public AssociatedExpandableList getmOrderList() {
		return orderList;
	}

	public void setmOrderList(AssociatedExpandableList mOrderList) {
		this.orderList = mOrderList;
	}
}
