/*
 * A MarketTableBase subclass that only supplies fixed values: function id 2274, page id 1302, the
 * default and secondary sort ids, and the paging text appended to each request. Item clicks are
 * ignored, cell text is returned unchanged and menu clicks go straight to the base class.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class CivilFuturesTable extends MarketTableBase {
	public static final int ZHENGFU = 34822;
	public static final int ZHENGZHI = 34823;
	
	public CivilFuturesTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public CivilFuturesTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CivilFuturesTable(Context context) {
		super(context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	@Override
	protected int getFunctionId() {
		return 2274;
	}

	@Override
	protected int getPageId() {
		return 1302;
	}

	@Override
	public String filterText(String text, int position) {
		return text;
	}
	
	@Override
	public void performMenuItemClick(MenuItem item) {
		super.performMenuItemClick(item);
	}

	@Override
	public int getDefaultSortId() {
		return ZHENGFU;
	}

	@Override
	public int getSecondarySortId() {
		return ZHENGZHI;
	}

	@Override
	protected void appendParams(StringBuilder sb, int startrow, int rows) {
		// Writes newline-separated key=value pairs with no trailing newline. For example, startrow
		// 20 and rows 10 give "rowcount=10\nstartrow=20\nreqctrl=3704".
		sb.append("rowcount=").append(rows).append("\n")
			.append("startrow=").append(startrow).append("\n")
			.append("reqctrl=").append("3704");
	}

}
