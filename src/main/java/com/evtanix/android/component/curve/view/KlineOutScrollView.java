/*
 * Makes the single child of a ScrollView exactly as tall as the screen minus the status bar, title
 * bar and bottom bar. Both measure paths size the width from the parent spec, padding and, where
 * given, margins and used width. Both replace the height with an EXACTLY spec from
 * getChildHeightSpecSize. The three bar heights are looked up once and kept in public fields.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.weldera.R;

import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;

/**
 * 个股k线图使用的自定义ScrollView，子View的高度固定为屏幕高度减去状态栏、标题栏和底部栏的高度
 */
public class KlineOutScrollView extends ScrollView {
    
    /**
     * A value of 0 means "not yet looked up". A caller can preset a non-zero height, which is then
     * kept in place of the lookup.
     */
    public int stateBarHeight = 0;
    public int titleBarHeight = 0;
    public int bottomBarHeight = 0;
    
    public KlineOutScrollView(Context context) {
        super(context);
    }
    
    public KlineOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public KlineOutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private int getChildHeightSpecSize() {
        if (stateBarHeight == 0) {
            stateBarHeight = StatusBarUtils.getStatusBarHeight();
        }
        if (titleBarHeight == 0) {
            titleBarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        }
        if (bottomBarHeight == 0) {
            bottomBarHeight = getContext().getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.stock_bottom_height);
        }
        
        // Example: a 2340 px screen with bars of 80, 150 and 130 px gives a child height of 1980
        // px.
        int childHeightSpecSize = ScreenUtils.getScreenHeight() - stateBarHeight - bottomBarHeight - titleBarHeight;
        return childHeightSpecSize;
    }
    
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        int heightSpecSize = getChildHeightSpecSize();
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        // EXACTLY fixes the child's height regardless of its own layout params, so the scrollable
        // content is this height.
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
    
    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // This path needs MarginLayoutParams on the child, since the cast throws for plain
        // LayoutParams.
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        int heightSpecSize = getChildHeightSpecSize();
        // The width subtracts horizontal margins and widthUsed, while the vertical margins and
        // heightUsed are ignored because the height is fixed.
        int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed, lp.width);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSpecSize, MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
    
}
