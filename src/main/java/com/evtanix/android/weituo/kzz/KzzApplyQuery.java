/*
 * Builds a screen that lists the current account's subscription records and compares the amount
 * won today with the available funds. request() sends a list query built from cached subscription
 * codes and a separate funds query through the inner WeituoAccountCapitalNetwork receiver. The
 * list reply is GBK-encoded JSON parsed into ApplyInfo rows, and the funds reply sets
 * mCanUseMoney; each reply posts its UI update to the view's thread. Two success flags are shared
 * by request(), both receivers and updateTopView, and the funds summary is drawn only once both
 * are set. initView, run from onFinishInflate, must come before any other method touches the views
 * or mCapitalNetwork.
 */
package com.evtanix.android.weituo.kzz;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyStockCache;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.OrderItem;
import unnamed.RequestParamFactory;
import unnamed.ScreenUtils;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ViewHolder;

/**
 * 可转债申购查询
 */

public class KzzApplyQuery extends BaseComponent implements
		ComponentContainer, DataReceiver, View.OnClickListener {

	/**
	 * receive() replaces this list with a freshly parsed one or clears it, and StockApplyAdapter
	 * reads the field on every call, so the adapter always shows the current list.
	 */
	public ArrayList<ApplyInfo> mApplyInfos = new ArrayList<KzzApplyQuery.ApplyInfo>();

	public ListView sevenDaysListView; // 中签列表结果
	public View mTopMyAccountLayout;// 最上层布局
	public TextView mAccountCurrTextView;// 可用资金
	public TextView isEnoughTextView;// 资金是否充足
	public TextView needSupplement;// 不够是否需要转账
	public Button mZhuanZhangBtn;// 转账
	public View mDividerTwo;// 分割线
	public TextView mAccountTextView;// 资金提示
	/**
	 * Evaluated once, when the object is constructed; initThemeView does not refresh it, so
	 * NoDataAdapter keeps this color after a theme change.
	 */
	public int mTextDartColor = ThemeManager.getColor(getContext(),
			R.color.query_text_black);
	public WeituoAccountCapitalNetwork mCapitalNetwork;

	/**
	 * Sum of zqMoney over parsed rows whose zqDate is today's server date; parsing only adds to
	 * it, and only clearData resets it to 0.
	 */
	public float signMoney = 0.0F;// 当日中签金额

	public NoDataAdapter mNoDataAdapter = new NoDataAdapter();
	/**
	 * Set by the funds receiver for any reply type; cleared by clearData and by the transfer
	 * button so that the next request() re-sends only the funds query.
	 */
	public boolean mAccountCapitalRequestSuccess = false;// 标识可用的请求资金已成功
	/**
	 * Set by receive() on any reply to the list query, including one that carries no list data.
	 */
	public boolean mAccountApplyInfoListReqSucc = false;// 标识申购信息列表的请求已成功

	public boolean isSignedToday;// 当日是否有中签的标识
	/**
	 * Derived in updateTopView from mCanUseMoney; a non-numeric or absent value counts as 0.
	 */
	public double zzcValue;// 可用资金
	/**
	 * Raw first value of the available-funds column from the funds reply; stays null until that
	 * reply arrives.
	 */
	public String mCanUseMoney;

	/**
	 * Each array item holds four objects under stockInfo, sgInfo, phInfo and zqInfo; type, date
	 * and msg are read from each of the last three, and money only from zqInfo.
	 */
	public static final String JSONKEY_STOCK_INFO = "stockInfo";
	public static final String JSONKEY_STOCK_CODE = "code";
	public static final String JSONKEY_STOCK_NAME = "name";
	public static final String JSONKEY_STOCK_PRICE = "price";
	public static final String JSONKEY_SG_INFO = "sgInfo";
	public static final String JSONKEY_TYPE = "type";
	public static final String JSONKEY_DATE = "date";
	public static final String JSONKEY_MSG = "msg";
	public static final String JSONKEY_PH_INFO = "phInfo";
	public static final String JSONKEY_ZQ_INFO = "zqInfo";
	public static final String JSONKEY_ZQ_MONEY = "money";

	/**
	 * Pattern passed to formatMoney for every amount shown in the top summary.
	 */
	public static final String FORMATSTYLE = "#0.00";
	/**
	 * Each date format takes the row's date string as its single %s argument in
	 * StockApplyAdapter.getView.
	 */
	public static final String PH_DATE_FORMAT = "配号（%s）：";
	public static final String ZQ_DATE_FORMAT = "中签（%s）：";

	public static final String SG_DATE_FORMAT = "申购（%s）：";

	/**
	 * 可转债申购查询界面，适配器数据
	 */
	public class ApplyInfo {
		/**
		 * The parser uses -1 as the default when a type key is missing. The adapter compares types
		 * only with TYPE_ONE and TYPE_TWO, so any other value takes its fallback branch.
		 */
		public static final int TYPE_INVALID = -1;
		public static final int TYPE_NONE = 0;
		public static final int TYPE_YES = 1;

		public static final int TYPE_ZERO = 0;
		public static final int TYPE_ONE = 1;
		public static final int TYPE_TWO = 2;

		public static final int STATE_ZERO = 0;
		public static final int STATE_ONE = 1;
		public static final int STATE_TWO = 2;

		public String stockCode;// 申购代码
		public String stockName;// 申购名称
		public String stockPrice;// 申购价格

		public int sgType;
		public String sgDate;
		public String sgMsg;

		public int phType;
		public String phDate;
		public String phMsg;

		public int zqType;
		public String zqDate;
		public String zqMsg;
		public String zqMoney;

		/**
		 * optString yields an empty string for a missing key, so rows without a code or price fail
		 * here and are neither listed nor counted toward signMoney.
		 */
		public boolean isValid() {
			return !TextUtils.isEmpty(stockCode)
					&& !TextUtils.isEmpty(stockPrice);
		}
	}

	public KzzApplyQuery(Context context) {
		super(context);
	}

	public KzzApplyQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Resetting both flags makes the next request() take the full path. The list and top layout
	 * stay hidden until updateTopView shows them. mCanUseMoney and zzcValue are left as they are.
	 */
	private void clearData() {
		mAccountApplyInfoListReqSucc = false;
		mAccountCapitalRequestSuccess = false;
		mApplyInfos.clear();
		signMoney = 0;
		isSignedToday = false;
		sevenDaysListView.setVisibility(View.INVISIBLE);
		mTopMyAccountLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Runs after super so the inflated children exist for findViewById.
		initView();
	}

	/**
	 * Reapplies theme colors, then refreshes only the funds summary; updateTopView returns early
	 * unless both replies have arrived.
	 */
	@Override
	public void onForeground() {
		initThemeView();
		updateTopView(true);
	}

	/**
	 * Both this view and the funds receiver register themselves through getInstanceId, so both are
	 * unregistered here.
	 */
	@Override
	public void onRemove() {
		super.onRemove();
		clearData();
		InstanceRegistry.unregister(this);// 从实例id注册表中反注册
		InstanceRegistry.unregister(mCapitalNetwork);// 从实例id注册表中反注册
	}

	/**
	 * Registers the receiver and returns its id. If the registry queue is full, it returns -1, and
	 * that value is passed to the request call unchanged.
	 */
	public int getInstanceId(DataReceiver receiver) {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(receiver);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	/**
	 * Creates mCapitalNetwork, so request() and onRemove depend on inflation having finished
	 * first.
	 */
	private void initView() {
		sevenDaysListView = (ListView) findViewById(com.evtanix.biometric.R.id.listview);
		sevenDaysListView.setDivider(null);

		// 转账按钮
		mZhuanZhangBtn = (Button) findViewById(R.id.zhuanzhangbtn);
		mZhuanZhangBtn.setOnClickListener(this);

		mDividerTwo = findViewById(R.id.dividertwo);

		// 资产文本框
		mAccountTextView = (TextView) findViewById(R.id.myaccountinfo);
		mAccountCurrTextView = (TextView) findViewById(R.id.mycurrentaccount);
		isEnoughTextView = (TextView) findViewById(R.id.isenough);
		needSupplement = (TextView) findViewById(R.id.supplementmoney);

		mTopMyAccountLayout = findViewById(R.id.topmyaccount);

		mCapitalNetwork = new WeituoAccountCapitalNetwork();

	}

	/**
	 * 主题切换
	 */
	private void initThemeView() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.query_recordbg));
		mZhuanZhangBtn.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(), R.drawable.yyb_map_btn_background));
		mAccountCurrTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		mDividerTwo.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.list_divide_color));
		mAccountTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.query_text_black));
		needSupplement.setTextColor(ThemeManager.getColor(getContext(),
				R.color.new_red));
	}

	// ------------返回当天可转债缓存中的已经申购的代码，如果有>1个则用|分割
	// ----------例如123162Y|110003Y|110007Y
	//
	private String getRequestText() {
		// Joins each code with a trailing "Y" and separates the codes with "|". For example, one
		// code "110003" gives "110003Y", and an empty cache gives an empty string.
		StringBuilder builder = new StringBuilder();// 最终发送的字符串

		ArrayList<String> applyCodes = getApplySuccStockCodes();
		final int numList = applyCodes.size();// 一共多个个成功代码
		for (int i = 0; i < numList; i++) {
			// Only the last code omits the separator, so the string never ends with "|".
			if (i != numList - 1) {
				String itemString = applyCodes.get(i) + "Y|";
				builder.append(itemString);
			} else {// 最后一个
				String itemString = applyCodes.get(i) + "Y";
				builder.append(itemString);
			}
		}

		// The joined codes go under key 2091 alongside fixed values; the result is the list-query
		// payload used by request().
		return RequestParamFactory.create().put(2092, "1")
				.put(2091, builder.toString()) // 构造请求串
				.put(2017, "1").put(2018, "1").parseString();
	}

	@Override
	public TitleStruct getTitleStruct() {
		WeituoTitleBuilder titleBuilder = new WeituoTitleBuilder();
		titleBuilder.setTitleText(getContext().getString(
				R.string.kzz_new_stock_query_text));// 标题中心字符串
		titleBuilder.setShowRefreshButton(false);// 不显示刷新按钮
		return titleBuilder.build(getContext());
	}

	/**
	 * With isOnlyAccountUpdate false, the list part is rebuilt with a new adapter; with true, it
	 * is left alone. The funds summary is then filled only when both flags are set.
	 */
	private void updateTopView(boolean isOnlyAccountUpdate) {
		if (!isOnlyAccountUpdate) {
			// An empty list hides the whole top layout and shows NoDataAdapter's single
			// full-height message row instead.
			if (mApplyInfos.isEmpty()) {
				mTopMyAccountLayout.setVisibility(View.GONE);
				mAccountTextView.setText(getResources().getString(
						R.string.kzz_noapply));
				sevenDaysListView.setAdapter(mNoDataAdapter);
				mAccountCurrTextView.setVisibility(View.GONE);
				isEnoughTextView.setVisibility(View.GONE);
				mZhuanZhangBtn.setVisibility(View.GONE);
				mDividerTwo.setVisibility(View.GONE);
			} else {
				mTopMyAccountLayout.setVisibility(View.VISIBLE);
				StockApplyAdapter adapter = new StockApplyAdapter();
				sevenDaysListView.setAdapter(adapter);
			}
			// Shown in both branches, undoing the INVISIBLE set by clearData.
			sevenDaysListView.setVisibility(View.VISIBLE);
		}
		if (!mAccountCapitalRequestSuccess || !mAccountApplyInfoListReqSucc) {
			return;
		}
		if (!isSignedToday) {// 当天没有中签
			mAccountTextView.setText(getResources().getString(
					R.string.kzz_today_nosign));
			mAccountCurrTextView.setVisibility(View.GONE);
			isEnoughTextView.setVisibility(View.GONE);
			mZhuanZhangBtn.setVisibility(View.GONE);
			needSupplement.setVisibility(View.GONE);
			mDividerTwo.setVisibility(View.VISIBLE);

		} else {

			String enoughLogical = getResources().getString(
					R.string.kzz_account_enough_tips,
					formatMoney(signMoney, FORMATSTYLE));
			mAccountTextView.setText(enoughLogical);

			// mCanUseMoney is still null before the funds reply; any non-numeric value is treated
			// as 0.
			zzcValue = StringUtils4.isNumeric(mCanUseMoney) ? Double
					.valueOf(mCanUseMoney) : 0;
			String currentAccount = getResources().getString(
					R.string.kzz_current_account,
					formatMoney(zzcValue, FORMATSTYLE));
			mAccountCurrTextView.setText(currentAccount);
			mAccountCurrTextView.setVisibility(View.VISIBLE);
			isEnoughTextView.setVisibility(View.VISIBLE);

			// Shortfall is today's winning amount minus available funds. For example, 1500 won
			// with 1200 available gives 300: "not enough", the 300.00 shortfall and the transfer
			// button are shown. With 2000 available the result is -500, so "enough" is shown and
			// the button hidden.
			double iapplyMoney = signMoney - zzcValue;
			if (iapplyMoney > 0) {
				isEnoughTextView
						.setTextColor(ThemeManager.getColor(getContext(),
								R.color.new_red));
				isEnoughTextView.setText(getResources().getString(
						R.string.notenough));
				String needLogical = getResources().getString(
						R.string.kzz_need_supplements,
						formatMoney(iapplyMoney, FORMATSTYLE));
				needSupplement.setText(needLogical);
				needSupplement.setVisibility(View.VISIBLE);
				mDividerTwo.setVisibility(View.VISIBLE);
				mZhuanZhangBtn.setVisibility(View.VISIBLE);
			} else {
				isEnoughTextView.setTextColor(ThemeManager.getColor(
						getContext(), R.color.query_text_blue));
				isEnoughTextView
						.setText(getResources().getString(R.string.enough));
				mZhuanZhangBtn.setVisibility(View.GONE);
				needSupplement.setVisibility(View.GONE);
				mDividerTwo.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Creates a new formatter for each call.
	 */
	public String formatMoney(double money, String style) {
		DecimalFormat format = new DecimalFormat(style);
		return format.format(money);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * The four sub-objects are read with getJSONObject, so an item missing any of them throws. The
	 * catch sits outside the loop, so rows parsed before the failing item are kept and later items
	 * are dropped. Inner fields use opt calls, so missing fields become empty strings or -1. As a
	 * side effect, this sets isSignedToday and adds to signMoney without resetting them.
	 */
	public ArrayList<ApplyInfo> parseTableSructToApplyInfoArr(String table) {
		ArrayList<ApplyInfo> applyInfoArr = new ArrayList<KzzApplyQuery.ApplyInfo>();
		if (!TextUtils.isEmpty(table)) {
			try {
				JSONArray array = new JSONArray(table);
				final int count = array.length();
				for (int i = 0; i < count; i++) {
					JSONObject itemObject = array.getJSONObject(i);
					ApplyInfo applyInfo = new ApplyInfo();
					JSONObject stockInfo = itemObject
							.getJSONObject(JSONKEY_STOCK_INFO);
					JSONObject sgInfo = itemObject.getJSONObject(JSONKEY_SG_INFO);
					JSONObject phInfo = itemObject.getJSONObject(JSONKEY_PH_INFO);
					JSONObject zqInfo = itemObject.getJSONObject(JSONKEY_ZQ_INFO);

					applyInfo.stockCode = stockInfo.optString(JSONKEY_STOCK_CODE);
					applyInfo.stockName = stockInfo.optString(JSONKEY_STOCK_NAME);
					applyInfo.stockPrice = stockInfo
							.optString(JSONKEY_STOCK_PRICE);

					applyInfo.sgType = sgInfo.optInt(JSONKEY_TYPE, -1);
					applyInfo.sgDate = sgInfo.optString(JSONKEY_DATE);
					applyInfo.sgMsg = sgInfo.optString(JSONKEY_MSG);

					applyInfo.phType = phInfo.optInt(JSONKEY_TYPE, -1);
					applyInfo.phDate = phInfo.optString(JSONKEY_DATE);
					applyInfo.phMsg = phInfo.optString(JSONKEY_MSG);

					applyInfo.zqType = zqInfo.optInt(JSONKEY_TYPE, -1);
					applyInfo.zqDate = zqInfo.optString(JSONKEY_DATE);
					applyInfo.zqMsg = zqInfo.optString(JSONKEY_MSG);
					applyInfo.zqMoney = zqInfo.optString(JSONKEY_ZQ_MONEY);
					if (applyInfo.isValid()) {
						applyInfoArr.add(applyInfo);
						// Today's server date formatted as MM-dd; zqDate must use that exact form
						// to match.
						String currentdateString = WeituoDateTimeManager
								.getInstance().formatServerTime("MM-dd");
						if (TextUtils.equals(applyInfo.zqDate, currentdateString)
								&& StringUtils4.isNumeric(applyInfo.zqMoney)) {
							isSignedToday = true;
							// For example, two rows dated today with money "1000.5" and "499.5"
							// add 1500.0 to signMoney.
							signMoney += Float.parseFloat(applyInfo.zqMoney);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return applyInfoArr;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		mAccountApplyInfoListReqSucc = true;
		// 数据包:StuffResourceStruct时,数据解析处理
		if (data instanceof StuffResourceStruct) {
			byte byteBuffer[] = ((StuffResourceStruct) data).getBuffer();
			try {
				final String dataString = new String(byteBuffer, "gbk");
				Logger2.log("KzzCommUtil", "query receive = " + dataString);
				final ArrayList<ApplyInfo> applyInfos = parseTableSructToApplyInfoArr(dataString);
				post(new Runnable() {
					@Override
					public void run() {
						// The list is swapped inside the posted runnable, so the adapter's data
						// changes on the view's thread.
						mApplyInfos = applyInfos;
						updateTopView(false);
					}
				});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 其他数据包时，清空列表并刷新
		else {
			post(new Runnable() {
				@Override
				public void run() {
					mApplyInfos.clear();
					updateTopView(false);
				}
			});
		}
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * Opens another frame through the middleware action with fixed ids, and drops the funds flag
	 * so the next request() refetches only funds.
	 */
	@Override
	public void onClick(View view) {
		if (view == mZhuanZhangBtn) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2621));// 进入资金划转
			mAccountCapitalRequestSuccess = false;
		}
	}

	/**
	 * If both replies have arrived, nothing is sent. If only the list reply has arrived, the funds
	 * query is sent at once. In every other case, including funds done but list not, all state is
	 * reset and both queries are buffered.
	 */
	@Override
	public void request() {
		if (mAccountApplyInfoListReqSucc && mAccountCapitalRequestSuccess) {// 两个包已经请求过
			return;
		} else if (!mAccountCapitalRequestSuccess && mAccountApplyInfoListReqSucc) {// 只是资金请求未成功
			mCapitalNetwork.requestDirect();
		} else {
			clearData();
			MiddlewareProxy.clearRequestPageList();
			String applySuccStockCodes = getRequestText();
			MiddlewareProxy.addRequestToBuffer(3058, 22521,
					getInstanceId(this), applySuccStockCodes);
			mCapitalNetwork.request();
		}
	}

	/**
	 * A null cache yields an empty list. Codes are kept in cache order, duplicates included, for
	 * items whose status is 2 and whose code is non-null.
	 */
	public ArrayList<String> getApplySuccStockCodes() {
		ArrayList<OrderItem> currentAccountApplies = ApplyStockCache
				.getInstance().getCurrentAccountApplies();
		ArrayList<String> applySuccStockCodes = new ArrayList<String>();// 存放申购成功的证券代码
		int currentAccountAppliesSize = currentAccountApplies != null ? currentAccountApplies.size()
				: 0;
		for (int i = 0; i < currentAccountAppliesSize; i++) {
			OrderItem applyItem = currentAccountApplies.get(i);
			// 申购成功的情况
			if (2 == applyItem.status) {
				String stockCode = applyItem.stockCode;
				if (stockCode != null) {
					applySuccStockCodes.add(stockCode);
				}
			}
		}
		return applySuccStockCodes;
	}

	/**
	 * Reads mApplyInfos directly on each call; a new instance is set on the list at every list
	 * refresh.
	 */
	public class StockApplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mApplyInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mApplyInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Colors are reapplied on every bind, and each branch below sets the color, text and
			// visibility of every view it touches, so a reused row keeps nothing from its previous
			// binding.
			ApplyInfo applyInfo = mApplyInfos.get(arg0);
			ViewHolder viewHolder = ViewHolder.obtain(getContext(), arg1, arg2,
					R.layout.apply_item);
			viewHolder.getItemView().setBackgroundColor(
					ThemeManager.getColor(getContext(),
							R.color.mgkh_query_result_bg));
			viewHolder.setBackgroundColor2(
					R.id.listview_divider,
					ThemeManager.getColor(getContext(),
							R.color.list_divide_color));
			viewHolder.setBackgroundColor2(
					R.id.listview_dividertwo,
					ThemeManager.getColor(getContext(),
							R.color.list_divide_color));
			viewHolder.setTextColor2(R.id.tvstock_name, ThemeManager.getColor(
					getContext(), R.color.query_text_black));
			viewHolder.setTextColor2(R.id.tvstock_code, ThemeManager.getColor(
					getContext(), R.color.query_text_black));
			viewHolder.setTextColor2(R.id.applypricetips, ThemeManager
					.getColor(getContext(), R.color.query_text_black));
			viewHolder.setTextColor2(R.id.applyprice, ThemeManager.getColor(
					getContext(), R.color.query_text_black));

			viewHolder.setTextColor2(R.id.tvshengou_info, ThemeManager
					.getColor(getContext(), R.color.blue_textcolor));
			viewHolder.setTextColor2(R.id.tvshengou_date, ThemeManager
					.getColor(getContext(), R.color.blue_textcolor));

			viewHolder.setVisibility2(R.id.applyhelp_surrond, View.GONE);
			viewHolder.setVisibility2(R.id.attachhelp_surrond, View.GONE);

			viewHolder
					.setBackgroundResource3(R.id.attachhelpimageview,
							ThemeManager.getDrawableRes(getContext(),
									R.drawable.question_xmlbg));
			viewHolder.setBackgroundResource3(R.id.helpimageview,
					ThemeManager.getDrawableRes(getContext(),
							R.drawable.question_xmlbg));
			viewHolder.setBackgroundColor2(
					R.id.listviewheader,
					ThemeManager.getColor(getContext(),
							R.color.query_recordbg));
			viewHolder.setBackgroundColor2(R.id.dividerbottom, ThemeManager
					.getColor(getContext(), R.color.list_divide_color));

			if (applyInfo != null) {
				viewHolder.setText2(R.id.tvstock_name, applyInfo.stockName);
				viewHolder.setText2(R.id.tvstock_code, applyInfo.stockCode);
				viewHolder.setText2(R.id.applyprice, applyInfo.stockPrice);
				// The subscription help icon is hidden only for TYPE_ONE and shown for every other
				// value, including -1.
				viewHolder
						.setVisibility2(
								R.id.helpimageview,
								(ApplyInfo.TYPE_ONE == applyInfo.sgType) ? View.GONE
										: View.VISIBLE);
				// 申购部分
				viewHolder.setText2(
						R.id.tvshengou_date,
						String.format(KzzApplyQuery.SG_DATE_FORMAT,
								applyInfo.sgDate));
				viewHolder.setText2(R.id.tvshengou_info, applyInfo.sgMsg);
				// 配号部分
				if (ApplyInfo.TYPE_ONE == applyInfo.phType) {
					viewHolder.setTextColor2(R.id.tvpeihao,
							ThemeManager.getColor(getContext(),
									R.color.blue_textcolor));
					viewHolder.setTextColor2(R.id.tvpeihao_date,
							ThemeManager.getColor(getContext(),
									R.color.blue_textcolor));
					viewHolder.setVisibility2(R.id.attachhelpimageview,
							View.GONE);

					viewHolder.setText2(
							R.id.tvpeihao_date,
							String.format(KzzApplyQuery.PH_DATE_FORMAT,
									applyInfo.phDate));
					viewHolder.setVisibility2(R.id.tvpeihao_date, View.VISIBLE);
				} else if (ApplyInfo.TYPE_TWO == applyInfo.phType) {
					viewHolder.setTextColor2(R.id.tvpeihao, ThemeManager
							.getColor(getContext(), R.color.query_text_black));
					viewHolder.setTextColor2(R.id.tvpeihao_date, ThemeManager
							.getColor(getContext(), R.color.query_text_black));
					viewHolder.setVisibility2(R.id.attachhelpimageview,
							View.VISIBLE);

					viewHolder.setText2(R.id.tvpeihao_date, "");
					// INVISIBLE rather than GONE, so the blank date still keeps its space in the
					// row.
					viewHolder.setVisibility2(R.id.tvpeihao_date, View.INVISIBLE);

				} else { // 其他
					viewHolder.setTextColor2(R.id.tvpeihao, ThemeManager
							.getColor(getContext(), R.color.query_text_black));
					viewHolder.setTextColor2(R.id.tvpeihao_date, ThemeManager
							.getColor(getContext(), R.color.query_text_black));
					viewHolder.setVisibility2(R.id.attachhelpimageview,
							View.GONE);

					viewHolder.setText2(R.id.tvpeihao_date, "");
					viewHolder.setVisibility2(R.id.tvpeihao_date, View.INVISIBLE);
				}
				viewHolder.setText2(R.id.tvpeihao, applyInfo.phMsg);

				// 中签部分
				if (ApplyInfo.TYPE_ONE == applyInfo.zqType) {
					viewHolder.setTextColor2(R.id.tvstock_sign,
							ThemeManager.getColor(getContext(),
									R.color.new_red));
					viewHolder.setTextColor2(R.id.tvstock_sign_value,
							ThemeManager.getColor(getContext(),
									R.color.new_red));
					viewHolder.setText2(
							R.id.tvstock_sign,
							String.format(KzzApplyQuery.ZQ_DATE_FORMAT,
									applyInfo.zqDate));
					viewHolder.setVisibility2(R.id.tvstock_sign, View.VISIBLE);
				} else if (ApplyInfo.TYPE_TWO == applyInfo.zqType) {
					viewHolder.setTextColor2(R.id.tvstock_sign,
							ThemeManager.getColor(getContext(),
									R.color.blue_textcolor));
					viewHolder.setTextColor2(R.id.tvstock_sign_value,
							ThemeManager.getColor(getContext(),
									R.color.blue_textcolor));
					viewHolder.setText2(
							R.id.tvstock_sign,
							String.format(KzzApplyQuery.ZQ_DATE_FORMAT,
									applyInfo.zqDate));
					viewHolder.setVisibility2(R.id.tvstock_sign, View.VISIBLE);
				} else { // 其他
					viewHolder.setTextColor2(R.id.tvstock_sign, ThemeManager
							.getColor(getContext(), R.color.query_text_black));
					viewHolder.setTextColor2(R.id.tvstock_sign_value,
							ThemeManager.getColor(getContext(),
									R.color.query_text_black));
					viewHolder.setText2(R.id.tvstock_sign, "");
					viewHolder.setVisibility2(R.id.tvstock_sign, View.INVISIBLE);
				}
				viewHolder.setText2(R.id.tvstock_sign_value, applyInfo.zqMsg);
			}
			return viewHolder.getItemView();
		}

	}

	/**
	 * listview无数据时，显示空内容的布局
	 */
	public class NoDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			float height = getResources().getDimension(
					R.dimen.weituo_title_bar_height);
			float top = getResources().getDimension(
					com.weldera.R.dimen.titlebar_height);
			// Row height is the visible height minus the status bar and both title-bar heights.
			// For example, 1920 - 60 - 96 - 120 gives 1644 px.
			int screenHeight = (int) (ScreenUtils.getVisibleHeight()
					- StatusBarUtils.getStatusBarHeight() - height - top);
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
			TextView textView = new TextView(getContext());
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(layoutParams);
			textView.setTextColor(mTextDartColor);
			float textSize = getResources().getDimension(
					R.dimen.weituo_font_size_smallest);
			textView.setTextSize(textSize);
			textView.setText(R.string.kzz_noapply);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
					.getResources().getDimensionPixelSize(
							R.dimen.dragablelist_stockname_textsize));
			return textView;
		}
	}

	/**
	 * A separate receiver keeps the funds reply apart from the list reply in the outer receive();
	 * it writes to the outer view's fields.
	 */
	public class WeituoAccountCapitalNetwork implements DataReceiver {
		public static final int PAGE_ID = 1807;
		/**
		 * Column id looked up in the funds reply table.
		 */
		public int CAN_USE_MONEY_ID = 36625;// 可用资金

		@Override
		public void receive(final StuffBaseStruct info) {
			// Set for any reply type, so a non-table reply still counts as done but leaves
			// mCanUseMoney unchanged.
			mAccountCapitalRequestSuccess = true;
			if (info instanceof StuffTableStruct) {
				showDataToView((StuffTableStruct) info);
			}
		}

		/**
		 * Sends the funds query at once, whereas request() only adds it to the buffer next to the
		 * list query. Each call registers a new instance id through getInstanceId.
		 */
		public void requestDirect() {
			MiddlewareProxy.request(3058, PAGE_ID, getInstanceId(this),
					"reqctrl=2012");
		}

		@Override
		public void request() {

			MiddlewareProxy.addRequestToBuffer(3058, PAGE_ID,
					getInstanceId(this), "reqctrl=2012");
		}

		/**
		 * Only the first value of the column is used, and the summary refresh is posted only when
		 * that column has at least one value.
		 */
		private void showDataToView(StuffTableStruct struct) {
			if (struct != null) {
				String[] mAvailableMoney = struct.getData(CAN_USE_MONEY_ID);
				if (mAvailableMoney != null && mAvailableMoney.length > 0) {
					mCanUseMoney = (mAvailableMoney[0]);
					post(new Runnable() {
						@Override
						public void run() {
							updateTopView(true);
						}
					});
				}
			}
		}
	}
}
