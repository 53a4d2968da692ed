/*
 * Shows a margin-trading account summary: it requests a table of figures, turns each returned row
 * into an item, groups the items by ID range into eight sections and rebuilds a list of name/value
 * rows. receive copies the table into a String[][] plus a color array and sends both to a handler
 * on the main looper. On that thread parseViewData clears every list, refills mAllInfoList, splits
 * it into the section lists and redraws mContent. Text replies instead open a tip dialog or
 * trigger a reconnect. mContent is bound in onFinishInflate, and the view must be inflated before
 * data arrives.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleUtils;
import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class RZRQCapitalSynthesizeQuery extends LinearLayout implements Component, DataReceiver, ComponentContainer {
	/**
	 * Bundle key for the per-row color array; receive writes it and the handler reads it back.
	 */
	public static final String HANDLER_DATACOLOR_KEY = "dataColor";
	public static final int HANDLER_RECEIVE_SUCCESS = 1;
	public static final int DATA_ID_VALUE = 99;

	/**
	 * The array order fixes the column order in receive: ID 97 fills column 0 (parsed as the row's
	 * data ID), 98 fills column 1 (name) and 99 fills column 2 (value). Only ID 99 supplies
	 * colors.
	 */
	public static final int[] DATA_IDS = { 97, 98, DATA_ID_VALUE };

	/**
	 * Each section constant is the inclusive lower bound of a half-open range that ends at the
	 * next constant. For example, 3620 is at least 3616 and below 3631, so it lands in the net
	 * capital section.
	 */
	public final static int START_DATA_ID = 3601; // 账号信息
	public final static int NET_CAPITAL_DATA_ID = 3616; // 净资产
	public final static int TOTAL_CAPITAL_DATA_ID = 3631;// 总资产
	public final static int TOTAL_LIABILITY_DATA_ID = 3646;// 总负债
	public final static int TOTAL_PROFIT_AND_LOSS_DATA_ID = 3661;// 总盈亏
	public final static int USED_MARGIN_DATA_ID = 3676;// 已使用保证金
	public final static int CREDIT_LIMIT_DATA_ID = 3691;// 信用额度
	public final static int OTHER_DATA_ID = 3706;// 其他
	public final static int END_DATA_ID = 3720;

	public LinearLayout mContent;

	public List<InfoItem> mAccountInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mNetCapitalInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mTotalCapitalInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mTotalLiabilityInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mTotalProfitAndLossInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mUsedMarginInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mCreditLimitInfoList = new ArrayList<InfoItem>();

	public List<InfoItem> mOtherInfoList = new ArrayList<InfoItem>();

	/**
	 * Holds every parsed row in arrival order before grouping; clearData empties it at the start
	 * of each parse.
	 */
	public List<InfoItem> mAllInfoList = new ArrayList<InfoItem>();

	public LayoutInflater mLayoutInfalter = LayoutInflater.from(getContext());

	public Dialog mDialog = null;
	/**
	 * Bound to the main looper, so parsing and all view changes run on the UI thread whatever
	 * thread calls receive. Only messages with what == 1 and a String[][] payload are handled; the
	 * color array may be missing.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Object object = msg.obj;
				if (object instanceof String[][]) {
					int[] dataColor = null;
					Bundle bundle = msg.getData();
					if (bundle != null) {
						dataColor = BundleUtils.getSafeIntArray(bundle, HANDLER_DATACOLOR_KEY);
					}
					parseViewData((String[][]) object, dataColor);
				}
			}
		};
	};

	public RZRQCapitalSynthesizeQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RZRQCapitalSynthesizeQuery(Context context) {
		super(context);
	}

	/**
	 * 将从表格数据中获取到的信息，存到InfoItem对象中,对象存到自身的list(mAllInfoList)中
	 */
	private void addInfoToList(String[][] infos, int[] dataColor) {
		// The loop index is both the row index and the color index, so a skipped row does not
		// shift colors. If row 2 is skipped, row 3 still reads dataColor[3].
		for (int i = 0; i < infos.length; i++) {
			InfoItem info = new InfoItem();
			String[] item = infos[i];
			// Rows need at least ID, name and value. Rows whose first cell is not numeric are also
			// dropped below.
			if (item.length < 3) {
				continue;
			}
			String dataId = item[0];
			if (StringUtils4.isNumeric(dataId)) {
				info.dataId = Integer.valueOf(dataId);
				info.name = item[1];
				info.value = item[2];
				// When there is no color array, or it is shorter than the row count, the color
				// stays 0.
				if (dataColor != null && i < dataColor.length) {
					info.color = dataColor[i];
				}
			} else {
				continue;
			}
			mAllInfoList.add(info);
		}
	}

	private void clearData() {
		mAllInfoList.clear();
		mAccountInfoList.clear();
		mNetCapitalInfoList.clear();
		mTotalCapitalInfoList.clear();
		mTotalLiabilityInfoList.clear();
		mTotalProfitAndLossInfoList.clear();
		mUsedMarginInfoList.clear();
		mCreditLimitInfoList.clear();
		mOtherInfoList.clear();
	}

	/**
	 * Registers this view on every request and returns the new ID. If the registry queue is full,
	 * it logs the error and returns -1.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.registerInstance(this);
		} catch (QueueFullException e) {
			Logger2.logException(e);
		}
		return instanceId;
	}

	/**
	 * 将全部的信息list根据条件分别分到相应的组
	 */
	private void handleInfoListByDataId() {
		// Items keep their mAllInfoList order inside each section. IDs below 3601 or at 3720 and
		// above are not put in any section.
		for (InfoItem item : mAllInfoList) {
			int dataId = item.dataId;
			if (dataId < START_DATA_ID) {
				continue;
			}
			else if (dataId < NET_CAPITAL_DATA_ID) {
				mAccountInfoList.add(item);
			}
			else if (dataId < TOTAL_CAPITAL_DATA_ID) {
				mNetCapitalInfoList.add(item);
			}
			else if (dataId < TOTAL_LIABILITY_DATA_ID) {
				mTotalCapitalInfoList.add(item);
			}
			else if (dataId < TOTAL_PROFIT_AND_LOSS_DATA_ID) {
				mTotalLiabilityInfoList.add(item);
			}
			else if (dataId < USED_MARGIN_DATA_ID) {
				mTotalProfitAndLossInfoList.add(item);
			}
			else if (dataId < CREDIT_LIMIT_DATA_ID) {
				mUsedMarginInfoList.add(item);
			}
			else if (dataId < OTHER_DATA_ID) {
				mCreditLimitInfoList.add(item);
			}
			else if (dataId < END_DATA_ID) {
				mOtherInfoList.add(item);
			}
		}
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}

	/**
	 * An empty result leaves the previous lists and views untouched. Clearing has to come before
	 * adding, or rows from the last response would be duplicated.
	 */
	private void parseViewData(String[][] rows, int[] dataColor) {
		if (!WeiTuoUtil.isEmptyArray(rows)) {
			clearData();
			addInfoToList(rows, dataColor);
			handleInfoListByDataId();
			upDataView();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct mTitleStruct = new TitleStruct();
		// Square refresh button, with both sides set to titlebar_left_height; tapping it sends a
		// new request.
		LayoutParams lp = new LayoutParams(DimenUtils.INSTANCE.getDimensionPixelSize(getContext(), R.dimen.titlebar_left_height),
				DimenUtils.INSTANCE.getDimensionPixelSize(getContext(), R.dimen.titlebar_left_height));
		View btn = TitleBarViewBuilder.buildImageViewWithParams(getContext(),
				R.drawable.hk_refresh_img, lp);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				request();
			}
		});
		mTitleStruct.setRightView(btn);
		return mTitleStruct;
	}

	/**
	 * 更新界面数据
	 */
	private void upDataView() {
		// All rows are rebuilt from scratch on each update. mContent must already be set by
		// onFinishInflate.
		mContent.removeAllViews();
		// Sections are always drawn in this fixed order, and empty ones are left out.
		if (WeiTuoUtil.sizeOf(mAccountInfoList) > 0) {
			upItemView(mAccountInfoList);
		}
		if (WeiTuoUtil.sizeOf(mNetCapitalInfoList) > 0) {
			upItemView(mNetCapitalInfoList);
		}
		if (WeiTuoUtil.sizeOf(mTotalCapitalInfoList) > 0) {
			upItemView(mTotalCapitalInfoList);
		}
		if (WeiTuoUtil.sizeOf(mTotalLiabilityInfoList) > 0) {
			upItemView(mTotalLiabilityInfoList);
		}
		if (WeiTuoUtil.sizeOf(mTotalProfitAndLossInfoList) > 0) {
			upItemView(mTotalProfitAndLossInfoList);
		}
		if (WeiTuoUtil.sizeOf(mUsedMarginInfoList) > 0) {
			upItemView(mUsedMarginInfoList);
		}
		if (WeiTuoUtil.sizeOf(mCreditLimitInfoList) > 0) {
			upItemView(mCreditLimitInfoList);
		}
		if (WeiTuoUtil.sizeOf(mOtherInfoList) > 0) {
			upItemView(mOtherInfoList);
		}
	}

	/**
	 * 更新条目的信息
	 */
	private void upItemView(List<InfoItem> list) {
		if (list == null) {
			return;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			InfoItem item = list.get(i);
			// Inflated without a parent, so its size comes only from the params passed to addView
			// below.
			RelativeLayout itemView = (RelativeLayout) mLayoutInfalter.inflate(
					R.layout.view_weituo_rzrq_synthesize_query_item_view, null);
			View content = itemView.findViewById(com.evtanix.R.id.content);
			content.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

			TextView name = (TextView) itemView.findViewById(R.id.name);
			name.setText(item.name);
			name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

			TextView value = (TextView) itemView.findViewById(R.id.value);
			value.setText(item.value);
			// The server color for the row is converted to a display color; a default of 0 is
			// passed through the same way.
			value.setTextColor(HexinUtils.getTransformedColor(item.color, getContext()));

			TextView line2 = (TextView) itemView.findViewById(R.id.line2);
			line2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

			LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.rzrq_firstpage_item_height_big));
			// The first row of each section is taller and shows a padded top divider, which leaves
			// a gap between sections.
			if (i == 0) {// 第一行有空行
				lp.height = getResources().getDimensionPixelSize(R.dimen.rzrq_item_height_with_space);
				TextView line1 = (TextView) itemView.findViewById(com.evtanix.R.id.line1);
				line1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
				line1.setVisibility(View.VISIBLE);
				line1.setPadding(0,getResources().getDimensionPixelSize(R.dimen.rzrq_firstpage_item_height_small),0,0);
			}
			mContent.addView(itemView, lp);
		}
	}

	/**
	 * 保存每一条的信息
	 */
	public class InfoItem {
		public int dataId;
		public String name;
		public String value;
		public int color;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// The reference is nulled so that the next showTipsDialog builds a new dialog.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Looks up the row container once; upDataView adds and removes children here.
		mContent = (LinearLayout) findViewById(com.evtanix.R.id.content);
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onRemove() {
		// Pairs with the registration made by getInstanceId on each request.
		InstanceRegistry.unregisterInstance(this);
	}

	/**
	 * 收到主站消息
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof StuffTableStruct) {
			StuffTableStruct result = (StuffTableStruct) data;
			// Builds a row-by-3 grid. Cells are null wherever a column is missing or shorter than
			// the row count.
			int row = result.getRow();
			int col = DATA_IDS.length;
			String[][] values = new String[row][col];
			// Starts as all zeros, one per row, and is replaced by the color array of the value
			// column (ID 99) if the table provides one. Its length may then differ from the row
			// count, which addInfoToList checks.
			int[] dataColor = new int[row];
			for (int i = 0; i < col; i++) {
				int dataId = DATA_IDS[i];
				String[] datas = result.getData(dataId);
				if (datas != null) {
					// Copies up to the smaller of the row count and the column length.
					for (int j = 0; j < row && j < datas.length; j++) {
						values[j][i] = datas[j];
					}
				}
				if (dataId == DATA_ID_VALUE) {
					dataColor = result.getDataColor(dataId);
				}
			}
			Message msg = Message.obtain();
			msg.what = 1;
			Bundle bundle = new Bundle();
			bundle.putIntArray(HANDLER_DATACOLOR_KEY, dataColor);
			msg.setData(bundle);
			msg.obj = values;
			// Hands the grid and colors to the main-thread handler rather than touching views
			// here.
			mHandler.sendMessage(msg);
		}
		else if (data instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) data;
			final String caption = textStruct.getCaption();
			final String content = textStruct.getContent();
			final int id = textStruct.getId();
			// Runs on the UI thread. Message ID 3051 passes the content to the reconnect routine;
			// every other text reply is shown in a dialog.
			post(new Runnable() {
				@Override
				public void run() {
					if (3051 == id) {
						// 断线重连
						MiddlewareProxy.rzrqTryToReconnect(getContext(), content);
					} else {
						showTipsDialog(caption, content);
					}
				}
			});
		}
	}

	/**
	 * 请求数据
	 */
	@Override
	public void request() {
		// Sends the query tagged with this view's registry ID and an empty parameter string.
		MiddlewareProxy.request(2834, 1974,
				getInstanceId(), "");
	}

	public void showTipsDialog(String caption, String content) {
		// Only one dialog is shown at a time; tips that arrive while one is visible are dropped.
		if (mDialog != null && mDialog.isShowing()) {
			return;
		}
		mDialog = DialogFactory.createSingleButtonDialog(getContext(), caption, content, getResources().getString(
				R.string.button_ok));
		if (mDialog == null) {
			return;
		}
		View confirmView = mDialog.findViewById(R.id.ok_btn);
		confirmView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses but keeps the reference; since isShowing is then false, the next tip
				// replaces it.
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public int OnNotifyProcess(String url) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem arg0) {
		return false;
	}

	@Override
	public void unlock() {
	}

}
