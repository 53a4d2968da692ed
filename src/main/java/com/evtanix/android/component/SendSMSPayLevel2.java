/*
 * A page with two buttons that each send an SMS command to buy a permission. parseRuntimeParam
 * takes the display text, the message bodies and the target numbers from a map. onClick sends the
 * message for the tapped button at most once. onForeground greys out the label of every button
 * whose message has been sent. The two can_click flags are the only state linking clicks to that
 * later refresh.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Vector;

import unnamed.RuntimeParam;

public class SendSMSPayLevel2 extends LinearLayout implements Component, View.OnClickListener {
	public RelativeLayout first_sendSMS;
	public RelativeLayout second_sendSMS;
	public TextView btn_mobile;
	public TextView firstText;
	public TextView secondText;

	/**
	 * These are keys into the runtime map: key 4 holds the display text, key 7 the message bodies
	 * and key 8 the destination numbers.
	 */
	public static int[] dataIDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	public String content;
	/**
	 * These are parallel lists: body i in buttonCMD is sent to number i in buttonCMDNumber.
	 */
	public Vector<String> buttonCMD = new Vector<String>();
	public Vector<String> buttonCMDNumber = new Vector<String>();
	
	/**
	 * Each flag is set false on the first tap and never reset, so each button sends once per view
	 * instance.
	 */
	public boolean first_send_can_click = true;
	public boolean second_send_can_click = true;
	
	public SendSMSPayLevel2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendSMSPayLevel2(Context context) {
		super(context);
	}

	private void initView() {
		btn_mobile = (TextView)findViewById(R.id.btn_mobile);
		firstText = (TextView)findViewById(R.id.firstText);
		secondText = (TextView)findViewById(R.id.secondText);
		first_sendSMS = (RelativeLayout)findViewById(R.id.first_sendSMS);
		second_sendSMS = (RelativeLayout)findViewById(R.id.second_sendSMS);
		first_sendSMS.setOnClickListener(this);
		second_sendSMS.setOnClickListener(this);
	}
	
	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public int OnNotifyProcess(String notifyValue) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null && param.getValueType() == 0) {
			HashMap<Integer, Object> map;
			// The cast requires a HashMap; any other value type throws ClassCastException. A
			// missing key leaves its field null, and onClick then ignores taps.
			map = (HashMap<Integer, Object>) param.getValue();
			content = (String) map.get(dataIDS[4]);
			buttonCMD = (Vector<String>) map.get(dataIDS[7]);
			buttonCMDNumber = (Vector<String>) map.get(dataIDS[8]);
			// The text is set through post, so the update runs later on the view's message queue.
			post(new Runnable(){
				public void run() {
					btn_mobile.setText(content);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored unless both lists exist and each has exactly two entries, which
		// guarantees that indexes 0 and 1 below are valid.
		if(buttonCMD == null || buttonCMDNumber == null 
				|| buttonCMD.size() != buttonCMDNumber.size() || buttonCMD.size() != 2){
			return ;
		}

		if(v.getId() == R.id.first_sendSMS){
			if(first_send_can_click){
				// The flag is cleared before sending, so a repeated tap does nothing even if
				// sending fails.
				first_send_can_click = false;
				HexinUtils.sendMessageForResult(getContext(), buttonCMDNumber.get(0),
						HexinUtils.formatSMSCMD(buttonCMD.get(0)), 0);
			}
		}else if(v.getId() == R.id.second_sendSMS){
			if(second_send_can_click){
				second_send_can_click = false;
				HexinUtils.sendMessageForResult(getContext(), buttonCMDNumber.get(1),
						HexinUtils.formatSMSCMD(buttonCMD.get(1)), 0);
			}
		}
	}
	
	@Override
	public void onFinishInflate() {
		// initView runs first so the child views and click listeners are in place as soon as
		// inflation completes.
		initView();
		
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// Labels change only here, so a sent button appears as bought the next time the page
		// returns to the foreground.
		if(!first_send_can_click){
			firstText.setText(getContext().getResources().getString(R.string.permission_has_buy_first));
			firstText.setTextColor(0xff808080);
		}
		if(!second_send_can_click){
			secondText.setText(getContext().getResources().getString(R.string.permission_has_buy_second));
			secondText.setTextColor(0xff808080);
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

}
