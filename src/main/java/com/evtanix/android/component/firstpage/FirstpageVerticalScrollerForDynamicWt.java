/*
 * Plain ScrollView that only changes touch interception. It has no scroll clamping, listeners or
 * tab syncing. It adds up absolute X and Y travel since ACTION_DOWN, and on a move where
 * horizontal travel exceeds vertical over an EntryListQs or AdsYunYingQsAd child of its first
 * child, it returns false so that child keeps the gesture.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.evtanix.android.component.firstpage.qs.AdsYunYingQsAd;
import com.evtanix.android.component.firstpage.qs.EntryListQs;

/**
 * 
 * 纵向可以滚动的scrollerview
 * 
 */
public class FirstpageVerticalScrollerForDynamicWt extends ScrollView {
	public FirstpageVerticalScrollerForDynamicWt(Context context) {
		super(context);
	}

	public FirstpageVerticalScrollerForDynamicWt(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FirstpageVerticalScrollerForDynamicWt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	/**
	 * Last touch position, reset on ACTION_DOWN and advanced on every move.
	 */
	public float mLastTouchX = 0;
	public float mLastTouchY = 0;

	/**
	 * ontouch是否向下分发<br>
	 * 判断是否是横向控件滑动，返回false不允许父类滑动
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE) {
			float currX = ev.getX();
			float currY = ev.getY();
			// Sums of absolute steps. Moves of (+6,+1) and (+6,+1) give X 12 and Y 2, which counts
			// as horizontal.
			mXDistance += Math.abs(currX - mLastTouchX);
			mYDistance += Math.abs(currY - mLastTouchY);
			mLastTouchX = currX;
			mLastTouchY = currY;
			if (mXDistance > mYDistance && isTouchHorizontalView(getChildAt(0), ev)) { // 横向移动大于纵向移动 返回失败
				return false;
			}
		} else if (action == MotionEvent.ACTION_DOWN) {
			mLastTouchX = ev.getX();
			mLastTouchY = ev.getY();
			mYDistance = 0;
			mXDistance = 0;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	
	/**
	 * 
	 * 若为横向控件，滑动，阻止父类滑动事件。 
	 */
	private boolean isTouchHorizontalView(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		int scrollX = getScrollX();
		int scrollY = getScrollY();
		// The scroll offset turns view-relative touch coordinates into the content coordinates
		// that getHitRect reports. A touch at y 100 with scrollY 300 tests y 400.
		x += scrollX;
		y += scrollY;
		Rect touchFrame = new Rect();
		int iX = (int) x;
		int iY = (int) y;

		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			if (count == 0) {
				return false;
			} else {
				// Scanned from the last child down; hits on other types keep the loop going.
				for (int i = count - 1; i >= 0; i--) {
					View childView = viewGroup.getChildAt(i);
					if (childView.getVisibility() == View.VISIBLE
							|| childView.getAnimation() != null) {
						childView.getHitRect(touchFrame);
						if (touchFrame.contains(iX, iY)) {
							if (childView instanceof EntryListQs
									|| childView instanceof AdsYunYingQsAd) {// 如果是资金管家和广告控件的互动视图，则阻止滑动事件穿透
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Cleared on ACTION_DOWN and grown on each ACTION_MOVE.
	 */
	public float mXDistance, mYDistance;
}
