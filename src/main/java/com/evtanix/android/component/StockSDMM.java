/*
 * Draws the ten sell and ten buy levels of a stock's order book and supplies their prices to order
 * entry. request or requestOnClickToVisible asks the middleware for data on the current stock;
 * receive copies each level's price and volume into the inherited values and colors arrays, stores
 * the best buy and sell prices and redraws. Row 2k of those arrays holds the price and row 2k+1
 * the volume of PRES label k, which getCurrenrPrice and getCurrentSelectValueString rely on. While
 * the view is in the background, clearing waits on mClearState. Swipes, clicks and long presses
 * are logged through StatUtils.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.flashorder.FlashOrderManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.KCBPriceLimitManger;
import unnamed.StatUtils;
import unnamed.StuffBaseStruct;

/**
 * 实当买卖
 */
public class StockSDMM extends StockBaseMMPriceView
{
    /**
     * Shown before any data arrives; getCurrenrPrice treats it as having no price.
     */
    public final static String defalutValue = "--";

    // 每一档依次为价格、数量
    public final static int[] IDS = {
        120, 121, // 卖⑩
        116, 117, // 卖⑨
        112, 113, // 卖⑧
        108, 109, // 卖⑦
        104, 105, // 卖⑥
        156, 157, // 卖⑤
        152, 153, // 卖④
        34, 35, // 卖③
        32, 33, // 卖②
        30, 31, // 卖①
        24, 25, // 买①
        26, 27, // 买②
        28, 29, // 买③
        150, 151, // 买④
        154, 155, // 买⑤
        102, 103, // 买⑥
        106, 107, // 买⑦
        110, 111, // 买⑧
        114, 115, // 买⑨
        118, 119, // 买⑩
    };
    /**
     * 卖① is PRES index 9, so its price row is 9 * 2 = 18; 买① at index 10 gives row 20 for
     * BUYINDEX.
     */
    public final static int SELLINDEX = 18;
    public final static int BUYINDEX = 20;

    /**
     * Twenty labels ordered as IDS, so IDS has exactly twice as many entries.
     */
    public static String[] PRES = {"卖⑩", "卖⑨", "卖⑧", "卖⑦", "卖⑥", "卖⑤", "卖④", "卖③", "卖②", "卖①",
        "买①", "买②", "买③", "买④", "买⑤", "买⑥", "买⑦", "买⑧", "买⑨", "买⑩",
    };
    
    /**
     * Extra pixels added to each row's height in onMeasure.
     */
    public static final int ROWPADDING = 6;
    
    /**
     * -1 means no press is recorded; ACTION_DOWN sets these and a logged swipe resets them.
     */
    public float mActionDownPointY = -1; 
    public float mActionDownPointX = -1; 
    
    public int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    
    public StockSDMM(Context context)
    {
        super(context);
        prse = PRES;
    }
    
    public StockSDMM(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        prse = PRES;
    }
    
    @Override
    public void clear()
    {
        // State 1 clears at once. State 3 only marks the clear as pending (2), and onForeground
        // then performs it. Any other state is left unchanged.
        if (mClearState == 1)
        {
            clearData();
        }
        else if (mClearState == 3)
        {
            mClearState = 2;
        }
    }
    
    private void clearData()
    {
        // Resets the rows to placeholders and deselects; postInvalidate requests a redraw even
        // from a thread other than the UI thread.
        initData();
        mCurrentselectIndex = -1;
        postInvalidate();
    }
    
    private int getFontHeight()
    {
        // Creates the paint on first use, so the text size is read from resources only once.
        if (mFontPaint == null)
        {
            mFontPaint = new Paint();
            mFontPaint.setAntiAlias(true);
            mTextSize = getResources().getDimension(R.dimen.stock_wd_mx_tj_textsize);
            mFontPaint.setTextSize(mTextSize);
        }
        Paint.FontMetrics fontMetrics = mFontPaint.getFontMetrics();
        // Example: descent 8 and top -30 give ceil(38) + 2 = 40 pixels.
        int height = (int)Math.ceil(fontMetrics.descent - fontMetrics.top) + 2;
        return height;
        
    }
    
    private int getFrameId()
    {
        int frameId;
        // Uses the focused page's id so request and removeRequestStruct address the same page; a
        // fixed id serves when nothing has focus.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getCurFocusPage() != null)
        {
            frameId = MiddlewareProxy.getUiManager().getCurFocusPage().getId();
        }
        else
        {
            frameId = 2205;
        }
        return frameId;
    }
    
    /**
     * 初始化数据
     * 
     */
    private void initData()
    {
        // Forty rows, one per IDS entry; only column 0 is filled, with the placeholder text and
        // colour -1.
        int row = PRES.length;
        row *= 2;
        values = new String[row][2];
        colors = new int[row][2];
        for (int i = 0; i < row; i++)
        {
            values[i][0] = defalutValue;
            colors[i][0] = -1;
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                mActionDownPointY = ev.getY();
                mActionDownPointX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                float up = ev.getY();
                float after = ev.getX();
                
                float cake = Math.abs(after - mActionDownPointX);
                
                float retVal = Math.abs(up - mActionDownPointY);
                
                //第一，按下和左后弹起的y坐标判断 
                //第二，按下和y轴移动距离和x轴移动距离对比，如果y轴移动距离大于x轴移动距离两倍以上，并且y轴移动距离大于系统认为的按下待移动转换点
                if (mActionDownPointY != -1 && mActionDownPointX != -1 && Float.compare(retVal, mTouchSlop) > 0
                        && Float.compare(retVal, cake * 2) > 0)
                {
                    StatUtils.logStockEventDefault(2, "shidang", mStockInfo);
                    // Reset so the same press is not logged twice; when nothing is logged the old
                    // points remain until the next ACTION_DOWN.
                    mActionDownPointY = -1;
                    mActionDownPointX = -1;
                }
            }
            default:
                break;
        }
        
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public String getCurrenrPrice(boolean selling)
    {
        // Selling reads the 卖① price and buying reads the 买① price. Null is returned only for the
        // placeholder or a missing row; an empty string stored by receive is returned as is.
        int index = BUYINDEX;
        if (selling)
        {
            index = SELLINDEX;
        }
        String price = null;
        
        // 当实当买卖为‘--’时，返回null， 其他情况返回当前价格
        if (values != null && values.length > index)
        {
            String[] value = values[index];
            if (value != null && value.length > 0)
            {
                String priceStr = value[0];
                if (!defalutValue.equals(priceStr))
                {
                    price = priceStr;
                }
            }
        }
        return price;
    }
    
    @Override
    public String getCurrentSelectValueString()
    {
        String price = null;
        if (values != null && values.length > 0)
        {
            // mCurrentselectIndex counts PRES labels, so doubling it gives that label's price row;
            // -1 or an index past the rows yields null.
            if (mCurrentselectIndex >= 0 && mCurrentselectIndex * 2 < values.length)
            {
                String[] value = values[mCurrentselectIndex * 2];
                if (value != null && value.length > 0)
                {
                    String priceStr = value[0];
                    price = priceStr;
                }
            }
        }
        return price;
    }
    
    @Override
    public void handleBuyEvent()
    {
        super.handleBuyEvent();
        // Logs the buy click after the base class has handled it, without passing the stock info.
        String buyEventTitle = String.format("fenshi_%s.mairu", "shidangxiadan");//买入
        StatUtils.logStockEventWithSwitch(1, buyEventTitle, (EQBasicStockInfo) null, false);
    }
    
    @Override
    public boolean handleLongClickEvent()
    {
        if (super.handleLongClickEvent())
        {
            // Logs only when the base class reports that it handled the long press.
            StatUtils.logStockEventWithSwitch(1, "shidangxiadan", mStockInfo, true);
            return true;
        }
        return false;
    }
    
    @Override
    public void handleSellEvent()
    {
        super.handleSellEvent();
        String sellEventTitle = String.format("fenshi_%s.maichu", "shidangxiadan");//卖出
        StatUtils.logStockEventWithSwitch(1, sellEventTitle, (EQBasicStockInfo) null, false);
    }
    
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        initData();
    }
    
    @Override
    public void onForeground()
    {
        super.onForeground();
        // Performs a clear left pending while in the background, then sets state 1 so later clear
        // calls act at once.
        if (mClearState == 2)
        {
            clearData();
        }
        mClearState = 1;
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
        
        showGuidePopupWindow();
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
        int width = MeasureSpec.getSize(widthMeasureSpec);
        
        // Example: font height 40, ROWPADDING 6 and zero padding give 20 * 46 = 920 pixels; the
        // width is taken from the spec size whatever its mode.
        int height = PRES.length * (getFontHeight() + ROWPADDING + getPaddingTop() + getPaddingBottom()); //每一展示数据实际占的高度包括上下的padding
        setMeasuredDimension(width, height);
    }
    
    @Override
    public void receive(StuffBaseStruct stuff)
    {
        super.receive(stuff);
        int row = IDS.length;
        if (stuff != null && stuff instanceof StuffTableStruct)
        {
            StuffTableStruct data = (StuffTableStruct)stuff;
            // Each call replaces both arrays instead of updating the old ones.
            values = new String[row][];
            colors = new int[row][];
            for (int i = 0; i < row; i++)
            {
                values[i] = data.getData(IDS[i]);
                colors[i] = data.getDataColor(IDS[i]);
                // A missing field becomes one empty string with colour -1, so each row has at
                // least one element for drawing and lookups.
                if (values[i] == null)
                {
                    values[i] = new String[1];
                    values[i][0] = "";
                }
                if (colors[i] == null)
                {
                    colors[i] = new int[1];
                    colors[i][0] = -1;
                }
            }
            EQBasicStockInfo info = mStockInfo;
            if(info != null && !TextUtils.isEmpty(info.mStockCode)){
                // Saves the 买① price (row 20) first and the 卖① price (row 18) second for this
                // stock code.
                if(values[18] != null && values[20] != null){
                    //保存买卖一的价格
                    KCBPriceLimitManger.INSTANCE.saveOnePrice(mStockInfo.mStockCode,values[20][0], values[18][0]);
                }
                // Lets the flash order manager refresh its reference price for this stock after
                // new quotes arrive.
                FlashOrderManager.getInstance().notifyUpdateCankaoPrice(mStockInfo.mStockCode);
            }
            
            postInvalidate();
        }
        
    }
    
    @Override
    public void removeRequestStruct()
    {
        // Uses the same frame id, request id and instance id as request, so the removal matches
        // the buffered entry.
        MiddlewareProxy.removeRequestStruct(getFrameId(), 1275,
                getInstanceid());
    }
    
    @Override
    public void request()
    {
        EQBasicStockInfo info = mStockInfo;
        // Requests only while the view is visible and the stock has a non-empty code.
        if (info != null && getVisibility() == View.VISIBLE)
        {
            String tmp = info.mStockCode;
            if (tmp != null && !"".equals(tmp))
            {
                String requestStr = "\r\nstockcode=" + tmp + "\r\nmarketcode=" + info.mMarket;
                MiddlewareProxy.addRequestToBuffer(getFrameId(), 1275,
                        getInstanceid(), requestStr);
            }
        }
    }
    
    public void requestOnClickToVisible()
    {
        if (getVisibility() == View.VISIBLE)
        {
            EQBasicStockInfo info = mStockInfo;
            if (info != null)
            {
                String tmp = info.mStockCode;
                if (tmp != null && !"".equals(tmp))
                {
                    String requestStr = "\r\nstockcode=" + tmp + "\r\nmarketcode=" + info.mMarket;
                  
                    // Unlike request, this both registers the request for real-time data and sends
                    // it at once.
                    MiddlewareProxy.justAddRequestToBufferForRealdata(getFrameId(),
                            1275, getInstanceid(), requestStr);
                    MiddlewareProxy.request(getFrameId(), 1275, getInstanceid(), requestStr);
                }
            }
        }
    }

    @Override
    public void sendCbasWhenClick()
    {
        String statTitle = "fenshi_xiadan_kjmairu.price.dangwei";
        // Flash order type 1 keeps the buy title; any other type switches to the sell title.
        if(FlashOrderManager.getInstance().getFlashOrderType() != 1){
            statTitle = "fenshi_xiadan_kjmaichu.price.dangwei";
        }
        StatUtils.logStockEventWithSwitch(1, statTitle, mStockInfo, false);
    }
    
    @Override
    public int getPageType()
    {
        return 2;
    }
    
}
