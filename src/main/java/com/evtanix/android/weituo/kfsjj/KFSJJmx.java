/*
 * Fund statement-detail query screen, built on WeiTuoQueryComponentBaseDate. onFinishInflate sets
 * its frame and page ids. When kfsjj_dqlc_layout_model is 10000, it also hides the date picker and
 * the query button. middlewareRequest sends no parameters when both dates are today; otherwise it
 * sends a two-control string built from the constants.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

/**
 * 开放式基金对账明细
 * 
 */
public class KFSJJmx extends WeiTuoQueryComponentBaseDate {

	/**
	 * For a start S and an end E, the request reads
	 * "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=S\nctrlid_1=3620\nctrlvalue_1=E". Because the dates
	 * are appended as they are, they must not contain line breaks.
	 */
	public static final String BUTTON_REQUEST_1 = "ctrlcount=2\nctrlid_0=3619\nctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=3620\nctrlvalue_1=";

	public KFSJJmx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KFSJJmx(Context context) {
		super(context);
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		String title = getResources().getString(R.string.kfsjj_title_kshmx);
		// The title is set only when the resource string is non-empty, and the back button is
		// shown in every case.
		if (title != null && !"".equals(title)) {
			ts.setTitle(title);
		}
		// 显示返回按钮
		ts.setBackVisible(true);
		return ts;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FRAME_ID = 2648;
		PAGE_ID = 20117;
		if(MiddlewareProxy.getFunctionManager().getFunctionValue("kfsjj_dqlc_layout_model", 0)==10000){
			wtTimeSetView.setVisibility(View.GONE);
			btnCx.setVisibility(View.GONE);
		}
	}

	@Override
	public void middlewareRequest(String startDate, String endDate) {
		if (isToday(startDate) && isToday(endDate)) {
			// Here a null parameter string is sent, not an interval built from empty strings as in
			// the other query screens.
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), null);
		} else {
			StringBuffer sb = new StringBuffer(BUTTON_REQUEST_1);
			sb.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
					sb.toString());
		}
	}
}
