/*
 * Runs a date-bounded query page for one of the five frame ids in the parseRuntimeParam switch
 * (3016, 3017, 3021, 3048, 3077), chosen from the menu item passed in at runtime.
 * parseRuntimeParam must run before any request. It fixes frameId and pageId, copies them into
 * FRAME_ID and PAGE_ID, and sets the date range and whether the date controls show.
 * middlewareRequest asks for the first 20 rows, and refreshTableItems asks again for a padded
 * window when scrolling leaves the loaded rows. Both build their payload with getRequestText.
 */
package com.evtanix.android.weituo.jhlc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 聚宝盆委托、成交、流水、提现及分红查询
 */
public class JhlcProductQuery extends WeiTuoQueryComponentBaseDate {

	/**
	 * Stays -1 when the menu frame matches no case, and getTitleStruct then returns null.
	 */
	public int frameId = -1;
	public int pageId = -1;
	public boolean IstimeSelectLayoutShow = false;

	public JhlcProductQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhlcProductQuery(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The default is 0, so the time selector counts as shown unless the function manager
		// returns a non-zero value; only frame 3021 consults the flag.
		int funcID = MiddlewareProxy.getFunctionManager().getFunctionValue("contract_query_time_select",0);
		IstimeSelectLayoutShow = (funcID == 0);
		isLimitDate = true;
	}

	/**
	 * Puts the two date strings under keys 2922 and 2923, then the start row and the row count as
	 * decimal strings under 36694 and 36695.
	 */
	private String getRequestText(String xibdm, String xibsm, int startIndex, int maxCount) {
		RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
		rp.put(2922, xibdm);
		rp.put(2923, xibsm);
		rp.put(36694, "" + startIndex);
		rp.put(36695, "" + maxCount);
		return rp.parseString();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam rp) {
		
		// Only menu-item values (type 5) are handled; any other value leaves the frame, page and
		// dates as they were.
		if (rp == null || rp.getValueType() != 5) {
			return;
		}
		
		MenuListViewWeituo.MenuItemData weituoMenuItem = (MenuListViewWeituo.MenuItemData) rp.getValue();
		int frameId = weituoMenuItem.frameId;
		// For frame 3017 a value of 0 selects setQueryTimeFrom1ToToday instead of setQueryTime;
		// the other ranged frames pass it straight to setQueryTime.
		int currentDay = getResources().getInteger(R.integer.weituo_jhlc_query_day);
	
		switch (frameId) {
		case 3016:
			this.frameId = 3016;
			pageId = 20215;
			break;
		case 3017:
			if (currentDay == 0) {
				wtTimeSetView.setQueryTimeFrom1ToToday();
			}
			this.frameId = 3017;
			pageId = 20216;
			break;
		case 3048:
			this.frameId = 3048;
			pageId = 20272;
			// Frame 3048 always hides the date picker and query button, while 3021 hides them only
			// when the function switch turned the selector off.
			wtTimeSetView.setVisibility(View.GONE);
			btnCx.setVisibility(View.GONE);
			break;
		case 3021:
			this.frameId = 3021;
			pageId = 20223;
			if (!IstimeSelectLayoutShow) {
				wtTimeSetView.setVisibility(View.GONE);
				btnCx.setVisibility(View.GONE);
			}
			
			break;
		case 3077:
			this.frameId = 3077;
			pageId = 20286;
			break;
		default:
			break;
		}

		// Tests the local id from the menu item, so frame 3077 and unmatched ids leave the time
		// view's range untouched.
		if (frameId == 3021
				|| frameId == 3016
				|| frameId == 3048) {
			wtTimeSetView.setQueryTime(currentDay);
		} else if (frameId == 3017) {
			if (currentDay != 0) {
				wtTimeSetView.setQueryTime(currentDay);
			}
		}
		FRAME_ID = this.frameId;
		PAGE_ID = pageId;
	}

	@Override
	public void middlewareRequest(String beginTime, String endTime) {
		// A today-to-today range is sent as two empty dates, in every frame; refreshTableItems
		// does this only for frame 3016.
		if (isToday(beginTime) && isToday(endTime)) {
			MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), getRequestDateInterval("", ""));
		} else {
			MiddlewareProxy.request(FRAME_ID, pageId, getInstanceId(), getRequestDateInterval(beginTime, endTime));
		}
	}

	@Override
	public String getRequestDateInterval(String beginTime, String endTime) {
		// Always the first page: start 0, 20 rows.
		return getRequestText(beginTime, endTime, 0, 20);
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_record_return);
	}
	
	@Override
	public TitleStruct getTitleStruct() {
		String titles = null;
		switch (frameId) {
		case 3016:
			titles = getResources().getString(R.string.jhlc_weituochaxun);
			break;
		case 3017:
			titles = getResources().getString(R.string.jhlc_chengjiaochaxun);
			break;
		case 3021:
			titles = getResources().getString(R.string.jhlc_liushuichaxun);
			break;
		case 3048:
			titles = getResources().getString(R.string.jhlc_withdrawals_query);
			break;
		case 3077:
			titles = getResources().getString(R.string.jhlc_cash_product_fenhong_query_title);
			break;
		default:
			break;
		}
		// Unknown frame ids leave titles null, so no title bar is built.
		if (titles != null && !"".equals(titles)) {
			TitleStruct mTitle = new TitleStruct();
			TextView titleTV = TitleBarViewBuilder.createTitleTextView(getContext(), titles);
			mTitle.setMiddleView((View)titleTV);
			return mTitle;
		}
		return null;
	}

	@Override
	public void refreshTableItems() {
		// With nothing loaded there is no window to compare the scroll position against.
		if (model == null) {
			return;
		}

		int firstItemPosition = listview.getFirstVisiblePosition();
		int lastItemPosition = listview.getLastVisiblePosition();
		// 可见区域已在当前数据范围内时不再请求
		if (firstItemPosition >= model.scrollPos
				&& (lastItemPosition < model.scrollPos + model.rows || model.rows <= 0)) {
			return;
		}

		// Re-requests a window padded by 14 rows above and at least 13 below the visible range,
		// never starting below 0 and never asking for fewer than 20 rows. With rows 30 to 39
		// visible, start is 16 and max is 37.
		int start = Math.max(firstItemPosition - 14, 0);
		int max = Math.max(lastItemPosition - firstItemPosition + 28, 20);

		String beginTime = wtTimeSetView.getBeginTime();
		String endTime = wtTimeSetView.getEndTime();

		// Only frame 3016 swaps a today-to-today range for empty dates; other frames send the
		// dates as shown.
		if (frameId == 3016 && isToday(beginTime) && isToday(endTime)) {
			beginTime = "";
			endTime = "";
		}
		
		// Uses the instance frameId and pageId, which parseRuntimeParam keeps equal to FRAME_ID
		// and PAGE_ID.
		MiddlewareProxy.request(frameId, pageId, getInstanceId(),getRequestText(beginTime, endTime, start, max));
		
	}

}
