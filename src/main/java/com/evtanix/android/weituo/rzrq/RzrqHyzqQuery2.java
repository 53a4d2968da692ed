/*
 * Reuses the base date-range query page with this page's frame and page ids, and hides its time
 * picker and query button when the rzrq_hyzq_query switch is 0, its default.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * 融资融券查询页面，使用标准化的日期查询组件
 */
public class RzrqHyzqQuery2 extends WeiTuoQueryComponentBaseDate {
	
	public RzrqHyzqQuery2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void init(Context context, AttributeSet attributeSet) {
		super.init(context, attributeSet);
		// Set after super.init so these ids replace the base values.
		FRAME_ID = 2693;//页面帧id
		PAGE_ID = 20038;//查询页面id
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
		// A missing FunctionManager leaves both controls visible.
		if( null != functionManager && functionManager.getInt("rzrq_hyzq_query", 0) == 0 ) {
			WTTimeSetView wtTimeSetView = this.wtTimeSetView;
			if( null != wtTimeSetView ) {
				wtTimeSetView.setVisibility( View.GONE );
			}
			Button btnCx = this.btnCx;
			if( null != btnCx ) {
				btnCx.setVisibility( View.GONE );
			}
		}
		// Runs whether or not the controls were hidden.
		this.wtTimeSetView.setQueryTime( 0 );
	}
}
