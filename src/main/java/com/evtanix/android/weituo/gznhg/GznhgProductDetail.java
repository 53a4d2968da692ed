/*
 * Shows the detail page for one government-bond reverse repo product: a switchable curve chart,
 * rate and settlement-date facts, and buttons that jump to other frames. Inflation runs init and
 * then initTheme. After that, the hosting controller drives the page through onPageFinishInflate,
 * onComponentContainerForeground, onComponentContainerBackground and onComponentContainerRemove.
 * On foreground the stock info is taken from the current curve view, and two inner DataReceiver
 * clients request quote data and settlement dates; their replies are posted back onto the text
 * views. A popup of four periods feeds changeCurveView, which swaps cached CurveSurfaceView
 * instances inside graphWrapper and re-registers the shown one with the controller. mStockInfo,
 * mSurfaceView, mCacheViews and mSubSelectedIndex are the state these paths share.
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.curve.view.CurveColorView;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.GzKlineGraph;
import com.evtanix.android.component.curve.view.GznhgCurveColorView;
import com.evtanix.android.component.curve.view.GznhgKlineVerticalPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGznhgStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.CurveViewFactory;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 国债逆回购产品详情页面
 */
public class GznhgProductDetail extends LinearLayout implements ComponentContainer, View.OnClickListener, PopupWindow.OnDismissListener{
	/**
	 * Sentinel for mSubSelectedIndex before any curve is selected; it has the same value as
	 * ITEM_INDEX_INVALID, so both read as none.
	 */
	public final static int INVALID_ID = -1;
	public final static int ITEM_INDEX_INVALID = -1;
	/**
	 * Period indexes used by the popup and changeCurveView, which maps them to curve view types: 1
	 * to 0, 2 to 1, 3 to 3, 4 to 4 and 5 to 2.
	 */
	public final static int ITEM_INDEX_TODAY = 1;
	public final static int ITEM_INDEX_ONE_WEEK = 2;
	public final static int ITEM_INDEX_HALF_YEAR = 3;
	public final static int ITEM_INDEX_ONE_YEAR = 4;
	public final static int ITEM_INDEX_ONE_MONEY = 5;
	/**
	 * Compared with mStockInfo.mMarket in onComponentContainerForeground; any other value,
	 * including MARKET_SH, takes the else branch.
	 */
	public final static String MARKET_SZ = "35";
	public final static String MARKET_SH = "19";
	/**
	 * Column ids read from the StuffTableStruct reply in StockInfoClient.receive; only the first
	 * row of each column is used.
	 */
	public final static int GUZHAI_HQ_STOCK_CODE_ID = 4;
	public final static int GUZHAI_HQ_STOCK_NAME_ID = 55;
	public final static int GUZHAI_HQ_STOCK_PRICE_ID = 10;
	/**
	 * The control id written into ZiJinUseDateClient.requestParm.
	 */
	public final static int GUZHAI_STOCK_CODE = 2102;
	public final static int GUZHAI_STOCK_NAME = 2103;
	//资金使用日期
	public final static int GUZHAI_ZIJIN_SHOUYI_DATE_ID = 3037;
	/**
	 * Control ids whose contents ZiJinUseDateClient.receive parses as yyyyMMdd dates.
	 */
	public final static int GUZHAI_KEYONG_DATE_ID = 3038;
	public final static int GUZHAI_KEQU_DATE_ID = 3039;
	public final static int GUZHAI_TODAY_ID = 3040;
	public final static int GUZHAI_SHOUCIJIAOSHOURI_DATE_ID=3042;
	public final static int WEITUO_NEW_ANNUALYIELD_ID = 2127;
	
	/**
	 * Curve view currently inside graphWrapper and registered with mUIController; changeCurveView
	 * replaces it and can leave it null if the factory returned none.
	 */
	public CurveSurfaceView mSurfaceView;
	public Button instantBuy;
	public TextView currentFenshiName;
	public ImageView arrowImage;
	/**
	 * Filled once from the first curve view on foreground, then used by both request clients, the
	 * curve components and the buy and quote actions.
	 */
	public EQBasicStockInfo mStockInfo;
	public HXUIController mUIController;
	public RelativeLayout switchButton;
	/**
	 * Built by createDaysWindowView each time the popup is opened while not showing; its dismissal
	 * calls back onDismiss.
	 */
	public PopupWindow mSubItemsWindow;
	public StockInfoClient stockInfoClient;
	public LinearLayout graphWrapper;
	public TextView hqBtn;
	/**
	 * Placeholder shown for a missing price; it is read from application resources when the class
	 * is initialized, so HexinApplication must be available by then.
	 */
	public static  final String DEFAULT_STR = HexinApplication.getHxApplication().getResources().getString(R.string.default_str);
	public TextView productName;
	public TextView productCode;
	public TextView actualIncome;//实际利息
	public TextView riskLevel;
	public TextView purchaseAmount;
	public TextView lacProfit;
	public TextView lacProfitTitle;
	public TextView buySucessDate;
	public TextView moneyAvailableDate;
	public TextView moneyDrawDate;
	public TextView interestDateDes;
	public TextView interestBetweenDes;
	public TextView moneyAvailableDes;
	public TextView investmentAmountTitle;
	public TextView investmentAmountValue;
	public TextView feeRateTitle;
	public TextView feeRateValue;
	public TextView buyTimeTitle;
	public TextView buyTimeValue1;
	public TextView buyTimeValue2;
	public TextView moneyBackTitle;
	public TextView moneyBackValue;
	public TextView instructionsTitle ;
	//曲线顶部的头部视图
	public CurveColorView colorView;
	//缓存已创建的曲线界面
	public Map<Integer, CurveSurfaceView> mCacheViews = new HashMap<Integer, CurveSurfaceView>(3);
	/**
	 * Written only through setSubItemOpenStatus, which also swaps the arrow image to match.
	 */
	public boolean isSubItemOpen = false;
	/**
	 * Resolved from the theme in init: index 0 holds the down arrow and index 1 the up arrow.
	 */
	public int[] ivArrowRes = { 0, 0 };
	public int mSubSelectedIndex = INVALID_ID;// 当前选中的子菜单项
	/**
	 * Created in init and released only in onComponentContainerRemove, unlike stockInfoClient,
	 * which is also released on background.
	 */
	public ZiJinUseDateClient ziJinUseDateClient;
	
	/**
	 * The constructors only pass through to LinearLayout; child views are bound later, in
	 * onFinishInflate.
	 */
	public GznhgProductDetail(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GznhgProductDetail(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GznhgProductDetail(Context context) {
		super(context);
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * Builds the title bar: a middle view holding the product name and code, and a right text view
	 * whose click runs EQGotoFrameAction(1, 4647). createMidView assigns productName and
	 * productCode here, so those fields stay null until this method has run.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		View myOrderView = TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(R.string.jh_gznhg_my_order_title), 3,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 4647));
					}
				});
		titleStruct.setMiddleView(createMidView());
		// Wrap-content size with a dp_15 right margin for the right-hand text view.
		LayoutParams controller_layexut = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		controller_layexut.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
		myOrderView.setLayoutParams(controller_layexut);
		titleStruct.setRightView(myOrderView);
		return titleStruct;
	}
	
	/**
	 * Inflates the middle layout with no parent and keeps its two text views;
	 * onComponentContainerForeground and StockInfoClient write into them.
	 */
	private View createMidView() {
		View midView = LayoutInflater.from(getContext()).inflate(R.layout.gznhg_detail_title_bar_middle_view, null);
		productName = (TextView) midView.findViewById(R.id.product_name);
		productCode = (TextView) midView.findViewById(R.id.product_code);
		return midView;
	}
	
	/**
	 * Binds child views, creates the first curve view as type 0 and creates both request clients.
	 * It runs from onFinishInflate, so findViewById can see the inflated children.
	 */
	private void init() {
		instantBuy = (Button) findViewById(R.id.instant_buy);
		currentFenshiName = (TextView) findViewById(R.id.fenshi_name);
		switchButton = (RelativeLayout) findViewById(R.id.dropdown_arrow);
		arrowImage = (ImageView) findViewById(R.id.up_down_arrow);
		hqBtn = (TextView) findViewById(R.id.hq_btn);
		actualIncome = (TextView) findViewById(R.id.actual_income_value);
		riskLevel = (TextView) findViewById(R.id.risk_level);
		purchaseAmount = (TextView) findViewById(R.id.purchase_amount);
		lacProfit = (TextView) findViewById(R.id.lac_profit);
		lacProfitTitle = (TextView) findViewById(R.id.lac_profit_title);
		buySucessDate = (TextView) findViewById(R.id.buy_sucess_date);
		moneyAvailableDate = (TextView) findViewById(R.id.money_available_date);
		moneyDrawDate = (TextView) findViewById(R.id.money_draw_date);
		interestDateDes = (TextView) findViewById(R.id.interest_date_des);
		interestBetweenDes = (TextView) findViewById(R.id.interest_between_des);
		moneyAvailableDes = (TextView) findViewById(R.id.money_available_des);
		investmentAmountTitle = (TextView) findViewById(R.id.investment_amount_title);
		investmentAmountValue = (TextView) findViewById(R.id.investment_amount_value);
		feeRateTitle = (TextView) findViewById(R.id.fee_rate_title);
		feeRateValue = (TextView) findViewById(R.id.fee_rate_value);
		buyTimeTitle = (TextView) findViewById(R.id.buy_time_title);
		buyTimeValue1 = (TextView) findViewById(R.id.buy_time_value1);
		buyTimeValue2 = (TextView) findViewById(R.id.buy_time_value2);
		moneyBackTitle = (TextView) findViewById(R.id.money_back_title);
		moneyBackValue = (TextView) findViewById(R.id.money_back_value);
		instructionsTitle = (TextView) findViewById(R.id.instructions_title);
		graphWrapper = (LinearLayout) findViewById(R.id.graph_wrapper);
		// Type 0 is cached under key 0 and marks the today item as selected. If the factory
		// returns null, nothing is added and mSubSelectedIndex stays INVALID_ID, so any later
		// popup choice starts a switch.
		mSurfaceView = CurveViewFactory.createCurveView(getContext(), 0);
		if (mSurfaceView != null){
			graphWrapper.addView(mSurfaceView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mCacheViews.put(0, mSurfaceView);
			mSubSelectedIndex = ITEM_INDEX_TODAY;
		}
		colorView = (CurveColorView) findViewById(R.id.top_curve_view);
		// Type 0 selects the header style for the first curve view; initCurveHeader does nothing
		// if either view is missing.
		initCurveHeader(0);
		ivArrowRes[0] = ThemeManager.getDrawableRes(getContext(),
		        R.drawable.land_curve_page_arrow_down);
		ivArrowRes[1] = ThemeManager.getDrawableRes(getContext(),
		        R.drawable.land_curve_page_arrow_up);
		// A single onClick handles all three views and tells them apart by identity.
		switchButton.setOnClickListener(this);
		instantBuy.setOnClickListener(this);
		hqBtn.setOnClickListener(this);
		stockInfoClient = new StockInfoClient();
		ziJinUseDateClient = new ZiJinUseDateClient();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must come first, because initTheme colors fields such as investmentAmountTitle that
		// init assigns.
		init();
		initTheme();
	}

	/**
	 * Applies theme colors and drawables to the page, looking most views up by id again instead of
	 * through the fields.
	 */
	private void initTheme () {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		findViewById(R.id.top_area).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		findViewById(R.id.transaction_info_area).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		findViewById(R.id.instant_buy).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
		findViewById(R.id.dropdown_arrow).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		findViewById(R.id.look_hq_area).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		findViewById(R.id.investment_instructions_area).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		findViewById(R.id.red_vertical_line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray));
		findViewById(R.id.red_vertical_line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_gray));
		((TextView)findViewById(R.id.actual_income_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.actual_income_value)).setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_product_list_rate_color));
		((TextView)findViewById(R.id.percent_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_product_list_rate_color));
		((TextView)findViewById(R.id.risk_level_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.risk_level)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.purchase_amount_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.purchase_amount)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.lac_profit_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.lac_profit)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.transaction_info)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.buy_sucess)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.money_available)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.money_draw)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.buy_sucess_date)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.money_available_date)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.money_draw_date)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.interest_date_des)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.interest_between_des)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.money_available_des)).setTextColor(ThemeManager.getColor(getContext(), R.color.modify_pwd_save_notice_color));
		((TextView)findViewById(R.id.fenshi_name)).setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		((TextView)findViewById(R.id.fenshi_tip)).setTextColor(ThemeManager.getColor(getContext(), R.color.dxjl_cursor_center));
		((TextView)findViewById(R.id.hq_btn)).setTextColor(ThemeManager.getColor(getContext(), R.color.jh_gznhg_fenshi_hq_btn_text_color));
		((ImageView)findViewById(R.id.up_down_arrow)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.land_curve_page_arrow_down));
		investmentAmountTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		feeRateTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		buyTimeTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		moneyBackTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		buyTimeValue2.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
		investmentAmountValue.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		feeRateValue.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		buyTimeValue1.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		moneyBackValue.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
		instructionsTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.user_center_dark_text));
	}
	
	/**
	 * Attaches colorView to mSurfaceView as its head view and cursor listener, but only when
	 * colorView is a GznhgCurveColorView. Type 1 is used for GznhgKlineVerticalPage and type 0 for
	 * every other curve view.
	 */
	private void initCurveHeader(int type) {
		if (colorView != null && mSurfaceView != null) {
			if (colorView instanceof GznhgCurveColorView) {
				((GznhgCurveColorView)colorView).setViewType(type);
				mSurfaceView.setFenshiHeadView(colorView);
				mSurfaceView.setOnCursorVisibleListener(colorView);
			}
		}
	}
	
	/**
	 * Stores the controller that changeCurveView uses to remove and add curve components; it must
	 * be set before any period switch.
	 */
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		mUIController = controller;
	}

	/**
	 * Builds a new popup with the four period entries, themed text and divider colors, and a
	 * shared click listener. Dismissal is reported to this view through onDismiss.
	 */
	private void createDaysWindowView() {
		mSubItemsWindow = new PopupWindow(getContext());
		mSubItemsWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		mSubItemsWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		// A focusable, outside-touchable popup with a transparent background closes on a tap
		// outside it, which then fires onDismiss.
		mSubItemsWindow.setFocusable(true);
		mSubItemsWindow.setOutsideTouchable(true);
		mSubItemsWindow.setBackgroundDrawable(new ColorDrawable(0));
		View view = LayoutInflater.from(getContext()).inflate(R.layout.gznhg_fenshi_subitem,
		        null);
		TextView dayFenshiView = (TextView) view.findViewById(R.id.today);
		TextView weekKlineView = (TextView) view.findViewById(R.id.one_week);
		TextView halfYearView = (TextView) view.findViewById(R.id.half_year);
		TextView yearAvgKlineView = (TextView) view.findViewById(R.id.one_year);
		TextView tvDivider1 = (TextView) view.findViewById(R.id.tv_divider_1);
		TextView tvDivider2 = (TextView) view.findViewById(R.id.tv_divider_2);
		TextView tvDivider3 = (TextView) view.findViewById(R.id.tv_divider_3);
		int textColor = ThemeManager.getColor(getContext(),
		        R.color.land_curve_minutesk_item_text_color);
		dayFenshiView.setTextColor(textColor);
		weekKlineView.setTextColor(textColor);
		halfYearView.setTextColor(textColor);
		yearAvgKlineView.setTextColor(textColor);
		dayFenshiView.setOnClickListener(FenSwitchClickListener);
		weekKlineView.setOnClickListener(FenSwitchClickListener);
		halfYearView.setOnClickListener(FenSwitchClickListener);
		yearAvgKlineView.setOnClickListener(FenSwitchClickListener);
		int lineColor = ThemeManager.getColor(getContext(), R.color.land_curve_item_divider_color);
		tvDivider1.setBackgroundColor(lineColor);
		tvDivider2.setBackgroundColor(lineColor);
		tvDivider3.setBackgroundColor(lineColor);
		view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.lgt_comment_bg));
		mSubItemsWindow.setContentView(view);
		mSubItemsWindow.setOnDismissListener(this);
	}

	/**
	 * Handles a period tap: the tapped label is copied into currentFenshiName, the view id is
	 * mapped to an item index, the curve is switched and the popup is closed. An unknown id keeps
	 * the current index, which changeCurveView then ignores.
	 */
	public OnClickListener FenSwitchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v instanceof TextView) {
				currentFenshiName.setText(((TextView)v).getText());
			}
			int cId = v.getId();
			int selectItem = mSubSelectedIndex;
			if (cId == R.id.today) {
				selectItem = ITEM_INDEX_TODAY;
			} else if (cId == R.id.one_week) {
				selectItem = ITEM_INDEX_ONE_WEEK;
			} else if (cId == R.id.half_year) {
				selectItem = ITEM_INDEX_HALF_YEAR;
			} else if (cId == R.id.one_year) {
				selectItem = ITEM_INDEX_ONE_YEAR;
			}
			changeCurveView(selectItem);
			if (mSubItemsWindow != null) {
				mSubItemsWindow.dismiss();
			}
		}
	};
	
	/**
	 * Swaps the shown curve for the chosen period. Example: ITEM_INDEX_HALF_YEAR gives view type 3
	 * with interval HALF_YEAR. If key 3 is missing from mCacheViews, the factory builds a view and
	 * caches it. The old view is then removed from the controller, graphWrapper is emptied and
	 * refilled, and the new view is added with the stock info. Periods other than half year and
	 * year keep the MONTH interval.
	 */
	private void changeCurveView(int item) {
		// Choosing the period that is already shown does nothing.
		if (item == mSubSelectedIndex) {
			return;
		}
		GzKlineGraph.TimeInterVal datainterval = GzKlineGraph.TimeInterVal.MONTH;
		int viewType = ITEM_INDEX_INVALID;
		switch (item) {
			case ITEM_INDEX_TODAY:
				viewType = 0;
				break;
			case ITEM_INDEX_ONE_WEEK:
				viewType = 1;
				break;
			case ITEM_INDEX_HALF_YEAR:
				viewType = 3;
				datainterval = GzKlineGraph.TimeInterVal.HALF_YEAR;
				break;
			case ITEM_INDEX_ONE_YEAR:
				viewType = 4;
				datainterval = GzKlineGraph.TimeInterVal.YEAR;
				break;
			case ITEM_INDEX_ONE_MONEY:
				viewType = 2;
				break;
		}
		CurveSurfaceView newSurfaceView = null;
		// Views are cached per view type, so returning to a period reuses the view built earlier
		// instead of asking the factory again.
		if (mCacheViews.containsKey(viewType)) {
			newSurfaceView = mCacheViews.get(viewType);
		} else {
			if (viewType != ITEM_INDEX_INVALID) {
				newSurfaceView = CurveViewFactory.createCurveView(getContext(), viewType);
				mCacheViews.put(viewType, newSurfaceView);
			}
		}
		// The old view is detached from the controller before the new one is attached.
		if (mSurfaceView != null) {
			mUIController.removeComponent(mSurfaceView);
		}
		// The layout is changed only when the view object actually differs.
		if (mSurfaceView  != newSurfaceView) {
			graphWrapper.removeAllViews();
			graphWrapper.addView(newSurfaceView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mSurfaceView = newSurfaceView;
		}
		// If no view exists, mSubSelectedIndex keeps its previous value.
		if (mSurfaceView != null) {
			mSubSelectedIndex = item;
			// Only GznhgKlineVerticalPage receives the interval chosen in the switch above.
			if (mSurfaceView instanceof GznhgKlineVerticalPage) {
				((GznhgKlineVerticalPage)mSurfaceView).setInterVal(datainterval);
				initCurveHeader(1); //如果是K线第二面，修改colorview的样式
			} else {
				initCurveHeader(0);
			}
			// The view is registered with the current mStockInfo, which is still null before the
			// first foreground that finds a stock.
			EQGotoParam param = new EQGotoParam(1, mStockInfo);
			mUIController.addComponent(mSurfaceView, param);
		}
	}
	
	/**
	 * Rebuilds the popup whenever it is not showing, anchors it under switchButton and marks it
	 * open.
	 */
	public void showSubItems() {
		if (mSubItemsWindow == null || !mSubItemsWindow.isShowing()) {
			createDaysWindowView();
		}
		mSubItemsWindow.showAsDropDown(switchButton, 0, 0);
		setSubItemOpenStatus(true);
	}
	
	/**
	 * Shows arrow index 0 while the popup is open and index 1 while it is closed.
	 */
	public void setSubItemOpenStatus(boolean isOpen) {
		isSubItemOpen = isOpen;
		if (isSubItemOpen) {
			arrowImage.setImageResource(ivArrowRes[0]);
		} else {
			arrowImage.setImageResource(ivArrowRes[1]);
		}
	}
	
	/**
	 * The buy and quote buttons each jump to a frame and carry mStockInfo in a RuntimeParam;
	 * switchButton opens the period popup instead.
	 */
	@Override
	public void onClick(View v) {
		if (v == instantBuy) {
			EQAction action = new EQGotoFrameAction(1, 4626);
			action.setParam(new RuntimeParam(1, mStockInfo));
			MiddlewareProxy.executorAction(action);
		} else if (v == switchButton) {
			showSubItems();
		} else if (v == hqBtn) {
			EQGotoFrameAction action = new EQGotoFrameAction(1, 2384);
			action.setParam(new RuntimeParam(1, mStockInfo));
			// Only the quote jump sets the flag to go back to the last tab.
			action.setGoback2LastTab(true);
			MiddlewareProxy.executorAction(action);
		}
	}

	/**
	 * Releases the quote client when the page goes to the background; requestData builds a new one
	 * on the next foreground. The date client is kept.
	 */
	@Override
	public void onComponentContainerBackground() {
		if (stockInfoClient != null) {
			stockInfoClient.onRemove();
			stockInfoClient = null;
		}
	}

	/**
	 * Runs each time the page comes to the front. The first time a stock is found, it is read from
	 * the current curve view and the fixed texts are filled. Every run that has a stock then sets
	 * the title name and sends both requests.
	 */
	@Override
	public void onComponentContainerForeground() {
		if (mSurfaceView != null && mStockInfo == null) {
			mStockInfo = mSurfaceView.getStockInfo();
			if (mStockInfo != null) {
				riskLevel.setText(getResources().getString(R.string.jh_gzhng_low_risk_level_text));
				// The minimum unit, profit title and investment amount texts differ between
				// MARKET_SZ and every other market.
				if (MARKET_SZ.equals(mStockInfo.mMarket)) {//深圳
					purchaseAmount.setText(getResources().getString(R.string.jh_gzhng_sz_min_unit));
					lacProfitTitle.setText(R.string.jh_gznhg_yiqian_daoqi_profit_title);
					investmentAmountValue.setText(getResources().getString(R.string.jh_weituo_fristpage_investment_amount_yiqian_value));
				} else {//上海
					purchaseAmount.setText(getResources().getString(R.string.jh_gzhng_sh_min_unit));
					lacProfitTitle.setText(R.string.jh_gznhg_shiwan_daoqi_profit_title);
					investmentAmountValue.setText(getResources().getString(R.string.jh_weituo_fristpage_investment_amount_shiwan_value));
				}
				// Profit is shown only when the info is an EQGznhgStockInfo, with the yuan unit
				// appended.
				if (mStockInfo instanceof EQGznhgStockInfo) {
					lacProfit.setText(((EQGznhgStockInfo)mStockInfo).profit + "元");
				}
			} 
		}
		// This depends on getTitleStruct having already created productName.
		if (mStockInfo != null) {
			productName.setText(mStockInfo.mStockName);
			requestData();
		}
	}

	/**
	 * 请求资金使用日期及行情数据
	 */
	private void requestData() {
		// stockInfoClient is null after a background pass, so it is rebuilt here; the date request
		// is sent before the quote request.
		if (stockInfoClient == null) {
			stockInfoClient = new StockInfoClient();
		}
		ziJinUseDateClient.request();
		stockInfoClient.request();
	}
	
	/**
	 * Tears the page down: every cached curve view gets onRemove, the shown view's refresh
	 * reference is cleared, and both clients unregister and are dropped.
	 */
	@Override
	public void onComponentContainerRemove() {
		if (mCacheViews != null) {
			for (CurveSurfaceView view : mCacheViews.values()) {
				view.onRemove();
			}
		}
		if (mSurfaceView != null) {
			mSurfaceView.addRefreshViewReference(null);
		}
		if (stockInfoClient != null) {
			stockInfoClient.onRemove();
			stockInfoClient = null;
		}
		if (ziJinUseDateClient != null) {
			ziJinUseDateClient.onRemove();
			ziJinUseDateClient = null;
		}
	}

	/**
	 * When the popup closes, by a choice or an outside tap, the arrow switches to its closed
	 * image.
	 */
	@Override
	public void onDismiss() {
		setSubItemOpenStatus(false);
	}

	public CurveSurfaceView getCurfaceView() {
		return mSurfaceView;
	}
	
	public EQBasicStockInfo getStockInfo() {
		return mStockInfo;
	}
	
	/**
	 * Requests quote data for mStockInfo and writes the name, code and price into the title and
	 * rate views.
	 */
	public class StockInfoClient implements DataReceiver {
		/**
		 * Builds the request body, or returns empty text when there is no code. Example: code C
		 * with a valid market M gives "\r\nstockcode=C\r\nmarketcode=M".
		 */
		private String getRequestText() {
			if (mStockInfo == null || TextUtils.isEmpty(mStockInfo.mStockCode)) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			sb.append("\r\nstockcode=").append(mStockInfo.mStockCode);
			if (mStockInfo.isMarketIdValiable()) {
				sb.append("\r\nmarketcode=").append(mStockInfo.mMarket);
			}
			return sb.toString();
		}
		
		/**
		 * Registers this receiver with InstanceRegistry to get the id sent with the request; if
		 * QueueFullException is thrown, the trace is printed and 0 is used instead.
		 */
		private int getInstanceId() {
			int id = 0;
			try {
				id = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return id;
		}
		
		/**
		 * Unregisters from InstanceRegistry; the container calls this on background and on
		 * removal.
		 */
		public void onRemove() {
			InstanceRegistry.unregister(this);
		}
		
		@Override
		public void request() {
			if (mStockInfo != null) {
				String text = getRequestText();
				MiddlewareProxy.addRequestToBuffer(2384, 1269, getInstanceId(), text);
				MiddlewareProxy.requestFlush(true);
			}
		}
		
		@Override
		public void receive(final StuffBaseStruct struct) {
			if (struct instanceof StuffTableStruct) {
				final StuffTableStruct tableStruct = (StuffTableStruct) struct;
				// post queues the text updates onto the view's UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						String stockCodeValue = "";
						// Each column contributes its first row; a missing or empty column leaves
						// the code and name as empty text and the price as null.
						String[] stockCodes = tableStruct.getData(GUZHAI_HQ_STOCK_CODE_ID);
						if (stockCodes != null && stockCodes.length != 0) {
							stockCodeValue = stockCodes[0];
						}
						String stockName = "";
						String[] stockNames = tableStruct.getData(GUZHAI_HQ_STOCK_NAME_ID);
						if (stockNames != null && stockNames.length != 0) {
							stockName = stockNames[0];
						}
						
						String stockPrice = null;
						String[] stockPrices = tableStruct.getData(GUZHAI_HQ_STOCK_PRICE_ID);
						if (stockPrices != null && stockPrices.length != 0) {
							stockPrice = stockPrices[0];
						}
						// A null or empty price shows DEFAULT_STR both in the rate view and inside
						// the interest description.
						actualIncome.setText(TextUtils.isEmpty(stockPrice) ? DEFAULT_STR : stockPrice);
						interestBetweenDes.setText(String.format(getResources().getString(R.string.jh_gznhg_interest_between_des_format),
								TextUtils.isEmpty(stockPrice) ? DEFAULT_STR : stockPrice));
						// The title code line is the name, a space, then the code; either part may
						// be empty.
						productCode.setText(stockName + " " +stockCodeValue);
					}
				});
			}
		}
	}

	/**
	 * Requests the settlement dates for mStockInfo and fills the date rows, the availability notes
	 * and the interest period text.
	 */
	public class ZiJinUseDateClient implements DataReceiver{
		/**
		 * Template whose single %s receives mStockCode, producing a one-control request on
		 * GUZHAI_STOCK_CODE.
		 */
		public String requestParm = "ctrlcount=1\nctrlid_0="+GUZHAI_STOCK_CODE+"\nctrlvalue_0=%s";
		
		private int getInstanceId() {
			int id = 0;
			try {
				id = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				e.printStackTrace();
			}
			return id;
		}
		
		public void onRemove() {
			InstanceRegistry.unregister(this);
		}

		@Override
		public void request(){
			if (mStockInfo != null) {
				// Sent directly, without the buffer and flush steps StockInfoClient uses; nothing
				// is sent without mStockInfo.
				String text = String.format(requestParm, mStockInfo.mStockCode);
				MiddlewareProxy.request(2626, 22439, getInstanceId(), text);
			}
		}

		@Override
		public void receive(final StuffBaseStruct struct) {
			if (struct instanceof StuffCtrlStruct) {
				final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
				post(new Runnable() {
					@Override
					public void run() {
						//开始计息日期
						String buySuccessDate = ctrlStruct.getCtrlContent(GUZHAI_TODAY_ID);
						// Incoming dates use yyyyMMdd and are shown as yyyy-MM-dd; new formatter
						// instances are created for every reply.
						SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd");
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						// An empty value leaves the old text unchanged; a value that fails to
						// parse prints the trace and shows empty text.
						if (!TextUtils.isEmpty(buySuccessDate)) {
							String buySuccessFormatDate = "";
							try {
								buySuccessFormatDate = format.format(format1.parse(buySuccessDate));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							buySucessDate.setText(buySuccessFormatDate);
						}
						// Declared outside the block so the interest period below can reuse the
						// parsed available date.
						Date moneyAvailableDateValue = null;
						//资金到帐时间
						String moneyAvailableDateString = ctrlStruct.getCtrlContent(GUZHAI_KEYONG_DATE_ID);
						if (!TextUtils.isEmpty(moneyAvailableDateString)) {
							String moneyAvailableDateFormatString = "";
							try {
								moneyAvailableDateValue = format1.parse(moneyAvailableDateString);
								moneyAvailableDateFormatString = format.format(moneyAvailableDateValue);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							moneyAvailableDate.setText(String.format(getResources().getString
									(R.string.jh_gznhg_available_date_format), moneyAvailableDateFormatString));
							// The notes take month and day; Date.getMonth counts from 0, hence the
							// plus one.
							if (moneyAvailableDateValue != null) {
								moneyAvailableDes.setText(String.format(getResources().getString
										(R.string.jh_gznhg_available_date_des_format), moneyAvailableDateValue.getMonth() + 1, moneyAvailableDateValue.getDate()));
								moneyBackValue.setText(String.format(getResources().getString
										(R.string.jh_weituo_fristpage_money_back_value),
										moneyAvailableDateValue.getMonth() + 1, moneyAvailableDateValue.getDate()));
							}
						}
						//可取日期
						String moneyDrawDateString = ctrlStruct.getCtrlContent(GUZHAI_KEQU_DATE_ID);
						if (!TextUtils.isEmpty(moneyDrawDateString)) {
							String moneyDrawDateFormatString = "";
							try {
								moneyDrawDateFormatString = format.format(format1.parse(moneyDrawDateString));
							} catch (ParseException e) {
								e.printStackTrace();
							}
							moneyDrawDate.setText(moneyDrawDateFormatString);
						}
						//第一次交收日期
						String jiaoshouDateString = ctrlStruct.getCtrlContent(GUZHAI_SHOUCIJIAOSHOURI_DATE_ID);
						// Parsed only for the interest period; it has no row of its own.
						Date jiaoshouDateValue = null;
						if (!TextUtils.isEmpty(jiaoshouDateString)) {
							try {
								jiaoshouDateValue = format1.parse(jiaoshouDateString);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if (jiaoshouDateValue != null && moneyAvailableDateValue != null) {//计息区间：首次交收日到资金可用日
							// Both dates must have parsed. The text takes start month, start day,
							// end month and end day in that order, with months shifted from
							// 0-based to 1-based.
							int restMonth = jiaoshouDateValue.getMonth()+1;
							int restDate = jiaoshouDateValue.getDate();
							int availableMonth = moneyAvailableDateValue.getMonth() + 1;
							int availableDate = moneyAvailableDateValue.getDate();
							interestDateDes.setText(String.format(getResources().getString(R.string.jh_gznhg_interest_date_des)
									,restMonth, restDate, availableMonth, availableDate));
						}
					}
				});
			}
		}
	}
}
