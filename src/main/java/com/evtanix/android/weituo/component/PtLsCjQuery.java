/*
 * Sets up the date-limited query base class with fixed frame and page ids and adds a title-bar
 * refresh button that calls request() again. After inflation, when the function setting
 * history_query_is_limit equals 10000, it turns on the date limit, reading the day count from a
 * string resource and using 30 if that string is not an integer.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class PtLsCjQuery extends WeiTuoQueryComponentBaseDate {
	
	public PtLsCjQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors call init, so the ids are set whichever path creates the view.
		init();
	}

	private void init() {

		this.FRAME_ID = 2611;
		this.PAGE_ID = 20509;
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View view = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
		// The click listener is set only when the builder returns a view, but the result is always
		// set as the right view.
		if(view != null){
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					request();
				}
			});
		}
		titleStruct.setRightView(view);
		return titleStruct;
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// 历史查询是否限制查询天数
		if(MiddlewareProxy.getFunctionManager().getFunctionValue(
				"history_query_is_limit", 0) == 10000){
			isLimitDate = true;
			try {
				limitDays = Integer.parseInt(getResources()
						.getString(R.string.history_quesy_limit_days));
			} catch (Exception e) {
				limitDays = 30;
			}
		} 
	}
	
	public PtLsCjQuery(Context context) {
		super(context);
		init();
	}
}
