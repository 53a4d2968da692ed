/*
 * A list view that shows titles from a string-array resource and turns each tapped row into a
 * request packet. initView loads the titles, gives them to a TitleAdapter and registers this view
 * as the item-click listener. onItemClick then picks the packet by row position, so each row's
 * meaning rests on the order of the resource array. The page-lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TitleAdapter;

public class OpenEndedFund extends ListView implements AdapterView.OnItemClickListener,
		PageLifecycle {
    
	/**
	 * Loaded from R.array.openendedfund_title; row i of the list shows titles[i], which is the
	 * position onItemClick receives.
	 */
	private String[] titles;
	
	private TitleAdapter titleAdapter;
	
	public OpenEndedFund(Context context) {
		this(context, null);
		// The two-argument constructor already calls initView, so the list is set up twice when
		// this constructor is used.
		this.initView();
	}

	public OpenEndedFund(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView();
	}

	public OpenEndedFund(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}
	
	private void initView(){
		this.titles = this.getContext().getResources().getStringArray(R.array.openendedfund_title);
		titleAdapter = new TitleAdapter(this, null);		
		titleAdapter.setTitles(titles);
		this.setAdapter(titleAdapter);
		this.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		RequestPacket request = null;
		// Rows 5 to 8 send packet 2697 with goto type 25 and the row index, row 9 sends 2612 with
		// no parameter, and every other row sends 2691 with type 0 and the index. For example,
		// tapping row 6 sends 2697 carrying 6, and row 2 sends 2691 carrying 2. The default label
		// is written first but still matches only positions no case names.
		switch (arg2) {
		default:
			request = new RequestPacket(1, 2691);
			request.setParam(new EQGotoParam(0, Integer
					.valueOf(arg2)));
			RequestSender.send(request);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			request = new RequestPacket(1, 2697);
			request.setParam(new EQGotoParam(25, Integer
					.valueOf(arg2)));
			RequestSender.send(request);
			break;
		case 9:
			request = new RequestPacket(1, 2612);
			RequestSender.send(request);
		}
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onRemove() {
		
	}
	
}
