/*
 * ListView that receives search text from SalesEdit through changeSalesList and hands it to
 * AddSales.SalseAdapter.performFilter. init must be called first to attach the adapter, because
 * changeSalesList and setData use it directly. Exceptions raised during layout are printed instead
 * of propagating.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.ListView;

import java.util.ArrayList;

public class SalesList extends ListView implements AddSales.SalesChangeListener, Filter.FilterListener {

	public SalesList(Context context) {
		super(context);
	}
	
	public AddSales.SalseAdapter salesAdapter;
	/**
	 * Any exception from layout is printed and dropped, leaving the list laid out as far as the
	 * parent got.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
	    try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	public SalesList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SalesList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void changeSalesList(String chars) {		
		salesAdapter.performFilter(chars);
	}
	
	public AddSales.SalseAdapter getAndroidSalseAdapter(){
		return salesAdapter;
	}
	/**
	 * Registers this list as the adapter's listener and attaches the adapter.
	 */
	public void init(AddSales.SalseAdapter salesAdapter)
	{
		this.salesAdapter = salesAdapter;
		this.salesAdapter.setListener(this);
		setAdapter(this.salesAdapter);
	}
	
	/**
	 * Null or empty data is ignored and the old rows stay; otherwise the adapter gets a new
	 * ArrayList, so later adds or removes on the caller's list do not reach it, and the adapter is
	 * set again.
	 */
	public void setData(ArrayList<AddSales.SalesItemInfo> data){
		if(data==null){
			return;
		}
		if(data.size()>0){
			ArrayList<AddSales.SalesItemInfo> list = new ArrayList<AddSales.SalesItemInfo>();
			list.addAll(data);
			salesAdapter.setAdapterData(list);
			this.setAdapter(salesAdapter);
		}
	}

	@Override
	public void onFilterComplete(int count) {
	}

}
