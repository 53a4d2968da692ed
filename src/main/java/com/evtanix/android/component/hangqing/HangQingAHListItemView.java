/*
 * Displays one row of an A/H stock pair and remembers which stock the row stands for.
 * onFinishInflate binds the child text views and applies theme images and colours, so the setters
 * below depend on it having run. setViewData fills every text and colour and stores one
 * name/code/market triple, while setViewDataA stores a second triple. getStockInfo returns one of
 * the two triples, using the same MiddlewareProxy flags that decide which name setViewData
 * displays.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class HangQingAHListItemView extends LinearLayout {

	public TextView mStockNameViewA;
	public TextView mStockCodeViewH;
	public TextView mStockPriceViewA;
	public TextView mStockPriceViewH;
	public TextView mStockZhangFuViewA;
	public TextView mStockZhangFuViewH;
	public TextView mYiJiaLvView;
	public String mStockNameA;
	public String mStockCodeA;
	public String mStockMarketIdA;
	public String mStockNameH;
	public String mStockCodeH;
	public String mStockMarketIdH;
	public HangQingAHListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HangQingAHListItemView(Context context) {
		super(context);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Until this runs, the view fields are null and setViewData or initThemeView would fail.
		mStockNameViewA = (TextView)findViewById(R.id.ah_list_item_stockname_a);
		mStockCodeViewH = (TextView)findViewById(R.id.ah_list_item_stockcode_h);
		mStockPriceViewA = (TextView)findViewById(R.id.ah_list_item_price_a);
		mStockPriceViewH = (TextView)findViewById(R.id.ah_list_item_price_h);
		mStockZhangFuViewA = (TextView)findViewById(R.id.ah_list_item_zhangfu_a);
		mStockZhangFuViewH = (TextView)findViewById(R.id.ah_list_item_zhangfu_h);
		mYiJiaLvView= (TextView)findViewById(R.id.ah_list_item_yijialv);
		initTheme();
	}
	
	/**
	 * 主题
	 */
	private void initTheme(){
	    // Resolves the themed drawable for each badge image and then resets the name and code
	    // colours.
	    ImageView imageView_A = (ImageView) findViewById(R.id.ah_list_item_img_a);
	    ImageView imageView_H = (ImageView) findViewById(R.id.ah_list_item_img_h);
	    int ahDrawableRes_A = ThemeManager.getDrawableRes(getContext(), R.drawable.ah_a);
	    imageView_A.setImageResource(ahDrawableRes_A);
        int ahDrawableRes_H = ThemeManager.getDrawableRes(getContext(), R.drawable.ah_h);
        imageView_H.setImageResource(ahDrawableRes_H);
        initThemeView();
	}
	
	public void setViewData(String stockNameA, String stockNameH, String stockMarketH, String stockCodeH,
			String stockPriceA, int stockPriceColorA,
			String stockPriceH, int stockPriceColorH,
			String stockZhangfuA, int stockZhangfuColorA,
			String stockZhangfuH, int stockZhangfuColorH,
			String yijiaStr, int yijiaTextColor){
		// Kept for getStockInfo, which returns this triple when either middleware flag is on.
		mStockNameH=stockNameH;
		mStockCodeH=stockCodeH;
		mStockMarketIdH=stockMarketH;
		// The same flag test appears in getStockInfo, so the displayed name and the returned stock
		// come from the same side.
		if (MiddlewareProxy.openGmgMarket() || MiddlewareProxy.isSupportGangGu()){
		    mStockNameViewA.setText(stockNameH);
		}else {
			mStockNameViewA.setText(stockNameA);
		}
		mStockCodeViewH.setText(stockCodeH);
		mStockPriceViewA.setText(stockPriceA);
		mStockPriceViewA.setTextColor(stockPriceColorA);
		mStockPriceViewH.setText(stockPriceH);
		mStockPriceViewH.setTextColor(stockPriceColorH);
		mStockZhangFuViewA.setText(stockZhangfuA);
		mStockZhangFuViewA.setTextColor(stockZhangfuColorA);
		mStockZhangFuViewH.setText(stockZhangfuH);
		mStockZhangFuViewH.setTextColor(stockZhangfuColorH);
		mYiJiaLvView.setText(yijiaStr);
		mYiJiaLvView.setTextColor(yijiaTextColor);
	}
	
	public void setViewDataA(String stockNameA, String stockCodeA, String stockMarketIdA){
		mStockNameA=stockNameA;
		mStockCodeA=stockCodeA;
		mStockMarketIdA=stockMarketIdA;
	}
	
	public EQBasicStockInfo getStockInfo() {
		// If setViewDataA was never called, the second branch returns an info built from null
		// fields.
		if (MiddlewareProxy.openGmgMarket() || MiddlewareProxy.isSupportGangGu()){
            return new EQBasicStockInfo(mStockNameH, mStockCodeH, mStockMarketIdH);
        }else {
            return new EQBasicStockInfo(mStockNameA, mStockCodeA, mStockMarketIdA);
        }
	}
	
	public void initThemeView(){
	    // Recolours only the name and code; prices and changes keep the colours passed to
	    // setViewData.
	    mStockNameViewA.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	    mStockCodeViewH.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}
}
