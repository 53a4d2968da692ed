/*
 * Points the shared query base at one fixed page by writing frame id 3202 and page id 21627 into
 * the base's DRWT fields, both on construction and again when a type-5 runtime parameter carries
 * 2696. As a component container its lifecycle hooks do nothing, and it supplies no title, no menu
 * handling and no bottom bar.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class HKStockQuery extends WeiTuoQueryComponentBase implements
		ComponentContainer {

	public static final int WJSMX_FRAME_ID = 3202;

	public static final int WJSMX_PAGE_ID = 21627;

	public HKStockQuery(Context context) {
		super(context);
		init();
	}

	public HKStockQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		DRWT_FRAME_ID = WJSMX_FRAME_ID;
		DRWT_PAGE_ID = WJSMX_PAGE_ID;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param){
		if (param != null) {
			if (param.getValueType() == 5) {
				// Assumes a type-5 value here is an Integer page id; other ids leave the fields as
				// init set them.
				int pageId = ((Integer) param.getValue()).intValue();
				if(pageId == 2696 ){
					DRWT_FRAME_ID = WJSMX_FRAME_ID;
					DRWT_PAGE_ID = WJSMX_PAGE_ID;
				}
			}
		}
	}
}
