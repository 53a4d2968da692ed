/*
 * A ScrollView that hands mostly horizontal drags to its children instead of taking them for
 * vertical scrolling, and that turns off vertical overscroll. Movement is summed from each
 * ACTION_DOWN, so the decision can change partway through a gesture.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 由于嵌入listview 导致的滑动问题
 *
 *
 */
public class EmbedListScrollView extends ScrollView {

	public float mLastTouchX = 0;
	public float mLastTouchY = 0;

	public float mXDistance;
	public float mYDistance;
	
	public EmbedListScrollView(Context context) {
		super(context);
	}

	public EmbedListScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmbedListScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking drops the pointer-index bits, so the multi-touch forms of the events still match
		// DOWN and MOVE.
		int action = ev.getAction()&MotionEvent.ACTION_MASK;

		if(action == MotionEvent.ACTION_MOVE){
			float curX = ev.getX();
			float curY = ev.getY();

			// The totals grow over the whole gesture. For example, moves of (5,1) and then (4,2)
			// give X 9 and Y 3, so interception is declined.
			mXDistance += Math.abs(curX - mLastTouchX);
			mYDistance += Math.abs(curY - mLastTouchY);

			mLastTouchX = curX;
			mLastTouchY = curY;

			//左右滑动 大于上下滑动距离时，自己就不要拦截了，让子空间消费此事件
			if(mXDistance > mYDistance){
				return false;
			}
		}else if(action == MotionEvent.ACTION_DOWN){
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			// Resetting here keeps each gesture's totals separate from the previous one.
			mXDistance = mYDistance = 0;
		}

		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Passes 0 as maxOverScrollY, so vertical scrolling stops at the content edge while horizontal
	 * limits are left as given.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		//垂直方向不要回弹效果
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, 0, isTouchEvent);
	}

	
	
}
