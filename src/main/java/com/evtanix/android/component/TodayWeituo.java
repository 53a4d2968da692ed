/*
 * Hosts a list page for today's entrusted orders, with query ids that depend on a page type read
 * from layout attributes. Type 1 selects page 20109 and any other type selects 20506, both under
 * frame 2610. onFinishInflate wires the back and sync buttons and configures the list once, and
 * the sync button repeats the same configure call through refreshRequest.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.CurveAttrs;
import unnamed.RequestSender;

public class TodayWeituo extends LinearLayout implements View.OnClickListener {

	public final static int PUTONG_WEITUO_PAGE = 0;// 普通股票当日委托页面
	public final static int SANBAN_WEITUO_PAGE = 1;// 新三板当日委托页面

	public final static int FRAMEID = 2610;
	// 三班的当日委托查询页面号。
	public final static int SANBAN_PAGEID = 20109;
	// 普通的当日委托查询页面号
	public final static int PAGEID = 20506;
	public final static String TAG = "TodayWeituo";

	/**
	 * Only the two-argument constructor reads this from XML; a view built from code alone keeps
	 * type 0.
	 */
	private int pageType = PUTONG_WEITUO_PAGE;

	public TodayWeituo(Context context) {
		super(context);
	}

	public TodayWeituo(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				CurveAttrs.PAGE_TYPE_ATTRS);
		// Reads the first attribute of the page-type set, defaulting to 0 when it is absent.
		pageType = tArray.getInt(0, 0);
		tArray.recycle();
	}

	public void init(Context context, AttributeSet attrs) {

	}

	/*
	 * UI区域
	 */
	private Button confirmButton;// 同步ok按钮
	private ListBase pageList;
	private Button backButton;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 返回
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		// The list is configured only after inflation because it is a child view found by id.
		pageList = (ListBase) findViewById(R.id.page_list_base);
		if (pageType == SANBAN_WEITUO_PAGE) {
			pageList.configure(FRAMEID, SANBAN_PAGEID, 0, null);
		} else {
			pageList.configure(FRAMEID, PAGEID, 0, null);
		}

		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new TodayWeituoConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here; the sync button has its own listener.
		if (v == backButton) {
			BackEvent event = new BackEvent(1);
			RequestSender.sendEvent(event);
		}

	}

	public void refreshRequest() {
		if (pageType == SANBAN_WEITUO_PAGE) {
			pageList.configure(FRAMEID, SANBAN_PAGEID, 0, null);
		} else {
			pageList.configure(FRAMEID, PAGEID, 0, null);
		}
	}

	/**
	 * 同步按钮：重新请求当日委托列表
	 */
	private static class TodayWeituoConfirmListener implements View.OnClickListener {
		private final TodayWeituo page;

		TodayWeituoConfirmListener(TodayWeituo page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			page.refreshRequest();
		}
	}
}
