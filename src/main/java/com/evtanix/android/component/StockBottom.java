/*
 * Shows six quote values for one stock in a row of text columns and clears them to placeholders
 * when asked. parseRuntimeParam stores the stock, request sends a buffered request keyed by its
 * code under an instance id from InstanceRegistry, and receive reads one data and colour array per
 * entry of IDS, then posts them to the UI thread. clearState links the lifecycle callbacks:
 * clear() wipes the columns at once in the foreground but only marks a pending clear in the
 * background, which onForeground then carries out.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class StockBottom extends RelativeLayout implements Component, DataReceiver,Clearable{
	public EQBasicStockInfo stockInfo;
	
	public int clearState;
	/**
	 * Paired by index with viewIds: the data read for IDS[i] is shown in the view viewIds[i], so
	 * both arrays must keep the same length and order.
	 */
	public static final int[] IDS = new int[] {8, 9, 7, 13, 34312, 34311};
	public final int[] viewIds = {
		R.id.col_0,
		R.id.col_1,
		R.id.col_2,
		R.id.col_3,
		R.id.col_4,
		R.id.col_5
	};
	public StockBottom(Context context) {
		super(context);
	}

	public StockBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockBottom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onBackground() {
		// State 3 makes a later clear() defer instead of touching the views.
		clearState = 3;
	}

	@Override
	public void onForeground() {
		// State 2 means clear() was called while in the background, so the wipe happens now before
		// the state returns to 1.
		if(clearState == 2){
			clearData();
		}
		clearState = 1;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object ss = param.getValue();
			if (ss instanceof EQBasicStockInfo) {
				stockInfo = (EQBasicStockInfo) ss;
			} 
		}
	}

	@Override
	public void request() {
		if (stockInfo != null) {
			String stockCode = stockInfo.mStockCode;
			if (stockCode != null && ! "".equals(stockCode)) {
				// A code of "600000" gives the string "\r\nstockcode=600000"; a null or empty code
				// sends nothing.
				String paramStr = "\r\n" + "stockcode=" + stockCode;
				MiddlewareProxy.addRequestToBuffer(2205, 1269, getInstanceid(), paramStr);
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if(stuffBaseStruct instanceof StuffTableStruct){
			StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
			// The arrays are filled here on the calling thread and then applied through post,
			// because the TextViews may only be changed on the UI thread.
			final String[][] data = new String[IDS.length][];
			final int[][] color = new int[IDS.length][];
			for (int i = 0; i < IDS.length; i++) {
				data[i] = struct.getData(IDS[i]);
				color[i] = struct.getDataColor(IDS[i]);
			}
			post(new Runnable() {
				@Override
				public void run() {
					setDataToComponent(data, color);
				}
			});
			Logger2.log(2205, 1261, stuffBaseStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	private void clearData() {
		// One "--" entry and one colour per column, six rows to match viewIds.
		setDataToComponent(new String[][]{{ "--"},{"--"},{"--"},{"--"},{"--"},{"--"}}, new int[][]{{-1},{-1},{-1},{-1},{-1},{-1}});
	}
	
	private void setDataToComponent(String[][] data,int[][] colors){
		// Only the first element of each row is shown; a row whose text or colour is null or empty
		// is skipped and keeps its old text. More than six rows would run past viewIds.
		for (int i = 0,len = data.length;i < len; i++) {
			TextView textView = (TextView) findViewById(viewIds[i]);
			if (textView != null && data[i] != null && data[i].length > 0 && colors != null && colors.length > i
					&& colors[i] != null && colors[i].length > 0) {
				textView.setText(data[i][0]);
				textView.setTextColor(colors[i][0]);
			}
		}
	}
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}
	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
	@Override
	public void onActivity() {
		clear();
	}
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}


	/**
	 * 通知组件最终的清楚工作。
	 */
	@Override
	public void clear() {
		// Clears at once only in state 1; in state 3 it records state 2, and in state 2 it does
		// nothing more.
		if (clearState == 1) {
			clearData();
		} else if (clearState == 3) {
			clearState = 2;
		}
	}
	@Override
	public void lock() {}
	@Override
	public void unlock() {}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}
	/**
	 * Registers the component on every call and returns the id it gets; if the registry is full it
	 * returns 0.
	 */
	private int getInstanceid() {
		int instance = 0;
		try {
			instance = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instance;
	}
	
}
