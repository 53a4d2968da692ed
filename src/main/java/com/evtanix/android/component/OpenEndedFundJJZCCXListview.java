package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.JJZCCXAdapter;
import unnamed.JJZCCXItem;
import unnamed.PageLifecycle;
import unnamed.RuntimeParam;

/**
 * List showing one fixed JJZCCXItem built with hard-coded values; no request fills it.
 */
public class OpenEndedFundJJZCCXListview extends ListView implements PageLifecycle  {
    
	private JJZCCXAdapter adapter;
	
	private ArrayList items = null;
	
    private JJZCCXItem fundItem;

	public OpenEndedFundJJZCCXListview(Context context) {
		this(context, null);
		// This path calls init twice, once through the two-argument constructor, so the adapter
		// and the item list are built twice.
		init();
	}
	
	public OpenEndedFundJJZCCXListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public OpenEndedFundJJZCCXListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init(){
		adapter = new JJZCCXAdapter(this, null);
		items = new ArrayList();
		fundItem = new JJZCCXItem(this, "202002", "南风股份", "南方基金", "15862.00", "7856.00","20000.32", "现金分红");
		items.add(fundItem);
		this.setAdapter(adapter);
		// The items are set after setAdapter, so the adapter receives its data after it is
		// attached to the list.
		adapter.setItems(items);
	}
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

}
