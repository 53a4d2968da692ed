/*
 * Shows a date-range query of repurchase records and builds the control-field text sent to the
 * middleware. When both dates are today, requests go to the fixed frame 2984 and page 2008 with
 * only a row offset and count. Otherwise they go to frameId and pageId, which parseRuntimeParam
 * must set first, and the begin and end dates are appended as controls 2 and 3. Each request path
 * refreshes isDay, and later paging requests reuse that flag.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class RePurChaseLSWeiTuoPage extends WeiTuoQueryComponentBaseDate{
	
	/**
	 * Appended after REQUEST_STRING2, whose ctrlcount of 4 counts these two date controls as well
	 * as the row offset and count.
	 */
	public static final String BUTTON_REQUEST_1 = "\nctrlid_2=3619\nctrlvalue_2=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_3=3620\nctrlvalue_3=";
	public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	public static String REQUEST_STRING2 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	/**
	 * Both stay -1 until parseRuntimeParam matches a known menu entry.
	 */
	public int frameId = -1;
	public int pageId = -1;
	public boolean isDay = false;
	
	public RePurChaseLSWeiTuoPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RePurChaseLSWeiTuoPage(Context context) {
		super(context);
	}
	/**
	 * Builds a request window around the visible rows. For example, if rows 30 to 39 are visible,
	 * rowId is max(30-14,0)=16 and count is max(39-30+28,20)=37. With no loaded rows it asks for
	 * 20 rows from 0.
	 */
	private String getRequestText() {
		int rowId = 0;
		int count = 20;
		if (model != null && model.rows > 0) {
			int firstItemId = listview.getFirstVisiblePosition();
			int lastItemId = listview.getLastVisiblePosition();

			rowId = Math.max(firstItemId - 14, 0);
			count = Math.max(lastItemId - firstItemId + 28, 20);
		}
		
		String selectBeginDate =wtTimeSetView.getBeginTime();
		String selectEndDate = wtTimeSetView.getEndTime();

		StringBuilder sb2 = new StringBuilder();
		sb2.append(BUTTON_REQUEST_1).append(selectBeginDate);
		sb2.append(BUTTON_REQUEST_2).append(selectEndDate);
		
		if(isDay){
			return String.format(REQUEST_STRING, rowId + "", count + "");
		}else{
			return String.format(REQUEST_STRING2, rowId + "", count + "")+sb2;
		}
	}
	
	/**
	 * Negative offsets clamp to 0 and negative counts to 20. In day mode sb2 is ignored.
	 */
	private void sendRequest(int rowId, int count,String sb2) {
		rowId = rowId < 0 ? 0 : rowId;
		count = count < 0 ? 20 : count;
		if(isDay){
			String temp = String.format(REQUEST_STRING, rowId + "", count + "");
			MiddlewareProxy.request(2984, 2008, getInstanceId(), temp);
		}else{
			String temp = String.format(REQUEST_STRING2, rowId + "", count + "")+sb2;
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), temp);
		}
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// Frame ids other than these two return a struct with no title.
		if(frameId==2977){
			titleStruct.setTitle(getContext().getResources().getString(R.string.repurchase_title_history_weituo));
		}else if(frameId==3054){
			titleStruct.setTitle(getContext().getResources().getString(R.string.repurchase_title_order_weituo));
		}
		return titleStruct;
	}

	/**
	 * 按所选日期区间请求回购数据
	 */
	@Override
	public void middlewareRequest(String startTime, String endTime) {
		// Recomputed on every call, so the later paging in refreshTableItems uses the same branch
		// as this request.
		isDay = isToday(startTime)&&isToday(endTime);
		if(isDay){
			// Null text sends no row window for the first day-mode request.
			MiddlewareProxy.request(2984, 2008, getInstanceId(), null);
		}else{
			// %s formats the ints, so the first page is offset 0 with 14 rows.
			StringBuilder sb = new StringBuilder(String.format(REQUEST_STRING2, 0, 14));
			sb.append(BUTTON_REQUEST_1).append(startTime);
			sb.append(BUTTON_REQUEST_2).append(endTime);
			MiddlewareProxy.request(frameId,pageId, getInstanceId(),sb.toString());
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The function value 10000 selects query time 0, and any other value selects 7.
		boolean isLimit= (MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_bjhg_lscj_limited",0)==10000);
		if (isLimit){
			wtTimeSetView.setQueryTime(0);
		}else{
			wtTimeSetView.setQueryTime(7);
		}
	}
	@Override
	public void handlerTextData(StuffTextStruct arg0) {
	}
	@Override
	public boolean getBottomVisiable() {
		return false;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only value type 5 is treated as a menu item. Unknown frame ids leave frameId and pageId
		// unchanged.
		if(param!=null && param.getValueType()==5){
			MenuListViewWeituo.MenuItemData item=(MenuListViewWeituo.MenuItemData)param.getValue();
			int stuffId=item.frameId;
			if(stuffId==2977){
				frameId=2977;
				pageId=2040;
			}else if(stuffId==3054){
				frameId=3054;
				pageId=2047;
			}
		}
	}

	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}

		int firstItemId = listview.getFirstVisiblePosition();
		int lastItemId = listview.getLastVisiblePosition();

		// Skips the request while the visible rows lie inside the loaded block from scrollPos to
		// scrollPos+rows. It also skips when no rows are loaded and the list is not scrolled above
		// scrollPos.
		if (firstItemId >= model.scrollPos && (lastItemId < model.scrollPos + model.rows
				|| model.rows <= 0)) {
			return;
		}
		if(isDay){
			MiddlewareProxy.request(2984, 2008, getInstanceId(), getRequestText());
		}else{
			MiddlewareProxy.request(frameId, pageId, getInstanceId(), getRequestText());
		}
		
		
	}
	@Override
	public void onComponentContainerRemove() {
	}
	@Override
	public void onComponentContainerForeground() {
	}
	@Override
	public void onComponentContainerBackground() {
	}
	@Override
	public void request() {
		
		String selectBeginDate = wtTimeSetView.getBeginTime();
		String selectEndDate = wtTimeSetView.getEndTime();
		StringBuilder sb2 = new StringBuilder();
		sb2.append(BUTTON_REQUEST_1).append(selectBeginDate);
		sb2.append(BUTTON_REQUEST_2).append(selectEndDate);
		
		// Reads the dates from the time view rather than from arguments, then uses the same first
		// page of 14 rows as middlewareRequest.
		if(isToday(selectBeginDate)&&isToday(selectEndDate)){
			isDay = true;
		}else{
			isDay = false;
		}
		sendRequest(0, 14, sb2.toString());
	}
}
