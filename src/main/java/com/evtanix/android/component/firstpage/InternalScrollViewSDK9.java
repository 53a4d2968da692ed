/*
 * Variant of FirstpageVerticalScroller that broadcasts every scroll change to a list of registered
 * listeners. It also passes each overscroll's deltas and the scroll range to OverscrollHelper,
 * together with the PullToRefreshScrollView attached through setmPullToRefreshScrollView.
 */
package com.evtanix.android.component.firstpage;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.OverscrollHelper;

@TargetApi(9)
public final class InternalScrollViewSDK9 extends FirstpageVerticalScroller {


	public static interface ScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public List<ScrollChangedListener> listeners = new ArrayList<ScrollChangedListener>();

	public InternalScrollViewSDK9(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Listeners run after the superclass and receive the original values, even when the
		// superclass has just pulled a too-large step back. Null entries are skipped, and a
		// listener added twice is called twice.
		super.onScrollChanged(l, t, oldl, oldt);
		Iterator<ScrollChangedListener> iterator = listeners.iterator();
		while (iterator.hasNext()) {
			ScrollChangedListener listener = iterator.next();
			if(listener != null)
				listener.onScrollChanged(l, t, oldl, oldt);
		}
		
	}

	@Override
	public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		boolean ret = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
				scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY,
				isTouchEvent);
		OverscrollHelper.overScroll(mPullToRefreshScrollView,deltaX, scrollX, deltaY, scrollY, computeScrollRange(),
				isTouchEvent);
		return ret;
	}

	private int computeScrollRange() {
		int scrollRange = 0;
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			// Scroll range is the child's height minus the view's inner height, floored at 0. A
			// 1800 px child in a 1000 px view with 20 px top and 30 px bottom padding gives 850.
			scrollRange = Math.max(0,
					child.getHeight()
							- (getHeight() - getPaddingBottom() - getPaddingTop()));
		}
		return scrollRange;
	}

	public void addListener(ScrollChangedListener scl) {
		listeners.add(scl);
	}

	public void removeListener(ScrollChangedListener scl) {
		if (listeners.contains(scl)) {
			listeners.remove(scl);
		}
	}
	
	
}
