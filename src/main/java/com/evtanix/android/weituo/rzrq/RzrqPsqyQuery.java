/*
 * Defines a credit placement-rights query page that runs on the inherited query base. Both
 * constructors copy this class's frame and page ids into the base's DRWT ids. request() then sends
 * one fixed control-parameter body through MiddlewareProxy using those ids. The title comes from a
 * string resource, the menu and bottom bar are declined, and the container lifecycle callbacks do
 * nothing.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 *融资融券
 * 信用配售权益查询
 *
 */
public class RzrqPsqyQuery extends WeiTuoQueryComponentBase implements ComponentContainer {

	//信用配售权益查询的ID
	public static final int FRAME_ID = 2697;
	public static final int PAGE_ID = 20035;
	

	public RzrqPsqyQuery(Context context) {
		super(context);
		init();
	}



	public RzrqPsqyQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
		
	/**
	 * Both constructors call this, so request() uses 2697/20035 whichever constructor inflated the
	 * view.
	 */
	private void init(){
		DRWT_FRAME_ID = FRAME_ID;
		DRWT_PAGE_ID = PAGE_ID;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.stock_apply_xypsqycx));
		return titleStruct;
	}


	@Override
	public void request() {
		// The body is newline-separated key=value lines: a count of 1, then a single control
		// id/value pair.
		String params="ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1";
		MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), params);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// Returning false reports that this page handled no menu item.
		return false;
	}
	
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public void onComponentContainerRemove() {
		
	}

}
