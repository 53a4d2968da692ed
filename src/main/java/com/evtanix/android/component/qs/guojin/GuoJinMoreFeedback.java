/*
 * Feedback page that only sets its navigation bar title after inflation; its data request and
 * receive callbacks do nothing.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.StuffBaseStruct;

/*
 * “意见反馈”页面
 */
public class GuoJinMoreFeedback extends LinearLayout implements DataReceiver{
	public NewsMoreNaviBar mNaviBar;

	public GuoJinMoreFeedback(Context context) {
		super(context);
	}

	public GuoJinMoreFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Runs from onFinishInflate, so the navigation bar child already exists when it is looked up.
	 */
	private void init(){
		mNaviBar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
		mNaviBar.setNewsTitle(getContext().getString(R.string.text_title_feedback));
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void request() {
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
	}

}
