/*
 * Displays internal transfer history as a windowed list query over a date range. setDate stores
 * the range, sending empty strings when both ends are today. getRequestText builds a first
 * request, while refreshTableItems asks for a wider window through getRequestText1 once scrolling
 * moves outside the loaded rows. Replies from setData go to the base receive, and notifyRequest
 * empties the adapter before a new query.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.DateUtil;
import unnamed.StuffBaseStruct;

public class DYHInternalTransferHistory extends WeiTuoQueryComponentBase
		implements DYHInternalTransferContainer.PageDataListener {
	public String mStartDate = "";
	public String mEndDate = "";
	public DYHInternalTransferHistory(Context context) {
		super(context);

	}

	public DYHInternalTransferHistory(Context context, AttributeSet attrs) {

		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Sets the base ids to 2908 and 20017, the same ids used by getPageId and
		// refreshTableItems.
		DRWT_FRAME_ID = 2908;
        DRWT_PAGE_ID = 20017;
	}

	@Override
	public int getPageId() {
		
		return 20017;
	}

	@Override
	public String getRequestText() {
		return "ctrlcount=5\r\n" + "ctrlid_0=36633\r\n" + "ctrlvalue_0="+ mStartDate + "\r\n" 
				+ "ctrlid_1=36634\r\n" + "ctrlvalue_1=" + mEndDate + "\r\n"
				+ "ctrlid_2=36717\r\n" + "ctrlvalue_2=0\r\n" + "ctrlid_3=36694\r\n"
				+ "ctrlvalue_3=0\r\n" + "ctrlid_4=36695\r\n";
	}

	/**
	 * Centres a request window on the visible rows. For example, with first visible 30, last 39
	 * and 10 children, height drops from 14 to 10, so the window starts at 20 and asks for 39 − 30
	 * + 28 = 37 rows. Without loaded rows it asks for rows 0 to 20.
	 */
	private	String getRequestText1() {
		
		int startindex = 0;
		int maxcount = 20;
		String requestText = "";
		if (model != null && model.rows > 0) {
			int start = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			int firrequest = listview.getChildCount();
			int height = 14;
			if (firrequest + height > 20) {
				height = 20 - firrequest;
			}
			startindex = start - height;
			if (startindex < 0) {
				startindex = 0;
			}

			maxcount = end - start + 28;
			if (maxcount < 20) {
				maxcount = 20;
			}
		}
		String reqStr = "ctrlcount=6\r\n" + "ctrlid_0=36633\r\n" + "ctrlvalue_0=" +  mStartDate + "\r\n"
				+ "ctrlid_1=36634\r\n" + "ctrlvalue_1=" + mEndDate + "\r\n"
				+ "ctrlid_2=36717\r\n" + "ctrlvalue_2=0\r\n"
				+ "ctrlid_3=36694\r\n" + "ctrlvalue_3=" + startindex + "\r\n"
				+ "ctrlid_4=36695\r\n" + "ctrlvalue_4=" + maxcount + "\r\n"
				+ "ctrlid_5=36732\r\n" + "ctrlvalue_5=1";

		requestText = reqStr;

		return requestText;
	}

	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}
		int start = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		// Requests only when the view scrolls before the loaded window or past its end. For
		// example, with scrollPos 20 and rows 37, visible rows 15 to 24 trigger a request.
		if (start < model.scrollPos
				|| (end >= model.scrollPos + model.rows && model.rows > 0)) {

			String reqStr = getRequestText1();
			MiddlewareProxy.request(2908, getPageId(),
					getInstanceId(), reqStr);
		}

	}

	@Override
	public void setDate(String beginDate, String endDate) {
		// A range where both ends are today is sent as empty dates; any other range is sent as
		// given.
		if (isToday(beginDate) && isToday(endDate)) {
			mStartDate = "";
			mEndDate = "";
		} else {
			mStartDate  = beginDate;
			mEndDate  = endDate;
		}
	}
	
	private boolean isToday(String date) {
		String today = DateUtil.getToday();
		if (date.equals(today)){
			return true;
		}
		return false;
	}

	@Override
	public void setData(StuffBaseStruct obj) {
		super.receive(obj);

	}
	@Override
    public String getNoDataTipStr() {
		return this.getResources().getString(R.string.no_data_return);
	}

	@Override
	public void notifyRequest() {
		simpleListAdapter.setItems(null);
		simpleListAdapter.notifyDataSetChanged();
	}



}
