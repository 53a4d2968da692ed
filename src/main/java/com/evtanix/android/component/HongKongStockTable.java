/*
 * Configures the shared market table for a Hong Kong stock list. It supplies function id 2276 and
 * page id 1304, sorts by ZHANGFU then ZHANGDIE, passes cell text through unchanged and ignores row
 * taps.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class HongKongStockTable extends MarketTableBase {

	public static final int ZHANGDIE = 34387;

	public static final int ZHANGFU = 34313;

	public HongKongStockTable(Context context) {
		super(context);
	}

	public HongKongStockTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HongKongStockTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public String filterText(String sortAllData, int sortAllDataIndex) {
		return sortAllData;
	}

	@Override
	public void performMenuItemClick(MenuItem item) {		
		super.performMenuItemClick(item);

	}

	@Override
	protected void appendParams(StringBuilder sb, int startRow, int rowCount) {
		// For startRow 20 and rowCount 30 this appends rowcount=30, startrow=20 and reqctrl=3703
		// on separate lines, with no trailing newline.
		sb.append("rowcount=").append(rowCount).append("\n").append(
				"startrow=").append(startRow).append("\n").append("reqctrl=3703");
	}
	@Override
	protected int getFunctionId() {
		return 2276;
	}

	@Override
	protected int getPageId() {
		return 1304;
	}

	@Override
	public int getDefaultSortId() {
		return ZHANGFU;
	}


	@Override
	public int getSecondarySortId() {
		return ZHANGDIE;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
