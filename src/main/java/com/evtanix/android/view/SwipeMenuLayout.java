/*
 * Lays out a row whose first visible child fills the width and whose other visible children sit
 * past the right edge as a menu. Opening scrolls the whole layout left by the menu width with a
 * Scroller, and closing scrolls it back to zero. A static field shared by all instances holds the
 * one open row, so openRightMenu first closes any other open row. closeRightMenu and detaching
 * clear that field when it points at this row. Each animation is begun by startScroll plus
 * invalidate, and computeScroll then steps the offset once per frame.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 可向左划开的列表项：第一个子view是内容，占满宽度；其余子view依次排在内容右侧，作为右侧菜单。
 * 同一时间只有一个划开的项，记在 mViewCache 中。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * 当前划开的项，没有时为null
     */
    private static SwipeMenuLayout mViewCache;

    private final Scroller mScroller;
    /**
     * Sum of the measured widths of the visible menu children, recomputed by every onMeasure; it
     * is the scroll target when the menu opens.
     */
    private int mRightMenuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public static SwipeMenuLayout getmViewCache() {
        return mViewCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mRightMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // 内容占满整行宽度
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                // Menu children get an unspecified width so each keeps its own width; for example,
                // two 60 px buttons give a menu width of 120.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
                mRightMenuWidth += child.getMeasuredWidth();
            }
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Height is the tallest visible child, fitted to the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are placed side by side from x = 0, so the menu starts at the content's
            // right edge, outside the bounds until the row scrolls.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * 划开右侧菜单，先关闭之前划开的项
     */
    public void openRightMenu() {
        if (mViewCache != null && mViewCache != this) {
            mViewCache.closeRightMenu();
        }
        mViewCache = this;
        smoothScrollTo(mRightMenuWidth);
    }

    /**
     * 收起右侧菜单
     */
    public void closeRightMenu() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // Scrolls by the difference from the current offset; for example, from 40 to 120 the delta
        // is 80, and from 120 back to 0 it is -120.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Asks for another frame while the scroller is still running, so computeScroll runs
            // again.
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared reference when this row is the open one, so a detached row is not kept
        // in it.
        if (mViewCache == this) {
            mViewCache = null;
        }
        super.onDetachedFromWindow();
    }
}
