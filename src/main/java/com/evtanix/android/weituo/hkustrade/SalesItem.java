/*
 * List row view that shows either an AddSales.SalesItemInfo display name or a WeituoYYBInfo
 * yybname in its sales_item_text child, keeping whichever was set last in the single model field.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.AddSales;
import com.evtanix.plat.android.R;

import unnamed.WeituoYYBInfo;

public class SalesItem extends LinearLayout {

	public Object model;

	public SalesItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SalesItem(Context context) {
		super(context);
	}

	public void setSaleItemModel(AddSales.SalesItemInfo item) {
		model = item;
		// A null item still replaces the model but leaves the old text on screen.
		if (model != null && model instanceof AddSales.SalesItemInfo) {
			AddSales.SalesItemInfo info = (AddSales.SalesItemInfo) model;
			TextView tv = (TextView) findViewById(R.id.sales_item_text);
			tv.setText(info.getDisplayName());
		}
	}

	public AddSales.SalesItemInfo getSaleItemModel() {
		// Casts the shared model, so calling this after setWeituoUserinfoModel stored a
		// WeituoYYBInfo throws ClassCastException.
		return (AddSales.SalesItemInfo) model;
	}

	public void setWeituoUserinfoModel(WeituoYYBInfo item) {
		model = item;
		if (model != null && model instanceof WeituoYYBInfo) {
			WeituoYYBInfo info = (WeituoYYBInfo) model;
			TextView tv = (TextView) findViewById(R.id.sales_item_text);
			tv.setText(info.yybname);
		}
	}

	public WeituoYYBInfo getWeituoUserinfoModel() {
		return (WeituoYYBInfo) model;
	}

}
