/*
 * A LOF holdings query that reuses the base query component and sets its today request to frame
 * 3633, page 22220.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

/**
 * 持仓查询
 */
public class LOFStockListQuery extends WeiTuoQueryComponentBase {

	public LOFStockListQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		DRWT_PAGE_ID = 22220;
		DRWT_FRAME_ID = 3633;
	}
}
