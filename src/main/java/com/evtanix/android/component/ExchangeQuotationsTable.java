/*
 * Configures MarketTableBase for a quotation list. It fixes function id 2275 and page id 1303,
 * appends a row window plus a constant reqctrl to each request, sorts by column 34818 by default
 * and by 34820 as the secondary key, shows cell text unchanged and ignores row taps.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class ExchangeQuotationsTable extends MarketTableBase{
	public static final int ZHENGFU = 34818;
	public static final int ZHENGZHI = 34820;
	public ExchangeQuotationsTable(Context context) {
		super(context);
	}
	public ExchangeQuotationsTable(Context ctx , AttributeSet attrs){
		super(ctx, attrs);
	}
	
	public ExchangeQuotationsTable(Context ctx , AttributeSet attrs , int defStyle){
		super(ctx , attrs , defStyle);
	}

   	@Override
   	public String filterText(String text , int col)
	{
		return text;
	}
   	
   	@Override
   	public void performMenuItemClick(MenuItem item)
	{
		super.performMenuItemClick(item);
	}
	@Override
	protected int getFunctionId() {
		return 2275;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		
	}
	
	@Override
	protected void appendParams(StringBuilder builder , int start , int count)
	{
		// For start 0 and count 20 this appends "rowcount=20\nstartrow=0\nreqctrl=3700", with no
		// trailing newline.
		builder.append("rowcount=").append(count).append("\n")
			   .append("startrow=").append(start).append("\n")
			   .append("reqctrl=3700");
	}
	@Override
	protected int getPageId() {
		return 1303;
	}
	@Override
	public int getDefaultSortId() {
		return ZHENGFU;
	}
	@Override
	public int getSecondarySortId() {
		return ZHENGZHI;//振值
	}
	
}
