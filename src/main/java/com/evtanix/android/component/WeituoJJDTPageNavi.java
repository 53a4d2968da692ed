/*
 * A page navigation bar. The back button dispatches ActionEvent(1), and the other button sets
 * hasClickMbtcx and opens frame 3123 with a "jjdtdj" parameter. The bar listens for title changes
 * on the price button bar, and the key it reports decides whether the second button is visible.
 * The buttons are looked up in onFinishInflate, so they exist only after inflation.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.PageLifecycle3;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestSender;
import unnamed.ButtonTitleListener;

public class WeituoJJDTPageNavi extends LinearLayout implements View.OnClickListener,PageLifecycle3, ButtonTitleListener {
	/**
	 * Set true on each tap of the second button and never cleared in this class. It is public, so
	 * other code can read it.
	 */
	public static boolean hasClickMbtcx=false;
	
	
	private GGPriceButtonBar priceButtonBar;
	private Button backButton;
	private Button mbtcxButton;
	
	public WeituoJJDTPageNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	
	public WeituoJJDTPageNavi(Context context) {
		super(context);
	}



	private void initViews(){
		backButton = (Button)findViewById(2131100295);
		backButton.setOnClickListener(this);
		mbtcxButton = (Button)findViewById(R.id.mbtcx_btn);
		mbtcxButton.setOnClickListener(this);
		priceButtonBar = (GGPriceButtonBar) findViewById(R.id.gg_buttonbar);
		priceButtonBar.addChengeTitleListrner(this);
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
	public void onClick(View v) {
		if(v==backButton){
			RequestSender.dispatchAction(new ActionEvent(1));
		}else if(v==mbtcxButton){
			hasClickMbtcx=true;
			RequestFrame frame =  new RequestFrame(7501, 3123);
		    EQGotoParam param = new EQGotoParam(5, "jjdtdj");
		    frame.setParam(param);
		    RequestSender.gotoFrame(frame);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
	
	@Override
	public void onForeground() {
		
	}

	@Override
	public void onPageFinishInflate() {
	
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void changeTitle(int key) {
		// Keys 1 and 2 hide the button with GONE, which frees its space. Any other key, e.g. 3,
		// shows it.
		switch(key){
		case 1:
		case 2:
			mbtcxButton.setVisibility(View.GONE);
			break;
		default:
			mbtcxButton.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void unlock() {
		
	}
	
}
