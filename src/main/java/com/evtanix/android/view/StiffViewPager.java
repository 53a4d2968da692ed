/*
 * Wraps ViewPager with a switch that stops all touch paging and a way to fix the page-change
 * animation time. When scrolling is off, both touch hooks return false without calling ViewPager.
 * setScrollSpeed swaps in a Scroller that uses one fixed duration.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import unnamed.Logger2;

/**
 * 可禁止滑动的ViewPager,
 * 可设置翻页动画速度
 */
public class StiffViewPager extends ViewPager {
	
	public boolean isCanScroll = true;
	
	public StiffViewPager(Context context) {
		super(context);
	}

	public StiffViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public class FixedSpeedScroller extends Scroller {
	    /**
	     * Duration in milliseconds for every scroll started through this scroller.
	     */
	    public int mDuration = 1500;

	    public FixedSpeedScroller(Context context) {
	        super(context);
	    }

	    public FixedSpeedScroller(Context context, Interpolator interpolator) {
	        super(context, interpolator);
	    }
	    
	    public void setDuration(int duration){
	    	mDuration = duration;
	    }

	    /**
	     * Both overloads use mDuration, so a page change takes the same time however far it moves.
	     */
	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }

	    @Override
	    public void startScroll(int startX, int startY, int dx, int dy) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }
	}
	
	/**
	 * 设置是否可以滑动
	 * @param isCanScroll true可滑动 flase禁止滑动
	 */
	public void canScroll(boolean isCanScroll){
		this.isCanScroll = isCanScroll;
	}
	
	public boolean isCanScroll(){
		return isCanScroll;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		// Returning false stops the pager from taking touches away from its children or paging.
		if (!isCanScroll) {//不能滑动?
			return false;
		} else {
			return super.onInterceptTouchEvent(arg0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		if (!isCanScroll) {
			return false;
		} else {
			return super.onTouchEvent(arg0);
		}
	}
	
	/**
	 * 设置翻页动画的时长
	 * @param time 动画时长
	 */
    public void setScrollSpeed(int time){
        try {
			Field mScroller;
            // Reflection replaces ViewPager's private mScroller with an accelerating
            // FixedSpeedScroller; on any failure the stack trace is logged and the default
            // scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new AccelerateInterpolator());
            scroller.setDuration(time);
            mScroller.set(this, scroller);
		} catch (Exception e) {
			Logger2.printStackTrace(e);
		}
        
    }
}
