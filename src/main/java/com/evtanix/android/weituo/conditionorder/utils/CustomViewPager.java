/*
 * A ViewPager with two switches: isScroll turns finger paging on or off, and isClickAnima decides
 * whether setCurrentItem(int) animates the page change.
 */
package com.evtanix.android.weituo.conditionorder.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    public boolean isScroll = true;

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    public boolean isClickAnima = true;

    public void setClickAnima(boolean isClickAnima) {
        this.isClickAnima = isClickAnima;
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据isClickAnima决定切换页面时是否有动画
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, isClickAnima);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, the event is consumed by returning true, so the pager never pages
        // on a swipe.
        if (isScroll)
            return super.onTouchEvent(event);
        else
            return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When scrolling is off, the pager never intercepts, so child views keep receiving their
        // touches.
        if (isScroll)
            return super.onInterceptTouchEvent(event);
        else
            return false;

    }

}
