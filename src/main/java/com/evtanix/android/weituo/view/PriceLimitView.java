/*
 * Renders a small hidden label that appears only when a price falls outside the configured up/down
 * limits. Callers first set the limits, from strings or doubles, then push each price through
 * notifyPrice or notifyPirce, which toggles visibility. In SANBAN mode, the placeholder prices
 * that mean "no limit" are turned into NO_LIMIT, so they never trigger the label.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class PriceLimitView extends TextView{
	public static final int NORMAL = 0;
	public static final int SANBAN = 1;
	/**
	 * Marker for "no limit on this side"; a real limit equal to -1 is treated the same way.
	 */
	public static final double NO_LIMIT = -1D;
	public int type = NORMAL;
	
    public double upLimit = NO_LIMIT;
    public double downLimit = NO_LIMIT;
    public static final double SANBAN_NO_UPLIMIT = 99999.99; // 三板没有涨停价
    public static final double SANBAN_NO_DOWNLIMIT = 0; // 三板没有跌价
    /**
     * Marker for a price that could not be parsed; it always hides the label.
     */
    public static final double ERROR_PRICE = -99D;
    public String priceLimitNoticeTip = "";
    
    public PriceLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public PriceLimitView(Context context) {
    	super(context);
    	initView();
    }
    
    public PriceLimitView(Context context, int type) {
    	super(context);
    	initView();
    	this.type = type;
    }
    
    /**
     * The tip is stored before initView so initView shows it instead of the default string
     * resource; type is assigned afterwards because initView does not read it.
     */
    public PriceLimitView(Context context, int type, String priceLimitNoticeTip) {
    	super(context);
    	this.priceLimitNoticeTip = priceLimitNoticeTip;
    	initView();
    	this.type = type;
    }
    
    private void initView() {
        setText(TextUtils.isEmpty(priceLimitNoticeTip) ? getResources().getString(R.string.price_limit_notice_tip)
                : priceLimitNoticeTip);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimensionPixelSize(R.dimen.weituo_font_size_smaller));
        setTextColor(ThemeManager.getColor(getContext(), R.color.new_while));
        setVisibility(View.GONE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.price_limit_bg);
        // Horizontal padding is given in raw pixels, not dp.
        setPadding(5, 0, 5, 0);
    }
    
    /**
     * Resets both sides to NO_LIMIT and hides the label.
     */
    public void clearLimit() {
        upLimit = NO_LIMIT;
        downLimit = NO_LIMIT;
        setVisibility(View.GONE);
    }
    
    public boolean isHasLimit() {
        return upLimit != NO_LIMIT || downLimit != NO_LIMIT;
    }
    
    /**
     * Hides on ERROR_PRICE or when within limits. For example, with upLimit 10.5 and downLimit
     * 9.5, a price of 10.6 shows the label and 10.0 hides it.
     */
    public void notifyPrice(Double price) {
        if (price == ERROR_PRICE || !isBeyondLimit(price)) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * An unparsable or empty string becomes ERROR_PRICE, so the label hides.
     */
    public void notifyPirce(String priceStr) {
        Double priceValue = parseStringLimit(priceStr, ERROR_PRICE);
        notifyPrice(priceValue);
    }
    
    /**
     * Missing or bad strings become NO_LIMIT, leaving that side unbounded.
     */
    public void setLimit(String upLimit, String downLimit) {
        Double upValue = parseStringLimit(upLimit, NO_LIMIT);
        Double downValue = parseStringLimit(downLimit, NO_LIMIT);
        setLimit(upValue, downValue);
    }
    
    /**
     * Only stores the limits; visibility does not change until the next price is pushed.
     */
    public void setLimit(double upLimit, double downLimit) {
        if(type == SANBAN) {
        	// In SANBAN mode, an up limit of 99999.99 or 0 and a down limit of 0 mean no limit, so
        	// each becomes NO_LIMIT.
        	this.upLimit = (upLimit == SANBAN_NO_UPLIMIT || upLimit == SANBAN_NO_DOWNLIMIT) ? NO_LIMIT : upLimit;
        	this.downLimit = downLimit == SANBAN_NO_DOWNLIMIT ? NO_LIMIT : downLimit;
        } else {
        	this.upLimit = upLimit;
        	this.downLimit = downLimit;
        }
    }
    
    /**
     * Empty input returns the default directly; a NumberFormatException is logged and also falls
     * back to the default.
     */
    private  Double parseStringLimit(String limit, Double defaultValue) {
        if (!TextUtils.isEmpty(limit)) {
            try {
                return Double.parseDouble(limit);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else {
            return defaultValue;
        }
        return defaultValue;
    }
    
    /**
     * A side set to NO_LIMIT is skipped, and equality with a limit counts as within range.
     */
    private boolean isBeyondLimit(double price) {
        if (upLimit != NO_LIMIT && price > upLimit) {
            return true;
        }

        if (downLimit != NO_LIMIT && price < downLimit) {
            return true;
        }

        return false;
    }
}
