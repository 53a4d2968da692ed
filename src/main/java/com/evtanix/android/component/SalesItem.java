/*
 * List row that shows a name taken from either an AddSales.SalesItemInfo or a WeituoYYBInfo, both
 * stored in one shared model field. Each setter stores the item, then writes its name into
 * sales_item_text using the theme's dark text color. Each getter casts model back to its type, so
 * reading with the getter for the other type throws ClassCastException.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.WeituoYYBInfo;

public class SalesItem extends LinearLayout{

	/** 说明
	 *  公用的数据提供者
	 */
	public Object model;
	public SalesItem(Context context) {
		super(context);
	}
	public SalesItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}   

	public AddSales.SalesItemInfo getSaleItemModel(){
		return (AddSales.SalesItemInfo) model;
	}
	
	public WeituoYYBInfo getWeituoUserinfoModel(){
		return (WeituoYYBInfo) model;
	}
	
	public void setSaleItemModel(AddSales.SalesItemInfo item) {
		this.model = item;

		// A null item is still stored in model, but the row text keeps whatever it showed before.
		if( model == null || !AddSales.SalesItemInfo.class.isInstance(model) )
		{
			return;
		}
		
		AddSales.SalesItemInfo saleItem = (AddSales.SalesItemInfo) model;
		// Needs the row layout to contain sales_item_text; this lookup runs on every set call.
		TextView name = (TextView) SalesItem.this.findViewById(R.id.sales_item_text);
		name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		name.setText(saleItem.getDisplayName());
	}
	
	public void setWeituoUserinfoModel(WeituoYYBInfo item){
		this.model = item;
		if( model == null || !WeituoYYBInfo.class.isInstance(model) ){
			return;
		}
		
		WeituoYYBInfo saleItem = (WeituoYYBInfo) model;
		TextView name = (TextView) SalesItem.this.findViewById(R.id.sales_item_text);
		name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		name.setText(saleItem.yybname);
	}

}
