/*
 * A tab view that keeps a selection flag, colors its title text by that flag, and paints a
 * centered bar along its bottom edge when selected. The title view is looked up in
 * onFinishInflate. setSelectedBg and setDefaultBg switch the text color, set isSelect and call
 * invalidate, so onDraw repaints the bar to match. The background color is the same in both
 * states.
 */
package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.view.RedTipTextView;
import com.evtanix.biometric.R;

import unnamed.ThemeAttrUtils;

/**
 * tab组件
 */
public class SelectBgTabItem extends BaseTabItem {

    /**
     * Set in onFinishInflate; until then it is null and setTabName does nothing.
     */
    public RedTipTextView redTipTextView;
    /**
     * onDraw paints the bar only while this is true.
     */
    public boolean isSelect = false;

    /**
     * 绘制底部选中指示器的Paint
     */
    public Paint mPaint = new Paint();

    /**
     * 绘制选中指示器的Rect
     */
    public Rect mRect = new Rect();

    /**
     * 是否绘制选中指示器
     */
    public boolean mDrawSelectIndicator = true;

    /**
     * 选中指示器宽度
     */
    public int mIndicatorWidth;

    /**
     * 选中指示器高度
     */
    public int mIndicatorHeight;

    public SelectBgTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        setOrientation(LinearLayout.VERTICAL);

        //选中指示器的尺寸
        mIndicatorWidth = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_26);
        // Both indicator sizes are fixed pixel values taken once from dimension resources.
        mIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.hxui_dp_2);
    }

    public SelectBgTabItem(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawSelectIndicator) {
            // Centers the bar horizontally; for a width of 100 and an indicator width of 26, left
            // is 37 and right is 63, using integer division.
            mRect.left = (getWidth() - mIndicatorWidth) / 2;
            mRect.right = (getWidth() + mIndicatorWidth) / 2;
            // getHeight() is in local coordinates, so the bar lands at the view's bottom wherever
            // the view sits in its parent.
            mRect.bottom = getHeight();
            // The bar covers the bottom mIndicatorHeight pixel rows.
            mRect.top = mRect.bottom - mIndicatorHeight;

            if (isSelect) {
                // The color is read from the theme on every draw instead of being cached.
                mPaint.setColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_tab_segment_selected));
                canvas.drawRect(mRect, mPaint);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        redTipTextView = (RedTipTextView) findViewById(com.evtanix.plat.android.R.id.redtiptext);
    }


    @Override
    public void setTabName(String title) {
        // A null title leaves the current text unchanged.
        if (redTipTextView != null && title != null) {
            redTipTextView.setText(title);
        }
    }

    @Override
    public void setSelectedBg() {
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        redTipTextView.setTextColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_tab_segment_selected));
        isSelect = true;
        // invalidate makes onDraw run again, so the bar appears or disappears with the new state.
        invalidate();
    }

    @Override
    public void setDefaultBg() {
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        redTipTextView.setTextColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_tab_segment_normal));
        isSelect = false;
        invalidate();
    }

    @Override
    public void showNewTip(boolean show) {
        // The state is kept in the base-class field as well as shown on the title view.
        mShowRedDot = show;
        if (show) {
            redTipTextView.setRedTipVisibility(0);
        } else {
            redTipTextView.setRedTipVisibility(1);
        }
    }

    /**
     * 设置是否绘制选中指示器
     */
    public void setDrawSelectIndicator(boolean drawSelectIndicator) {
        // No invalidate is called here, so the change shows on the next redraw.
        mDrawSelectIndicator = drawSelectIndicator;
    }
}
