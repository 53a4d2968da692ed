/*
 * Lists overdue repurchase records from frame 2973 and page 2009. It starts with 14 rows from row
 * 0 and fetches new windows as the user scrolls past the loaded range. Server text replies are
 * kept in content and shown as a toast.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;

import unnamed.ToastUtil;
import unnamed.MarketListState;

public class RePurChaseOverduePage extends WeiTuoQueryComponentBase {
	public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	public String content;

	public RePurChaseOverduePage(Context context) {
		super(context);
	}

	public RePurChaseOverduePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		DRWT_FRAME_ID = 2973;
		DRWT_PAGE_ID = 2009;
	}

	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	@Override
	public String getRequestText() {
		int marketId = 0;
		int count = 20;
		if (model != null && model.rows > 0) {
			int firstItemId = listview.getFirstVisiblePosition();
			int lastItemId = listview.getLastVisiblePosition();

			// The window spans 14 rows above the first visible row to 14 below the last, with at
			// least 20 rows; visible rows 30 to 40 give start 16 and count 38.
			marketId = Math.max(firstItemId - 14, 0);
			count = Math.max(lastItemId - firstItemId + 28, 20);
		}
		MarketListState marketListState = ((HexinApplication) getContext()
				.getApplicationContext()).getMarketListState();
		// A saved list position other than -1 in the application's market list state replaces the
		// computed start row, while the count is kept.
		if (marketListState != null) {
			int listPosition = marketListState.position;
			if (listPosition != -1) {
				marketId = listPosition;
			}
		}
		return String.format(REQUEST_STRING, marketId + "", count + "");

	}

	@Override
	public void request() {
		MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
				String.format(REQUEST_STRING, 0 + "", 14 + ""));
	}

	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}

		int firstItemId = listview.getFirstVisiblePosition();
		int lastItemId = listview.getLastVisiblePosition();

		// No request is sent while the visible rows stay within the loaded window, or when the
		// model holds no rows and the first visible row is not above scrollPos.
		if (firstItemId >= model.scrollPos
				&& (lastItemId < model.scrollPos + model.rows
				|| model.rows <= 0)) {
			return;
		}
		MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(),
				getRequestText());
	}

	@Override
	public void handlerTextData(StuffTextStruct arg0) {
		content = arg0.getContent();
		ToastUtil.makeText(getContext(), content, 2000, 0).show();
	}

}
