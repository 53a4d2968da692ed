/*
 * Queries historical transactions through the middleware, using one request id pair for today and
 * another for a date range. request() reads the begin and end dates from the time view, sets isDay
 * when both are today and sends the first window (start 0, count 20). refreshTableItems requests a
 * new window around the visible rows once scrolling leaves the loaded range, and getRequestText
 * builds that text from the current isDay. middlewareRequest sends the same kind of request from
 * explicit dates without touching isDay.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.TableModel2;

/**
 * 
 * 历史成交
 *
 */
public class TransactionLSWeiTuoPage extends WeiTuoQueryComponentBaseDate
{

	//默认查询
    public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    /**
     * Declares four controls but formats only two. BUTTON_REQUEST_1 and BUTTON_REQUEST_2 append
     * the begin and end dates as controls 2 and 3.
     */
    public static String REQUEST_STRING2 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	
	public static final String BUTTON_REQUEST_1 = "\nctrlid_2=3619\nctrlvalue_2=";
	
	public static final String BUTTON_REQUEST_2 = "\nctrlid_3=3620\nctrlvalue_3=";
	//当日时，界面上的开始与结束时间相同，故以此为区分，需设置不同的查询参数
	public boolean isDay = false;

	public TransactionLSWeiTuoPage(Context context) {
		super(context);
	}
	
	public TransactionLSWeiTuoPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The window starts 14 rows above the first visible row (never below 0) and spans the visible
	 * rows plus 28 (never fewer than 20). For example, first 30 and last 40 give start 16 and
	 * count 38. With no loaded rows it stays at 0 and 20.
	 */
	private String getRequestText(){
		int el = 20;
		int si = 0 ;
		TableModel2 model = this.model;
		if (model != null && model.rows > 0)
		{
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			si = Math.max(firstVisiblePosition - 14, 0);
			el = Math.max(lastVisiblePosition - firstVisiblePosition + 28,
					20);
		}
		if(isDay){
			return String.format(REQUEST_STRING, si, el);
		}else{
			String beginTime = wtTimeSetView.getBeginTime();
			String endTime = wtTimeSetView.getEndTime();
			StringBuilder builder = new StringBuilder(BUTTON_REQUEST_1);
			builder.append(beginTime);
			builder.append(BUTTON_REQUEST_2);
			builder.append(endTime);
			return String.format(REQUEST_STRING2, si, el)+ builder;
		}
	}
	
	  /**
	   * A negative start is clamped to 0 and a negative count falls back to 20. btsearch is
	   * appended only in the range branch.
	   */
	  private void sendRequest(int si,int el, String btsearch) {
	    	if (si < 0) { 
				si = 0;
			}
			if (el < 0) {
				el = 20;
			}
			if(isDay){
				String request = String.format(REQUEST_STRING, si, el);
				MiddlewareProxy.request(2988, 2041, getInstanceId(), request);
			}else{
				String request = String.format(REQUEST_STRING2, si, el)+btsearch;
				MiddlewareProxy.request(2989, 2042, getInstanceId(), request);
			}
	    }


	@Override
	public void middlewareRequest(String beginTime, String endTime) {
		// When both dates are today it sends no request text at all; otherwise it sends the first
		// window of 20 rows together with the two dates.
		if(isToday(beginTime)&&isToday(endTime)){
			MiddlewareProxy.request(2988, 2041, getInstanceId(), null);
			
		}else{
			StringBuilder builder = new StringBuilder(String.format(REQUEST_STRING2, 0, 20));
			builder.append(BUTTON_REQUEST_1);
			builder.append(beginTime);
			builder.append(BUTTON_REQUEST_2);
			builder.append(endTime);
			MiddlewareProxy.request(2989, 2042, getInstanceId(),
					builder.toString());
		}
		
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
        // A configured limit of 10000 sets a query time of 0 on the time view, and any other value
        // sets 7.
        int timeLimit =
                MiddlewareProxy.getFunctionManager().getIntValue("weituo_bjhg_lscj_limited", 0);
		if(timeLimit == 10000){
  		  	wtTimeSetView.setQueryTime(0);
  		}else{
  		  	wtTimeSetView.setQueryTime(7);
  		}
	}
	

	@Override
	public void handlerTextData(StuffTextStruct textData) {
		
	}

	/**
	 * Requests only when the visible rows fall outside the loaded block [scrollPos, scrollPos +
	 * rows). For example, with scrollPos 0 and 20 rows, showing rows 15 to 25 triggers a request
	 * because 25 is at least 20.
	 */
	@Override
	public void refreshTableItems() {
		TableModel2 model = this.model;
		if (model == null)
			return;
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		int lastVisiblePosition = listview.getLastVisiblePosition();
		// 刷新可见的范围不需要申请数据
		int scrollPos = model.scrollPos;
		if (firstVisiblePosition < scrollPos
				|| (lastVisiblePosition >= scrollPos + model.rows
				&& model.rows > 0)) {
			if (isDay) {
				MiddlewareProxy.request(2988, 2041, getInstanceId(),
						getRequestText());
			} else {
				MiddlewareProxy.request(2989, 2042, getInstanceId(),
						getRequestText());
			}
		}
	}

    /**
     * isDay must be set before sendRequest, because both it and later refreshes branch on that
     * flag.
     */
    @Override
    public void request()
    {
    	String beginTime = wtTimeSetView.getBeginTime();
		String endTime = wtTimeSetView.getEndTime();
		StringBuilder builder = new StringBuilder(BUTTON_REQUEST_1);
		builder.append(beginTime);
		builder.append(BUTTON_REQUEST_2);
		builder.append(endTime);
		if(isToday(beginTime)&&isToday(endTime)){
			isDay = true;
		 }else{
			isDay = false;
		 }
        sendRequest(0, 20,builder.toString());
    }

}
