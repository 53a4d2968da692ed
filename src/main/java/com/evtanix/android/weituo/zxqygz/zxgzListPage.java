/*
 * Query list page that sends table requests through MiddlewareProxy in one of three modes, chosen
 * from the menu item's frame id. parseRuntimeParam must run first, because it sets frameId, pageId
 * and pageType and copies them into the inherited FRAME_ID and PAGE_ID. middlewareRequest then
 * builds either a today-only request or a date-range request, or an empty request for the third
 * mode. refreshTableItems re-requests the visible window while a today-only first-mode list
 * scrolls.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.RuntimeParam;

public class zxgzListPage extends WeiTuoQueryComponentBaseDate {

	public static final int PAGE_WEITUO = 1;
	public static final int PAGE_CHENGJIAO = 2;
	public static final int PAGE_XUNJIA = 3;
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;
    public int frameId = -1;
    public int pageId = -1;
	/**
	 * 当前页面是哪个模块 1：委托查询 2：成交查询 3 询价查询
	 */
	public int pageType;
	
	// 请求的表格头参数
	public static String REQUEST_STRING1 = "reqtype=262144\n"
			+ "ctrlcount=2\n" + 
			"ctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n" + 
			"ctrlid_1=36695\n" + 
			"ctrlvalue_1=%s";

	/**
	 * Carries the same two paging fields as REQUEST_STRING1 but declares four controls, because
	 * callers append BUTTON_REQUEST_1 and BUTTON_REQUEST_2 with the start and end dates as
	 * controls 2 and 3.
	 */
	public static String REQUEST_STRING2 = "reqtype=262144\n"
			+ "ctrlcount=4\n" + 
			"ctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n"	+ 
			"ctrlid_1=36695\n" + 
			"ctrlvalue_1=%s";

	public static final String BUTTON_REQUEST_1 = "\n" + "ctrlid_2=" + 36633 + "\nctrlvalue_2=";
	public static final String BUTTON_REQUEST_2 = "\n" + "ctrlid_3=" + 36634 + "\nctrlvalue_3=";


	public zxgzListPage(Context context) {
		super(context);
	}

	public zxgzListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void middlewareRequest(String startTime, String endTime) {
		// When both dates are today, only the first 20 rows from start 0 are requested. Otherwise
		// the range is appended, giving ...ctrlvalue_1=20 then ctrlid_2=36633,
		// ctrlvalue_2=<start>, ctrlid_3=36634, ctrlvalue_3=<end>.
		if (pageType == PAGE_WEITUO) {
			if (isToday(startTime) && isToday(endTime)) {
				StringBuilder stringBuilder = new StringBuilder(
						String.format(REQUEST_STRING1, 0, 20));
				
				MiddlewareProxy.request(frameId,
						21790,
						getInstanceId(), stringBuilder.toString());
			} else {
				StringBuilder stringBuilder = new StringBuilder(
						String.format(REQUEST_STRING2, 0, 20)).append(
						BUTTON_REQUEST_1).append(startTime).append(
						BUTTON_REQUEST_2).append(endTime);

				MiddlewareProxy
						.request(frameId,
								21801,
								getInstanceId(),
								stringBuilder.toString());
			}
		} else if (pageType == PAGE_CHENGJIAO) {
			if (isToday(startTime) && isToday(endTime)) {
				StringBuilder stringBuilder = new StringBuilder(
						String.format(REQUEST_STRING1, 0, 20));
				MiddlewareProxy.request(frameId,
						21801,
						getInstanceId(), stringBuilder.toString());
			} else {
				StringBuilder stringBuilder = new StringBuilder(
						String.format(REQUEST_STRING2, 0, 20)).append(
						BUTTON_REQUEST_1).append(startTime).append(
						BUTTON_REQUEST_2).append(endTime);

				MiddlewareProxy
						.request(frameId,
								21801,
								getInstanceId(),
								stringBuilder.toString());
			}
		} else if(pageType == PAGE_XUNJIA){
			// The third mode sends no body, only the page id set in parseRuntimeParam; any other
			// pageType value sends nothing at all.
			MiddlewareProxy.request(frameId,
					pageId,
					getInstanceId(), null);
		}

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The date picker and query button are hidden, so the dates later read from wtTimeSetView
		// come from its state after setQueryTime(0).
		wtTimeSetView.setQueryTime(0);
		wtTimeSetView.setVisibility(View.GONE);
		btnCx.setVisibility(View.GONE);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(param != null && param.getValueType() == 5){
			// Value type 5 is taken to carry a MenuListViewWeituo.MenuItemData; any other value
			// object makes this cast throw.
			int frameId = ((MenuListViewWeituo.MenuItemData) param.getValue()).frameId;
			
			// An unlisted frame id leaves frameId, pageId and pageType unchanged, yet they are
			// still copied into FRAME_ID and PAGE_ID below.
			switch (frameId) {
				case 3306:
					this.frameId = 3306;
					pageId = 21790;
					pageType = PAGE_WEITUO;
					break;
				case 3307:
					this.frameId = 3307;
					pageId = 21801;
					pageType = PAGE_CHENGJIAO;
					break;
				case 3358:
					this.frameId = 3358;
					pageId = 21714;
					pageType = PAGE_XUNJIA;
					break;
				default:
					break;
			}
			FRAME_ID = this.frameId;
            PAGE_ID = pageId;
		}
		
	}
	
	@Override
	public void refreshTableItems() {
		String startTime = wtTimeSetView.getBeginTime();
		String endTime = wtTimeSetView.getEndTime();
		// 查询的是当日的
		if (pageType == PAGE_WEITUO && isToday(startTime) && isToday(endTime)) {
			// 只有当前显示的行数和可以显示的行数不相等才去刷新表格
			if (getListView() != null && getModel() != null) {
				// In the test below the && group binds tighter than ||. A request goes out when
				// the list scrolled above the loaded window, or when it scrolled past the window's
				// end while rows exist and more remain.
				int scrollPosition = getListView().getFirstVisiblePosition();
				int lastPosition = getListView().getLastVisiblePosition();
				// 不是最后一屏才去刷新表格
				if (scrollPosition < getModel().getScrollPos()
						|| lastPosition >= getModel().getScrollPos()
								+ getModel().getRows() && getModel().getRows() > 0
								&& lastPosition < getModel().getTotalSize()) {
					// The window is padded by 14 rows on each side, with at least 20 rows. For
					// example, first 30 and last 40 give row 16 and rows 38.
					int row = Math.max(scrollPosition - 14, 0);
					int rows = Math.max(lastPosition - scrollPosition + 28, 20);
					StringBuilder stringBuilder = new StringBuilder(
							String.format(REQUEST_STRING1, row, rows));
					MiddlewareProxy.request(FRAME_ID, PAGE_ID,
							getInstanceId(), stringBuilder.toString());
				}
			}
		} else {
			// Date-range queries and the other two modes fall back to the base class refresh.
			super.refreshTableItems();
		}
	}

}
