/*
 * Top-level page frame for the zixun module that, after inflation, resizes its navigation bar
 * child to a fixed dimension resource. The constructors only pass through to
 * PageQueueRelativeLayout.
 */
package com.evtanix.android.component.zixun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evtanix.android.framework.ui.view.PageQueueRelativeLayout;
import com.evtanix.plat.android.R;

import unnamed.DimensionHelper;

/**
 * 资讯模块顶级页面框架
 * 
 */
public class ZixunPageQueueRelativeLayout extends PageQueueRelativeLayout {

	public ZixunPageQueueRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Assumes the inflated layout contains page_queue_nav_bar; the height is changed in place,
		// and only when layout params already exist.
		ViewGroup navigation = ((ViewGroup) findViewById(R.id.page_queue_nav_bar));
		ViewGroup.LayoutParams params = navigation.getLayoutParams();
		if (params != null) {
			params.height = DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.weituo_jioayi_frame_navibar_height);
		}
	}

	public ZixunPageQueueRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZixunPageQueueRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



}
