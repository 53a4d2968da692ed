/*
 * A page with three SMS-purchase buttons. parseRuntimeParam reads the display text, the message
 * bodies and the target numbers from a map keyed by dataIDS. onClick sends the message for the
 * tapped button at most once per view. onForeground then greys out and relabels every button that
 * has been used. The three can_click flags are the state carried from a click to the next
 * foreground refresh.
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

public class SendSMSPayLevel2ThreeStep extends LinearLayout implements Component, View.OnClickListener {
	public RelativeLayout first_sendSMS;
	public RelativeLayout second_sendSMS;
	public RelativeLayout third_sendSMS;
	public TextView btn_mobile;
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;

	/**
	 * These are keys into the runtime map: key 4 holds the label text, key 7 the message bodies
	 * and key 8 the destination numbers.
	 */
	public static int[] dataIDS = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	public String content;
	/**
	 * These are parallel lists: entry i in buttonCMD is sent to number i in buttonCMDNumber, for i
	 * from 0 to 2.
	 */
	public Vector<String> buttonCMD = new Vector<String>();
	public Vector<String> buttonCMDNumber = new Vector<String>();
	
	/**
	 * Each flag goes false on the first tap and is never reset, so each button sends once for the
	 * life of this view.
	 */
	public boolean first_send_can_click = true;
	public boolean second_send_can_click = true;
	public boolean third_send_can_click = true;
	
	public SendSMSPayLevel2ThreeStep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SendSMSPayLevel2ThreeStep(Context context) {
		super(context);
	}

	private void initView() {
		btn_mobile = (TextView)findViewById(R.id.btn_mobile);
		firstText = (TextView)findViewById(R.id.firstText);
		secondText = (TextView)findViewById(R.id.secondText);
		thirdText = (TextView)findViewById(R.id.thirdText);
		first_sendSMS = (RelativeLayout)findViewById(R.id.first_sendSMS);
		second_sendSMS = (RelativeLayout)findViewById(R.id.second_sendSMS);
		third_sendSMS = (RelativeLayout)findViewById(R.id.third_sendSMS);
		first_sendSMS.setOnClickListener(this);
		second_sendSMS.setOnClickListener(this);
		third_sendSMS.setOnClickListener(this);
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
			// The cast requires a HashMap; any other value throws ClassCastException. A missing
			// key leaves its field null, which makes onClick ignore every tap.
			map = (HashMap<Integer, Object>) param.getValue();
			content = (String) map.get(dataIDS[4]);
			buttonCMD = (Vector<String>) map.get(dataIDS[7]);
			buttonCMDNumber = (Vector<String>) map.get(dataIDS[8]);
			// The label update is posted to the view's queue instead of being applied here.
			post(new Runnable(){
				public void run() {
					btn_mobile.setText(content);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored unless both lists exist and each has exactly three entries, so indexes
		// 0, 1 and 2 are valid below. A map with only two entries disables all three buttons.
		if(buttonCMD == null || buttonCMDNumber == null 
				|| buttonCMD.size() != buttonCMDNumber.size() || buttonCMD.size() != 3){
			return ;
		}
		if(v.getId() == R.id.first_sendSMS){
			if(first_send_can_click){
				// The flag is cleared before sending, so a second tap is ignored even if the send
				// fails.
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
		}else if(v.getId() == R.id.third_sendSMS){
			if(third_send_can_click){
				third_send_can_click = false;
				HexinUtils.sendMessageForResult(getContext(), buttonCMDNumber.get(2),
						HexinUtils.formatSMSCMD(buttonCMD.get(2)), 0);
			}
		}
	}
	
	@Override
	public void onFinishInflate() {
		// The children are found and the listeners attached before super.onFinishInflate runs.
		initView();
		
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// Labels are updated only on foreground, so each used button shows its bought text and a
		// grey colour when the page next becomes visible.
		if(!first_send_can_click){
			firstText.setText(getContext().getResources().getString(R.string.permission_has_buy_first));
			firstText.setTextColor(0xff808080);
		}
		if(!second_send_can_click){
			secondText.setText(getContext().getResources().getString(R.string.permission_has_buy_second));
			secondText.setTextColor(0xff808080);
		}
		if(!third_send_can_click){
			thirdText.setText(getContext().getResources().getString(R.string.permission_has_buy_third));
			thirdText.setTextColor(0xff808080);
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

}
