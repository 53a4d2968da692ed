/*
 * Lays out one row of a two-sided scrolling table: a fixed center label sits between a left and a
 * right item view. All three are bound by id in onFinishInflate, so every other method needs the
 * row inflated first. The right item is the reference for all scroll queries. Each scroll request
 * moves the right item to an offset and the left item to the mirrored offset, which is the total
 * width minus that offset.
 */
package com.evtanix.android.component.hangqing.qiquan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class RollerShaftItemLineView extends RelativeLayout {

    public TextView mCenterTextView;

    public RollerShaftItem mRollerShaftLeftItem;

    public RollerShaftItem mRollerShaftRightItem;

    

    public RollerShaftItemLineView(Context context) {
        super(context);
    }


    public RollerShaftItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    public boolean isCanScrollAble(){
        return true;
    }
    
    /*
     * 返回滚动的列数
     */
    public int getScrollColumnCount(){
        return mRollerShaftRightItem.getScrollColumnCount();
    }
    /*
     * 返回里面图元的整体宽度
     */
    public int getTotalToScroll(){
        return mRollerShaftRightItem.getTotalScroll();
    }
    /*
     * 返回整体滚动的X
     */
    public int getMoveItemScrollX(){
        return mRollerShaftRightItem.getScrollX();
    }
    /*
     * 显示的列数
     */
    public int getVisiableForScroll(){
        return mRollerShaftRightItem.getVisiableForScroll();
    }
    /*
     * 还需要滚动的列数
     */
    public int getAvailableToScroll(){
        return mRollerShaftRightItem.availableToScroll(1);
    }

    /**
     * This does not call super, so the row itself never scrolls; only the two items move. Example:
     * with a total of 300 and x of 100, the right item goes to 100 and the left item to 200.
     */
    @Override
    public void scrollTo(int x, int y) {
        mRollerShaftRightItem.scrollTo(x, y);
        x = getTotalToScroll() - x;
        mRollerShaftLeftItem.scrollTo(x, y);
    }
    
    //判断2条通知线的滚动的状态是否一致
    public void judgeAndScrollView(int vX, int vY) {
        if (mRollerShaftRightItem.getScrollX() != vX) {
            mRollerShaftRightItem.scrollTo(vX, mRollerShaftRightItem.getScrollY());
        }
        int temp = getTotalToScroll() - vX;
        if (mRollerShaftLeftItem.getScrollX() != temp) {
            mRollerShaftLeftItem.scrollTo(temp, mRollerShaftLeftItem.getScrollY());
        }

    }

    
     
    /**
     * The row and both side items share the header background, while the center label gets its own
     * background and font color.
     */
    public void initTheme(){        
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        mRollerShaftLeftItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        mRollerShaftRightItem.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_fenlei_bg_color));
        mCenterTextView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_list_fixcell_bg_color));
        mCenterTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_header_font_color));
    }

    
    /**
     * 当xml加载完时，设置主力内容
     */
    @Override
    public void onFinishInflate() { 
        super.onFinishInflate();
        mCenterTextView = (TextView)findViewById(R.id.roller_shaft_line_center_textview);
        mRollerShaftLeftItem = (RollerShaftItem)findViewById(R.id.roller_shaft_line_item_left);
        mRollerShaftRightItem = (RollerShaftItem)findViewById(R.id.roller_shaft_line_item_right);
    }
}
