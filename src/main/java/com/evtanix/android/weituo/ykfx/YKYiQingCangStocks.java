/*
 * Shows a sortable list of positions loaded by a middleware request, with a footer row giving the
 * statistics period and a no-data panel when the response has no rows. request() sends the query,
 * and parseSuccessExData receives the JSON response. It parses the rows into ItemStockModel, sorts
 * them by the current column and hands them to SimpleAadpter. Header clicks change mSortId and
 * mSortType and re-sort the rows the adapter already holds, without asking the server again. When
 * the account status is "1", a YKQueryJobStatusClient reports through notifyJobStatus, which
 * re-sends the query once the job reports "0". Tapping a row opens another frame with a
 * YKStockInfo built from that row.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CbasTracker;
import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class YKYiQingCangStocks extends YKBasePage implements Component,
		View.OnClickListener, DataReceiver, AdapterView.OnItemClickListener,
		ComponentContainer, YKQueryJobStatusClient.JobStatusNotifier {

	/**
	 * Footer text format; its two positional arguments are mStartDate and mEndDate as set by
	 * parseStocksData.
	 */
	public static final String TJ_TIME_STR = "统计时间：%1$s-%2$s";

	public SimpleAadpter mSimpleAdapter;

	public ListView mListView;

	/**
	 * Field initialisers run after the superclass constructor, which is why getResources() and
	 * getContext() can be called here; the bounds are set later in initView.
	 */
	public Drawable order_desc = getResources().getDrawable(
			ThemeManager.getDrawableRes(getContext(), R.drawable.order_desc));
	public Drawable order_asc = getResources().getDrawable(
			ThemeManager.getDrawableRes(getContext(), R.drawable.order_asc));
	/**
	 * Direction of the active column; each newly chosen column starts at 0, and repeated clicks on
	 * the same column toggle it between 0 and 1.
	 */
	public int mSortType = 0;
	public String mSortId = "qcrq";// "qcrq"清仓日期 "cgts" 持仓天数 "sxyk"隐藏盈亏
									// "ykbl"盈亏比例
	public String mCurrentSortId = "qcrq";
	/**
	 * Starts at -1, a value mSortType never takes, so the first sortStockList call with "qcrq" on
	 * both sides still sorts.
	 */
	public int mCurrentSortType = -1;

	public TextView mQingCangTimeTV;
	public TextView mChiGuDayNumTV;
	public TextView mYingKuiTV;
	public TextView mYingKuiBiLiTV;
	/**
	 * Header that currently carries a sort icon; it starts as the qcrq header, and
	 * changeListHeadView clears its drawable before marking the new one.
	 */
	public TextView mLastSortView;
	/**
	 * Scale read from a string resource and used to shrink the sort icons in initView.
	 */
	public float mDesnity = Float.valueOf(getContext().getResources().getString(
			R.string.img_magnification));

	public View mNoDataLayout;
	public TextView mNoDataTV;
	public TextView mNoDataTimeTV;
	public TextView mNoDataDesTV;

	/**
	 * Values accepted by notifyChangeView; only NODATA and HASDATA change visibility.
	 */
	public static final int DATA_STATUS_NOMORE = 1;
	public static final int DATA_STATUS_NODATA = 2;
	public static final int DATA_STATUS_HASDATA = 3;

	/**
	 * Period of the last response, formatted as "yyyy年MM月"; read by the footer row and the no-data
	 * tip.
	 */
	public String mStartDate;
	public String mEndDate;

	/**
	 * Non-null only while a job-status query started by request() is active; onRemove detaches and
	 * clears it.
	 */
	public YKQueryJobStatusClient mQueryJobStatusClient;
	public AccountCheckInfo mYKAccount;

	public YKYiQingCangStocks(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public YKYiQingCangStocks(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The views must exist before initView looks them up, hence the call after
		// super.onFinishInflate().
		initView();
	}

	private void initView() {
		mSimpleAdapter = new SimpleAadpter();

		mQingCangTimeTV = (TextView) findViewById(R.id.time_tv);
		mQingCangTimeTV.setOnClickListener(this);

		mChiGuDayNumTV = (TextView) findViewById(R.id.daynum_tv);
		mChiGuDayNumTV.setOnClickListener(this);

		mYingKuiTV = (TextView) findViewById(R.id.yingkui_tv);
		mYingKuiTV.setOnClickListener(this);

		mListView = (ListView) findViewById(com.evtanix.biometric.R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mSimpleAdapter);

		mYingKuiBiLiTV = (TextView) findViewById(R.id.yingkui_bili_tv);
		mYingKuiBiLiTV.setOnClickListener(this);

		// Matches the initial mSortId "qcrq", so the first header change clears the qcrq header.
		mLastSortView = mQingCangTimeTV;

		// Each icon's bounds are its minimum size divided by mDesnity: a 30×30 drawable with a
		// value of 1.5 gets 20×20. setCompoundDrawables draws with these bounds, so they must be
		// set before the icons are attached.
		order_asc.setBounds(
				0,
				0,
				(int) (order_asc.getMinimumWidth() / mDesnity),
				(int) (order_asc.getMinimumHeight() / mDesnity));
		order_desc.setBounds(
				0,
				0,
				(int) (order_desc.getMinimumWidth() / mDesnity),
				(int) (order_desc.getMinimumHeight() / mDesnity));

		mNoDataLayout = findViewById(R.id.nodata_layout);
		mNoDataTV = (TextView) findViewById(R.id.nodata_tv);
		mNoDataTimeTV = (TextView) findViewById(R.id.data_time_tip);
		mNoDataDesTV = (TextView) findViewById(R.id.data_default_tip);
		// Its status and start time drive request(), and it is passed to YKManager for the request
		// string and job queries.
		mYKAccount = AccountCheckManager.getInstance().getAccount();
	}

	@Override
	public void onClick(View v) {
		// getCount adds a footer row whenever there are stocks, so it is either 0 or at least 2;
		// below 2 means there is nothing to sort.
		if (mSimpleAdapter == null
				|| mSimpleAdapter.getCount() < 2) {
			return;
		}
		if (v == mChiGuDayNumTV) {
			handleHeadClickEvent("cgts", mChiGuDayNumTV);
		} else if (v == mYingKuiTV) {
			handleHeadClickEvent("sxyk", mYingKuiTV);
		} else if (v == mYingKuiBiLiTV) {
			handleHeadClickEvent("ykbl", mYingKuiBiLiTV);
		} else if (v == mQingCangTimeTV && !"qcrq".equals(mSortId)) {
			// 清仓日期有特殊状态需要处理
			handleHeadClickEvent("qcrq", mQingCangTimeTV);
		}
	}

	/**
	 * @param sortId
	 *            当前的排序字段id
	 * @param view
	 *            当前的listhead textview
	 */
	private void handleHeadClickEvent(String sortId, TextView view) {
		// Switching columns records the old column in mCurrentSortId and starts the new one at 0.
		// Clicking the active column records the old type in mCurrentSortType and flips it.
		// Example from the start: one click on the daynum header gives mCurrentSortId "qcrq",
		// mSortId "cgts", mSortType 0; a second click gives mCurrentSortType 0 and mSortType 1.
		if (!sortId.equals(mSortId)) {
			mCurrentSortId = mSortId;
			mSortId = sortId;
			mSortType = 0;
		} else {
			mCurrentSortType = mSortType;
			mSortType = (mSortType == 0) ? 1
					: 0;
		}
		// The event key is the column id and the direction, e.g. "cgts.1".
		CbasTracker.logCurrentPageEvent(mSortId + "." + mSortType);
		changeListHeadView(view);
		// Icons are updated before sorting; changeSortRequest falls back to request() when the
		// adapter is empty.
		changeSortRequest();
	}

	/**
	 * 设置列头右边的排序图标
	 * 
	 * @param curTextView
	 */
	private void changeListHeadView(TextView curTextView) {
		// 将之前排序的列还原
		mLastSortView.setCompoundDrawables(null, null, null, null);

		// 时间的处理
		if (curTextView == mQingCangTimeTV) {
			// Choosing qcrq restores the default order, so its header shows its own label and no
			// icon. Any other column makes the qcrq header read as a cancel-sort action in blue,
			// which is why onClick accepts a qcrq click only while another column is active.
			mQingCangTimeTV.setText(R.string.wtyk_qingcangriqi);
			mQingCangTimeTV.setTextColor(mTextLightColor);
		} else {// 其它的处理
			if (mSortType == 0) {
				curTextView.setCompoundDrawables(null, null, order_desc, null);
			} else if (mSortType == 1) {
				curTextView.setCompoundDrawables(null, null, order_asc, null);
			}
			mQingCangTimeTV.setText(R.string.wtyk_quxiaopaixu);
			mQingCangTimeTV.setTextColor(mNewBlueColor);
		}

		// 记录当前的textview
		mLastSortView = curTextView;
	}

	/**
	 * 对已有数据排序，无数据时重新请求
	 */
	public void changeSortRequest() {
		// Sorts a copy of the adapter's list and then swaps it in, so the adapter keeps its old
		// list until the sorted one is ready.
		if (mSimpleAdapter != null && mSimpleAdapter.getCount() > 0) {
			ArrayList<ItemStockModel> mlist = new ArrayList<ItemStockModel>();

			mlist.addAll(mSimpleAdapter.getStocksData());
			sortStockList(mlist, mCurrentSortId, mCurrentSortType, mSortId,
					mSortType);

			mSimpleAdapter.setStocksData(mlist);
			mSimpleAdapter.notifyDataSetChanged();
		} else {
			// An empty adapter leaves nothing to re-sort, so the rows are fetched instead;
			// parseSuccessExData then sorts them by the new column.
			request();
		}
	}

	@Override
	public void request() {
		// Once rows are loaded this is a no-op; the title-bar refresh and notifyJobStatus send the
		// same request directly and are not stopped by this check.
		if (mSimpleAdapter != null && mSimpleAdapter.getCount() > 0) {
			return;
		}
		MiddlewareProxy.request(2151,
				1101, getIntanceId(),
				getRequestStr());
		// A status of "1" means the account data is still being prepared. The page then
		// registers for job-status callbacks and shows a loading view until notifyJobStatus
		// reports the job finished.
		if (mYKAccount != null
				&& "1"
						.equals(mYKAccount.status)) {
			mQueryJobStatusClient = YKManager.getInstance()
					.startQueryJobStatus(mYKAccount);
			mQueryJobStatusClient.addNotifyJobStatusInterface(this);

			// The account start time is converted from yyyyMMdd to yyyy/MM/dd for the loading
			// view.
			showLoadingView(DateUtil.formatDate(mYKAccount.startTime,
					"yyyyMMdd", "yyyy/MM/dd"));
		}
	}

	private String getRequestStr() {
		StringBuffer request = new StringBuffer();
		// The request text is a Host line, then YKManager's base parameters for this account, then
		// "&encode=snappy" and a final "flag=post" line.
		request.append("Host=dataserver_qingcangykzb").append("\n");
		request.append(YKManager.getInstance().getRequestBaseStr(mYKAccount));
		request.append("&encode=snappy").append("\nflag=post");
		return request.toString();
	}

	@Override
	public void parseSuccessExData(JSONObject odata) {
		// parseStocksData also refreshes mStartDate and mEndDate, which the footer and the no-data
		// tip read.
		ArrayList<ItemStockModel> list = parseStocksData(odata);
		int size = list.size();
		if (size > 0) {
			// In the initial state (both ids "qcrq", previous type -1, type 0) the list is sorted
			// by qcrq at type 0; after header clicks, fresh data keeps the chosen column and
			// direction.
			sortStockList(list, mCurrentSortId, mCurrentSortType, mSortId,
					mSortType);
			mSimpleAdapter.setStocksData(list);
			mSimpleAdapter.notifyDataSetChanged();

			notifyChangeView(DATA_STATUS_HASDATA, mStartDate, mEndDate);
		} else {
			// Only the no-data panel is shown here; the adapter keeps whatever list it already
			// had.
			notifyChangeView(DATA_STATUS_NODATA, mStartDate, mEndDate);
		}
	}

	/**
	 * 数据解析，读取 startdate、enddate 及 table_data 中每项的
	 * qcrq、jcrq、zqmc、zqdm、cgts、flag、ykbl、sxyk
	 * 
	 * @param jsonData
	 * @return 解析出的股票列表
	 */
	private ArrayList<ItemStockModel> parseStocksData(JSONObject jsonData) {
		// A null object or missing table_data yields an empty list, which parseSuccessExData
		// treats as no data.
		ArrayList<ItemStockModel> list = new ArrayList<ItemStockModel>();
		if (jsonData != null) {
			mStartDate = DateUtil.formatDate(
					jsonData.optString("startdate"), "yyyyMMdd", "yyyy年MM月");
			mEndDate = DateUtil.formatDate(
					jsonData.optString("enddate"), "yyyyMMdd", "yyyy年MM月");
			JSONArray array = jsonData.optJSONArray("table_data");
			if (array != null) {
				int sizes = array.length();
				for (int i = 0; i < sizes; i++) {
					// Entries that are not JSON objects are skipped; missing numeric fields
					// default to 0, so a missing flag counts as good data.
					JSONObject obj = array.optJSONObject(i);
					if (obj != null) {
						ItemStockModel model = new ItemStockModel();
						model.zqdm = obj.optString("zqdm");
						model.zqmc = obj.optString("zqmc");
						model.jcrq = obj.optString("jcrq");
						model.qcrq = obj.optString("qcrq");
						model.cgts = obj.optInt("cgts", 0);
						model.sxyk = obj.optDouble("sxyk", 0);
						model.ykbl = obj.optString("ykbl");
						model.falg = obj.optInt("flag", 0);
						// ykbl is stored as display text ending in "%". Empty becomes "0.00%", and
						// a bare ratio is multiplied by 100, so "0.1234" becomes about 12.34,
						// formatted by mDecimalFormat2, plus "%". hxcompare relies on this form
						// when it strips the "%".
						if (TextUtils.isEmpty(model.ykbl)) {
							model.ykbl = "0.00%";
						} else if (!model.ykbl.endsWith("%")) {
							model.ykbl = mDecimalFormat2.format(Double
									.valueOf(model.ykbl) * 100)
									+ "%";
						}
						list.add(model);
					}
				}
			}
		}
		return list;
	}

	/**
	 * 进入个股页面
	 * 
	 * @param model
	 */
	private void gotoNextPage(ItemStockModel model) {
		String stockName = model.zqmc;
		String stockCode = model.zqdm;
		// Rows without a code open nothing.
		if (!TextUtils.isEmpty(stockCode)) {
			YKStockInfo stockInfo = new YKStockInfo(stockName, stockCode);

			stockInfo.mFuDongYingKui = String
					.valueOf(mDecimalFormat2.format(model.sxyk));
			stockInfo.mFuDongYingKuiBi = model.ykbl;
			stockInfo.mQingCangRiQi = model.qcrq;
			stockInfo.mChiGuTianShu = model.cgts;

			// A non-zero flag marks the row as bad data for the next page, matching the "??" the
			// list shows for it.
			stockInfo.mHasBadData = (model.falg != 0);
			// 跳转到个股页面
			EQAction action = new EQGotoFrameAction(1,
					2152);
			// The RuntimeParam carries the YKStockInfo to the frame the action opens.
			RuntimeParam runtimeParam = new RuntimeParam(
					52, stockInfo);
			action.setParam(runtimeParam);
			MiddlewareProxy.executorAction(action);
		}
	}

	/**
	 * 比较主键排序
	 * 
	 * @param deputyLockId
	 *            原子排列字段
	 * @param preSortType
	 *            原子字段的原大小排列的顺序 0:递减 1:递增
	 * @param mainLockId
	 *            主排字段
	 * @param sortType
	 *            主排字段排列大小顺序 0:递减 1:递增
	 */
	private void sortStockList(ArrayList<ItemStockModel> list,
			String deputyLockId, int preSortType, String mainLockId,
			int sortType) {
		// Sorting is skipped only when both the column and the direction equal the recorded
		// previous ones. Collections.sort is stable, so rows that compare equal keep their current
		// relative order.
		if (!deputyLockId.equals(mainLockId) || preSortType != sortType) {
			Collections.sort(list, new YKBasePage.RowSortComparator(mainLockId, sortType));
		}
	}

	/**
	 * Row model parsed from one table_data entry; hxcompare gives the per-field order used with
	 * YKBasePage.RowSortComparator.
	 */
	public class ItemStockModel extends YKBasePage.DataRow {
		public String zqmc;// ---证券名称
		public String zqdm ;// ---证券代码
		public String jcrq;// ---建仓日期
		public String qcrq ;// ---清仓日期
		public int cgts ;// ---持股天数
		public double sxyk ;// ---隐藏盈亏
		public String ykbl;// ---盈亏比例
		public int falg ;// ---标志位，非0为异常数据

		@Override
		public int hxcompare(YKBasePage.DataRow row, String compareField) {
			// The cast holds because only parseStocksData fills the adapter's list.
			ItemStockModel another = (ItemStockModel) row;
			if (compareField.equals("cgts")) {
				return (this.cgts > another.cgts ? 1 : (this.cgts < another.cgts ? -1 : 0));
			} else if (compareField.equals("sxyk")) {
				return (this.sxyk > another.sxyk ? 1 : (this.sxyk < another.sxyk ? -1 : 0));
			} else if (compareField.equals("ykbl")) {
				String thisValue = this.ykbl;
				String thatValue = another.ykbl;

				// The "%" suffix added by parseStocksData is removed before parsing, so "12.50%"
				// against "-3.00%" compares 12.5 with -3.0 and returns 1.
				if (thisValue.endsWith("%")) {
					thisValue = thisValue.substring(0, thisValue.length() - 1);
				}

				if (thatValue.endsWith("%")) {
					thatValue = thatValue.substring(0, thatValue.length() - 1);
				}
				return (Double.valueOf(thisValue) > Double.valueOf(thatValue) ? 1
						: (Double.valueOf(thisValue) < Double
								.valueOf(thatValue) ? -1 : 0));
			} else if (qcrq != null) {
				return qcrq.compareTo(another.qcrq);
			}
			return 0;
		}

		@Override
		public boolean isBadData() {
			// Same test setItemData uses to show "??".
			return this.falg != 0;
		}
	}
	
    @Override
    public boolean isDataNeedUnPress(){
        return true;
    }

	/**
	 * 数据适配
	 * 
	 */
	public class SimpleAadpter extends BaseAdapter {

		/**
		 * Replaced as a whole by setStocksData; null before the first response, which getCount and
		 * getItem handle.
		 */
		public ArrayList<ItemStockModel> stockList;

		@Override
		public int getCount() {
			// Example: three stocks give a count of 4, the last position being the statistics
			// footer; an empty or null list gives 0 and no footer.
			int count = 0;
			if (stockList != null) {
				count = stockList.size();
			}
			// 有数据时末尾多一行统计说明
			return count > 0 ? (count + 1) : count;
		}

		@Override
		public Object getItem(int arg0) {
			Object object = null;
			// The footer position has no model, so null is returned and onItemClick ignores taps
			// on it.
			if (stockList != null && arg0 < stockList.size()) {
				object = stockList.get(arg0);
			}
			return object;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The footer is a new TextView with no tag each time; if the list later passes it back
			// as convertView, the tag check below inflates a proper row instead of reusing it.
			if (position == stockList.size()) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, getResources()
								.getDimensionPixelSize(
										R.dimen.dragablelist_cell_height));
				TextView comment = new TextView(getContext());
				comment.setGravity(Gravity.CENTER);
				comment.setLayoutParams(params);
				String startDate = mStartDate;
				String endDate = mEndDate;
				Resources res = getResources();
				String string = res.getString(R.string.wtyk_yiqingcangstock_default_tip);
				String timeFormat = String.format(TJ_TIME_STR, startDate, endDate);
				string = timeFormat + "\n" + string;
				comment.setText(string);
				// getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size
				// from being scaled a second time.
				comment.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getContext().getResources().getDimensionPixelSize(
								R.dimen.dragablelist_code_textsize));
				int currentTextColor = mTextLightColor;
				comment.setTextColor(currentTextColor);
				return comment;
			}

			ViewHolder holder;
			// Only rows inflated here carry a ViewHolder tag.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_wtyk_yiqingcang_stock_item, null);
				holder.nameTV = (TextView) convertView.findViewById(R.id.col1_1);
				holder.nameTV.setTextColor(mTextDarkColor);

				holder.dateTV = (TextView) convertView.findViewById(R.id.col1_2);
				holder.dateTV.setTextColor(mTextLightColor);

				holder.cgtsTV = (TextView) convertView.findViewById(R.id.col2);
				holder.cgtsTV.setTextColor(mTextDarkColor);

				holder.sxykTV = (TextView) convertView.findViewById(R.id.col3);
				// Only the value columns get the general text size; their colours are set per row
				// in setItemData because they depend on the sign.
				holder.sxykTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeituoGeneralTextsize);
				holder.ykblTV = (TextView) convertView.findViewById(R.id.col4);
				holder.ykblTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeituoGeneralTextsize);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			setItemData(holder, position);
			// The background is set on every bind, including reused rows.
			int currentRes = mListItemBgRes;
			convertView.setBackgroundResource(currentRes);
			return convertView;
		}

		/**
		 * 数据填充
		 * 
		 * @param holder
		 * @param position
		 */
		private void setItemData(ViewHolder holder, int position) {
			// A position past the data is logged and the row is left unfilled.
			if (position >= stockList.size()) {
				Logger2.error("ykfx_","YKYiQingCangStocks setItemData error positon=" + position);
				return;
			}

			ItemStockModel model = stockList.get(position);
			holder.nameTV.setText(model.zqmc);
			// Bad-data rows show "??" in every value column and use the dark colour instead of the
			// sign colours.
			if (model.falg != 0) {
				holder.dateTV.setText("??");
				holder.cgtsTV.setText("??");
				holder.sxykTV.setText("??");
				holder.ykblTV.setText("??");

				holder.sxykTV.setTextColor(mTextDarkColor);
				holder.ykblTV.setTextColor(mTextDarkColor);
			} else {
				holder.dateTV.setText(DateUtil.formatDate(model.qcrq, "yyyyMMdd", "yyyy-MM-dd"));
				holder.cgtsTV.setText(String.valueOf(model.cgts));
				holder.sxykTV.setText(String.valueOf(mDecimalFormat2
						.format(model.sxyk)));
				holder.ykblTV.setText(model.ykbl);

				// A negative sxyk colours both value columns blue; zero and positive values use
				// red.
				if (model.sxyk < 0) {
					holder.sxykTV.setTextColor(mNewBlueColor);
					holder.ykblTV.setTextColor(mNewBlueColor);
				} else {
					holder.sxykTV.setTextColor(mNewRedColor);
					holder.ykblTV.setTextColor(mNewRedColor);
				}
			}
		}

		/**
		 * 设置数据
		 * 
		 * @param list
		 */
		public void setStocksData(ArrayList<ItemStockModel> list) {
			// Holds the given list itself; callers must call notifyDataSetChanged afterwards, as
			// changeSortRequest and parseSuccessExData do.
			stockList = list;
		}

		/**
		 * 返回数据
		 * 
		 * @return
		 */
		public ArrayList<ItemStockModel> getStocksData() {
			// Returns the live list; changeSortRequest copies it before sorting.
			return stockList;
		}
	}

	/**
	 * Keeps a row's five text views in the row's tag so that reused rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView nameTV;
		public TextView dateTV;
		public TextView cgtsTV;
		public TextView sxykTV;
		public TextView ykblTV;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mSimpleAdapter != null) {
			// getItem returns null for the footer, hence the check below.
			ItemStockModel model = ((ItemStockModel) mSimpleAdapter
					.getItem(position));
			if (model != null) {
				gotoNextPage(model);
			}
		}
	}

	@Override
	public void onForeground() {
		// Theme colours are reapplied each time the page comes to the foreground.
		initTheme();
	}

	/***
	 * 更新主题
	 */
	public void initTheme() {
		int textLightColorSecond = mTextLightColor;
		int textDarkColorSecond = mTextDarkColor;
		int drawableRes = R.drawable.list_item_pressed_bg;
		int divider = R.color.list_divide_color;// 分割线
		int globalBG = R.color.global_bg;

		setBackgroundColor(ThemeManager.getColor(getContext(), globalBG));

		// Keeps the qcrq header blue while another column is sorted, matching the cancel-sort
		// state set by changeListHeadView.
		if (!"qcrq".equals(mSortId)) {
			mQingCangTimeTV.setTextColor(mNewBlueColor);
		} else {
			mQingCangTimeTV.setTextColor(textLightColorSecond);
		}
		mChiGuDayNumTV.setTextColor(textLightColorSecond);
		mYingKuiBiLiTV.setTextColor(textLightColorSecond);
		mYingKuiTV.setTextColor(textLightColorSecond);
		mNoDataTV.setTextColor(textDarkColorSecond);
		
		mNoDataTimeTV.setTextColor(textLightColorSecond);
		mNoDataDesTV.setTextColor(textLightColorSecond);

		findViewById(R.id.head).setBackgroundColor(mTitleBarBgCol);

		findViewById(R.id.slide_0).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_1).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_2).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_3).setBackgroundColor(mDiviserColor);
		findViewById(R.id.slide_4).setBackgroundColor(mDiviserColor);

		if (null != mListView) {
			mListView.setDivider(new ColorDrawable(ThemeManager.getColor(
					getContext(), divider)));
			mListView.setDividerHeight(1);
			mListView.setSelector(ThemeManager.getDrawableRes(getContext(),
					drawableRes));
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		// Removes this page as listener, lets the client clean up, then clears the field; a later
		// request() with status "1" creates a new client.
		if (mQueryJobStatusClient != null) {
			mQueryJobStatusClient.removeNotifyJobStatusInterface();
			mQueryJobStatusClient.onRemove();
			mQueryJobStatusClient = null;
		}
	}

	@Override
	public void notifyJobStatus(String status, String datetime) {
		// Status "0" re-sends the same query and hides the loading view; status "1" and errors
		// hand the account to YKManager.startLoadUserData. Any other status is ignored.
		if ("0".equals(status)) {
			MiddlewareProxy.request(2151,
					1101, getIntanceId(),
					getRequestStr());
			hideLoadingView();
		} else if ("1".equals(status)) {
			YKManager.getInstance().startLoadUserData(mYKAccount);
		}
	}

	@Override
	public void notifyJobStatusError(String errormsg) {
		YKManager.getInstance().startLoadUserData(mYKAccount);
	}

	/**
	 * 根据数据状态切换无数据提示与列表
	 * 
	 * @param status
	 * @param startDate
	 * @param endDate
	 */
	public void notifyChangeView(int status, String startDate, String endDate) {
		// NOMORE and unknown values change nothing.
		switch (status) {
		case DATA_STATUS_NODATA:
			mNoDataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the tip's space in the layout when the period is
			// unknown.
			if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
				mNoDataTimeTV.setVisibility(View.INVISIBLE);
			} else {
				Resources res = getResources();
				String string = res.getString(R.string.wtyk_yiqingcangstock_nomore_data_tip);
				// The tip string is formatted with the start and end dates as its two arguments.
				mNoDataTimeTV.setText(String.format(string, startDate, endDate));
				mNoDataTimeTV.setVisibility(View.VISIBLE);
			}
			break;
		case DATA_STATUS_NOMORE:

			break;
		case DATA_STATUS_HASDATA:
			mNoDataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View imageView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);

		titleStruct.setRightView(imageView);
		
		// The click logs "refresh" and re-sends the query without the empty-adapter check in
		// request(), so a response with rows replaces the current list.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CbasTracker.logCurrentPageEvent("refresh");
				MiddlewareProxy.request(2151,
						1101, getIntanceId(),
						getRequestStr());
			}
		});
		return titleStruct;
	}
}
