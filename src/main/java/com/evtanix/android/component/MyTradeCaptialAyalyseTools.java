/*
 * A relative-layout panel with two tappable text entries, each of which sends a request packet
 * carrying a fixed web-page address to RequestSender when tapped. onFinishInflate looks up and
 * wires the two entries, and onClick builds the packet for whichever entry was tapped. The
 * page-lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

//功能:资金分析工具-扩展
public class MyTradeCaptialAyalyseTools extends RelativeLayout implements PageLifecycle,View.OnClickListener{

	/**
	 * Stays null if the inflated layout has no R.id.level2Text; then no click listener is set and
	 * its onClick branch is never reached.
	 */
	private TextView level2TextView;//level2入口
	private TextView sqdbTextView;//收盘多空.收盘异动
	
	public MyTradeCaptialAyalyseTools(Context context) {
		super(context);
	}
	
	public MyTradeCaptialAyalyseTools(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyTradeCaptialAyalyseTools(Context context, AttributeSet attrs,
			int defStyle){
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must run after inflation so findViewById can see the children; a missing view is skipped
	 * instead of throwing.
	 */
	private void initViews(){
		level2TextView =  (TextView)findViewById(R.id.level2Text);
		sqdbTextView = (TextView)findViewById(R.id.sqdbText);
		if(null != level2TextView){
			level2TextView.setOnClickListener(this);
		};
		if(null != sqdbTextView){
			sqdbTextView.setOnClickListener(this);
		};
	}
	
	@Override
	protected void onFinishInflate(){
		initViews();
		super.onFinishInflate();
	}
	
	/**
	 * Returns 0 whatever string it is given.
	 */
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
	public void onPageFinishInflate() {
		
	}
	@Override
	public void onClick(View v) {
		// Both branches build the same packet, 1 and 2103, with goto type 19, and differ only in
		// the address; an id matching neither case sends nothing.
		switch(v.getId()){
		case R.id.level2Text:
			String url = "http://eq.quotes.example/query_page.php?pid=1161";
			// Any '^' in the address is turned into '&' before it is set on the parameter; an
			// address without '^' is passed on unchanged.
			url = url.replace('^', '&');
			RequestPacket requestPacket  = new RequestPacket(1, 2103);
			EQGotoParam param = new EQGotoParam(19, null);
			param.setValue(url);
			requestPacket.setParam(param);
			RequestSender.send(requestPacket);
			return;
		case R.id.sqdbText:
			String url2 = "http://eq.quotes.example/query_page.php?pid=1141";
			url2 = url2.replace('^', '&');
			RequestPacket requestPacket2  = new RequestPacket(1, 2103);
			EQGotoParam param2 = new EQGotoParam(19, null);
			param2.setValue(url2);
			requestPacket2.setParam(param2);
			RequestSender.send(requestPacket2);
			return;
		}
		
	}
	
}
