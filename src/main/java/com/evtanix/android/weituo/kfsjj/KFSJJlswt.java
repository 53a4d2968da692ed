/*
 * Query screen for fund orders, built on WeiTuoQueryComponentBaseDate and used for both today's
 * orders and past orders. parseRuntimeParam reads the menu item's frameId and sets isDrwt or
 * isLswt. These flags choose the title; for today's orders, the range is also fixed at 0 and the
 * time picker is hidden. onFinishInflate sets the frame and page ids and a default range taken
 * from a resource.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 开放式基金历史委托
 * 
 */
public class KFSJJlswt extends WeiTuoQueryComponentBaseDate implements View.OnClickListener{

	public static final int DRWT_FRAME_ID = 2604;
	public static final int DRWT_PAGE_ID = 2032;//开放式当日委托pageId
	public KFSJJlswt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJlswt(Context context) {
		this(context, null);
	}
	
	
	@Override
	public void middlewareRequest(String startDate, String endDate) {
		// When both dates are today, the interval is built from empty strings instead of the two
		// dates.
		if (isToday(startDate) && isToday(endDate)) {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					getRequestDateInterval("", ""));
		} else {
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					getRequestDateInterval(startDate, endDate));
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = null;
		if ("343".equals(QsInfoManager.getInstance().qsId)) {
			ts = new TitleStruct();
			ts.setBackVisible(true);
			// 设置缺省按钮为后退
			ts.setDefaultBack(true);
			ts.setTitle(getResources().getString(R.string.kfsjj_wt_title));
		}
		// A title for isLswt or isDrwt replaces the one built for qsId "343", and the new struct
		// has only its title set. If none of these cases applies, null is returned.
		if(isLswt){
			ts = new TitleStruct();
			ts.setTitle("历史委托");
		}else if(isDrwt){
			ts = new TitleStruct();
			ts.setTitle("当日委托");
		}
		return ts;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FRAME_ID = DRWT_FRAME_ID;
		PAGE_ID = DRWT_PAGE_ID;
		// If parseRuntimeParam later finds frameId 4000, it replaces this resource interval with
		// 0.
		wtTimeSetView.setQueryTime(getResources().getInteger(R.integer.kfsjj_weituo_query_interval));
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only MenuItemData values are read. frameId 4000 selects today's orders, 4001 selects
		// past orders, and any other value changes nothing.
		if(param!=null&&param.getValue() instanceof MenuListViewWeituo.MenuItemData){
			int frameId = ((MenuListViewWeituo.MenuItemData)param.getValue()).frameId;
			if(frameId==4000){
				isDrwt = true;
				wtTimeSetView.setQueryTime(0);
				hideTimePicker();
			}else if(frameId==4001){
				isLswt = true;
			}
		}
	}
}
