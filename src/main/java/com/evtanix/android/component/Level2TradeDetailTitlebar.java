/*
 * Shows a stock's name and a live "price  spread" line in a title bar for a stock passed in as a
 * runtime parameter. parseRuntimeParam stores the stock and fills both text views, and
 * onForeground then sends a request keyed by stock and market code. receive turns the returned
 * table into text and a colour and posts them to the UI thread. mStockInfo is the state these
 * steps share, so request does nothing until a stock has been supplied; onBackground stops the
 * real-time feed and onRemove drops the registry entry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 逐笔明细title
 *
 */
public class Level2TradeDetailTitlebar extends LinearLayout implements DataReceiver, Component {
	public EQBasicStockInfo mStockInfo;
	public AutoAdaptContentTextView mStockNameTxt;
	public AutoAdaptContentTextView mPriceTxt;
	
	/**
	 * Column ids read from each reply: receive takes index 0 as the price, and index 1 as the
	 * spread and its colour.
	 */
	public final static int[] DATAIDS = new int[] { 
		10,
		34315
	};
	
	/**
	 * As an Android colour int, -1 is opaque white.
	 */
	public static final int NORMAL_COLOR = -1;
	
	public Level2TradeDetailTitlebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Level2TradeDetailTitlebar(Context context) {
		super(context);
	}
	
	/**
	 * 向instanceRegister请求本实例的Id
	 * 
	 * @return 实例Id
	 */
	private int getInstanceId() {
		// Stays -1 when the registry queue is full, and that -1 is then passed on as the request's
		// instance id.
		int reqId = -1;
		try {
			reqId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return reqId;
	}

	private int getTextColor(int color){
	    int textColor;
        // Only theme 1 maps the given colour through HexinUtils; every other theme draws the price
        // in NORMAL_COLOR whatever colour is passed in.
        if (ThemeManager.getCurrentTheme() == 1) {
            textColor = HexinUtils.getTransformedColor(color, getContext());
        } else{
            textColor = NORMAL_COLOR;
        }
	    return textColor;
	}
	
	private void initView() {
		mStockNameTxt = (AutoAdaptContentTextView) findViewById(R.id.stockname_txt);
		mPriceTxt = (AutoAdaptContentTextView) findViewById(R.id.price_txt);
	}

	private void setPriceValue(String priceText, int textColor) {
		// Null or empty text leaves the previous text and colour in place.
		if(!TextUtils.isEmpty(priceText)){
			mPriceTxt.setText(priceText);
			mPriceTxt.setTextColor(getTextColor(textColor));
		}
	}

	private void setStockName(){
    	if(mStockInfo != null){
	    	String stockName = mStockInfo.mStockName;
	    	if(!TextUtils.isEmpty(stockName)){
	    		mStockNameTxt.setText(stockName);
	    		mStockNameTxt.setTextColor(NORMAL_COLOR);
	    	}
		}    		
	}
	@Override
	public void onBackground() {
		// Uses the same id as the first argument in request, ending the feed that request started.
		MiddlewareProxy.requestStopRealTimeData(2205);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		this.initView();
	}
	
	@Override
	public void onForeground() {
		this.request();
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if (param != null) {
			Object object = param.getValue();
			if (object instanceof EQBasicStockInfo) {
				this.mStockInfo = (EQBasicStockInfo) object;
				setStockName();
				if (mStockInfo != null) {
					// Before any data arrives, the price field shows the stock code in
					// NORMAL_COLOR.
					setPriceValue(mStockInfo.mStockCode, NORMAL_COLOR);
				}
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		if (struct instanceof StuffTableStruct) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
			String[][] data = new String[DATAIDS.length][];
			int[][] colors = new int[DATAIDS.length][];
			for (int i = 0, len = DATAIDS.length; i < len; i++) {
				data[i] = stuffTableStruct.getData(DATAIDS[i]);
				colors[i] = stuffTableStruct.getDataColor(DATAIDS[i]);
			}
			// Always equals DATAIDS.length (2), so the guard below passes; a missing column or
			// null first cell falls back to "--", and a missing colour column leaves colour at -1.
			int len = data.length;
			String price = "--";
			String spread = "--";
			int color = -1;
			if (len >= 2 && colors.length>=2) {
				price = data[0] != null && data[0][0] != null ? data[0][0]: "--";
				spread = data[1] != null && data[1][0] != null ? data[1][0]: "--";
				if (colors[1] != null){
				    color = colors[1][0];
				}
			}
			final StringBuffer textBuf = new StringBuffer();
			// Example: price "12.34" and spread "+0.05" give "12.34  +0.05", with two spaces
			// between them.
			textBuf.append(price).append("  ").append(spread);

			final String valueStr = textBuf.toString();
			// The server colour is passed on as is; setPriceValue transforms it when it runs.
			final int finalColor = color;
			// post runs the update on the view's UI thread, so the text views are only touched
			// there.
			post(new Runnable() {
				public void run() {
					setPriceValue(valueStr, finalColor);
				}
			});
		}
	}

	@Override
	public void request() {
		if(mStockInfo == null){
			return;
		}
		String code = mStockInfo.mStockCode;
		String marketId = mStockInfo.mMarket;
		// Without a code no request is sent, so the bar keeps whatever it last showed.
		if(code==null||"".equals(code)){
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Example: code "A1" in market "M" gives "\r\nstockcode=A1\r\nmarketcode=M".
		sb.append("\r\n");
		sb.append("stockcode=").append(code);
		sb.append("\r\n");
		sb.append("marketcode=").append(marketId);
		String requestText = sb.toString();
		// Registers this instance again on each call to obtain the id sent with the request.
		MiddlewareProxy.addRequestToBuffer(2205, 1269, getInstanceId(), requestText);
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
	}

	@Override
	public void unlock() {
		
	}

}
