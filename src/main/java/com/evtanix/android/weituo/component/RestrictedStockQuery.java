/*
 * Points the generic entrust query base at frame 2626 and reads its page id from an integer
 * resource; both constructors call init, so either one sets the ids.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

public class RestrictedStockQuery extends WeiTuoQueryComponentBase {
	public RestrictedStockQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RestrictedStockQuery(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		DRWT_FRAME_ID = 2626;
		DRWT_PAGE_ID = getResources().getInteger(R.integer.restricted_stock_query_pageid);
	}
}
