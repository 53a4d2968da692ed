/*
 * ScrollView that, after inflation, registers itself as the scroll listener of the child
 * ListView4ScrollView with id android.R.id.list. That child then switches whether this view may
 * take over touch scrolling.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evtanix.android.component.huaxin.ListView4ScrollView;

public class XQAutoScrollView extends ScrollView implements ListView4ScrollView.ScrollAbleListener{
	public XQAutoScrollView(Context context) {
		super(context);
	}

	public XQAutoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XQAutoScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		((ListView4ScrollView) findViewById(android.R.id.list)).registerLister(this);
	}

	@Override
	public void setScrollAble(boolean isAble) {
		// false stops this ScrollView and its parents from intercepting touches, so the inner list
		// keeps the gesture; true allows interception again.
		requestDisallowInterceptTouchEvent(!isAble);
	}
}
