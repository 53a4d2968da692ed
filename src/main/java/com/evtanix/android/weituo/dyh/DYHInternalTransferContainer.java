/*
 * Links the query view to the history list when this layout is inflated, and fixes the contract
 * the list implements. The query view receives the history list as its data listener, and its date
 * picker is then given setQueryTime(0). The child ids must exist in the inflated layout for init
 * to find them.
 */
package com.evtanix.android.weituo.dyh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;

public class DYHInternalTransferContainer extends LinearLayout {
	public static final String TAG = "DYHInternalTransferContainer";

	public DYHInternalTransferContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DYHInternalTransferContainer(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		DYHInternalTransferHistory history = (DYHInternalTransferHistory) findViewById(R.id.nbhzls_list);
		DYHInternalTransferQuery query = (DYHInternalTransferQuery) findViewById(R.id.nbhzls);
		// The history list becomes the target that the query view reports its data and dates to.
		query.setDataBackListener(history);
		WTTimeSetView timeSetView = (WTTimeSetView) query.findViewById(R.id.date_time);
        timeSetView.setQueryTime(0);
	}

	/**
	 * Callbacks the query view uses to drive a result list: clear it, set dates, request and
	 * deliver replies.
	 */
	public interface PageDataListener {
		/**
		 * 获得pageId
		 */
		public int getPageId();

		public void notifyRequest();

		/**
		 * 刷新列表
		 */
		public void request();

		/**
		 * 设置返回数据
		 */
		public void setData(StuffBaseStruct obj);

		/**
		 * 设置查询日期
		 * @param beginDate
		 * @param endDate
		 */
		public void setDate(String beginDate, String endDate);
	}
}
