/*
 * Shows one quote row of name, price, change and change percentage, and remembers the name, code
 * and market of what it shows so getStockInfo can build an EQBasicStockInfo for it. The four text
 * views are looked up in onFinishInflate, so initTheme and every updateView call need inflation to
 * have finished first.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.R;

import unnamed.ThemeAttrUtils;

public class HangQingGuZhiItemView extends LinearLayout {

    public String mStocKName;
    
    public String mStockCode;
    
    public String mMarketId;
    
    public TextView mName;
    
    public DigitalTextView mPrice;
    
    public DigitalTextView mRiseprice;
    
    public DigitalTextView mRisepercent;
   
    
    public HangQingGuZhiItemView(Context context) {
        super(context);
    }

    public HangQingGuZhiItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    /**
     * Carries whatever the last updateView or setMarketId stored; each field is null before either
     * has run.
     */
    public EQBasicStockInfo getStockInfo()
    {
        EQBasicStockInfo info = new EQBasicStockInfo(mStocKName, mStockCode,
                mMarketId);
        return info;
    }
    
    public void initTheme() {
        // Resets the background and name colour to theme values, which replaces any name colour
        // the last updateView set.
        setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),  
                R.attr.hxui_drawable_selectable_bg));
        mName.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), 
                R.attr.hxui_color_text2));
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(com.evtanix.plat.android.R.id.guzhi_name);
        mPrice = (DigitalTextView) findViewById(com.evtanix.plat.android.R.id.guzhi_price);
        mRiseprice = (DigitalTextView) findViewById(com.evtanix.plat.android.R.id.riseprice);
        mRisepercent = (DigitalTextView) findViewById(com.evtanix.plat.android.R.id.risepercent);
        setBackgroundResource(ThemeAttrUtils.getAttrDrawableRes(getContext(),  
                R.attr.hxui_drawable_selectable_bg));
    }
    
    public void setMarketId(String marketId)
    {
    	this.mMarketId=marketId;
    }
    
    

    /**
     * This overload colours the change and percentage with yesterdaypricecolor and leaves
     * mMarketId unchanged.
     */
    public void updateView(String stockName, int stockNameColor,
            String stockCode, String price, int priceColor,
            String yesterdayprice, String percent, int yesterdaypricecolor) {
        mName.setText(stockName);
        mName.setTextColor(stockNameColor);
        mPrice.setText(price);
        mPrice.setTextColor(priceColor);
        mRiseprice.setText(yesterdayprice);
        mRiseprice.setTextColor(yesterdaypricecolor);
        mRisepercent.setText(percent);
        mRisepercent.setTextColor(yesterdaypricecolor);
        mStockCode = stockCode;
        mStocKName = stockName;
    }

    /**
     * The parameter order differs from the first overload, with the int colour before the change
     * string. Here change and percentage take priceColor, and the market id is stored too.
     */
    public void updateView(String stockName, int stockNameColor,
			String stockCode, String price, int priceColor, int yesterdaypricecolor,
			String yesterdayprice, String percent,String marketId) {
    	mName.setText(stockName);
        mName.setTextColor(stockNameColor);
        mPrice.setText(price);
        mPrice.setTextColor(priceColor);
        mRiseprice.setText(yesterdayprice);
        mRiseprice.setTextColor(priceColor);
        mRisepercent.setText(percent);
        mRisepercent.setTextColor(priceColor);
        mStockCode = stockCode;
        mStocKName = stockName;
        mMarketId=marketId;
	}

    /**
     * Same as the previous overload without a market id; mMarketId keeps the value set earlier
     * through setMarketId or the overload taking one.
     */
    public void updateView(String stockName, int stockNameColor,
            String stockCode, String price, int priceColor,
            String yesterdayprice, String percent) {
    	mName.setText(stockName);
        mName.setTextColor(stockNameColor);
        mPrice.setText(price);
        mPrice.setTextColor(priceColor);
        mRiseprice.setText(yesterdayprice);
        mRiseprice.setTextColor(priceColor);
        mRisepercent.setText(percent);
        mRisepercent.setTextColor(priceColor);
        mStockCode = stockCode;
        mStocKName = stockName;
}

}
