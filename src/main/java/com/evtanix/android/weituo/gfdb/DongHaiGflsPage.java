/*
 * Shows a column-draggable table page that asks the middleware for its data as soon as its layout
 * is inflated, using FRAME_ID, PAGE_ID and a parameter string from RequestParamFactory.
 */
package com.evtanix.android.weituo.gfdb;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RequestParamFactory;

public class DongHaiGflsPage extends WeiTuoColumnDragableTable {
    
    public final static int PAGE_ID = 0x5026;
    public final static int FRAME_ID = 0xDEB;

	public DongHaiGflsPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DongHaiGflsPage(Context context) {
        super(context);
    }
		
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The request is sent only after the base class finishes its own inflate handling, and it
		// carries this page's instance id so the reply is routed back to this page.
		MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), RequestParamFactory.create().parseString());
	}
}
