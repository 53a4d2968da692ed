/*
 * Query screen for past fund trades, built on WeiTuoQueryComponentBaseDate. After inflation it
 * sets the base class's frame id, page id and control value to its own, and sets the starting time
 * range according to qsId. middlewareRequest then sends a request for the chosen date range. Text
 * replies are shown in a notice dialog.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.QsInfoManager;
import unnamed.TitleStruct;

/**
 * 开放式基金历史成交
 * 
 */
public class KFSJJlscj extends WeiTuoQueryComponentBaseDate{

	public static final int LISHI_FRAME_ID = 2604;
	public static final int LISHI_PAGE_ID = 2033;
	public KFSJJlscj(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KFSJJlscj(Context context) {
		super(context);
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
	public String getNoDataTipStr() {
		return "没有符合条件的历史成交数据";
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returns null unless qsId is "343".
		TitleStruct ts = null;
		if ("343".equals(QsInfoManager.getInstance().qsId)) {
			ts = new TitleStruct();
			ts.setBackVisible(true);
			// 设置缺省按钮为后退
			ts.setDefaultBack(true);
			ts.setTitle(getResources().getString(R.string.kfsjj_cj_title));
		}
		return ts;
	}
	
	/**
	 * 清空表格数据
	 */
	private void clearTableData(){
		simpleListAdapter.clearData();
	}
	
	@Override
	public void handlerTextData(StuffTextStruct stuffTextStruct) {
		String text = stuffTextStruct.getContent();
		int ctrlType = stuffTextStruct.getId();
		// Id 3005 empties the table before the dialog appears, so old rows are not left under the
		// message.
		if (ctrlType == 3005) {
			clearTableData();
		}
		DialogFactory.createConfirmDialog(
				getContext(),
				getResources().getString(
						com.evtanix.qrcodelib.R.string.revise_notice), text, "确定").show();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// These are set after super.onFinishInflate() returns, so any code the base class runs
		// during inflation still sees the earlier values.
		FRAME_ID = LISHI_FRAME_ID;
		PAGE_ID = LISHI_PAGE_ID;
		REQUEST_CTRL_VALUE="2026";
		String qsId=QsInfoManager.getInstance().qsId;
		// qsId "85" and "15" get a range of 0 through setQueryTime; all other qsIds use
		// setQueryTimetoT(0, 0).
		if ("85".equals(qsId)||"15".equals(qsId)) {
			wtTimeSetView.setQueryTime(0);
		}else{
			wtTimeSetView.setQueryTimetoT(0, 0);
		}
	}
	
}
