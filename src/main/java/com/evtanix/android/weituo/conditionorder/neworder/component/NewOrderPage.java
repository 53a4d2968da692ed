/*
 * Runs the paged screen that creates, edits or reactivates a condition order. A CustomViewPager
 * holds one inflated sub-view per setting layout, and each state change is passed on to every
 * sub-view that implements NewOrderPlaceView. Input comes through parseRuntimeParam as a
 * detail-page result, stock info or a chosen condition. It is written into the shared
 * OrderInfoHolder mUploadData, which sub-views read back through getUploadData. mStatus picks the
 * title, the cancel-dialog text and the order type. Quotes are requested from the
 * NewOrderPageModel in mIModel and come back through setHangqingInfo. onFinishInflate must build
 * the pages before any other call.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.neworder.data.NewOrderPageModel;
import com.evtanix.android.weituo.conditionorder.utils.CustomViewPager;
import com.evtanix.android.weituo.conditionorder.utils.ViewPagerAdapter;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.NewOrderCondition;
import unnamed.OrderInfoHolder;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.NewOrderPageDelegate;
import unnamed.ThemeChangeListener2;
import unnamed.NewOrderPlaceView;
import unnamed.HangqingListener;
import unnamed.HangqingPage;
import unnamed.NewOrderPageListener;
import unnamed.ConditionStrings;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.ConditionOrderUtils;
import unnamed.AccountManager;
import unnamed.ThemeChangeListener3;

/**
 * 新建条件单主界面
 */
public class NewOrderPage extends LinearLayout implements ComponentContainer,
		Component, NewOrderPageDelegate, View.OnClickListener,
		ThemeChangeListener2, NewOrderPageListener, ThemeChangeListener3, HangqingPage {

	public static final int CBAS_TYPE_CANCEL = 0;
	public static final int CBAS_TYPE_CONTINUE = 1;
	public static final int CBAS_TYPE_QUIT = 2;

	// 新建状态
	public static final int NEW_ORDER_SETTING = 0;
	// 下单状态
	public static final int NEW_ORDER_PLACE = 1;

	// 取消对话框
	public Dialog mCancelDialog;
	// 新加条件单数据模型
	public HangqingListener mIModel;
	
	/**
	 * Selected condition. It is replaced by parseRuntimeParam (type 78), setFirstPageData and
	 * setCondition, and its condition type is copied into mUploadData. It must stay non-null,
	 * because setUploadConditionType dereferences it.
	 */
	public NewOrderCondition mData;
	public EQBasicStockInfo mStockInfo;
	/**
	 * "" means a new order, "1", "3" and "4" mean an edit, and "5" and "a" mean reactivation. It
	 * must not be null when getTitleStruct or showCancleDialog run, since switching on a null
	 * String throws NullPointerException.
	 */
	public String mStatus;
	// 上传单数据
	public OrderInfoHolder mUploadData;

	/**
	 * 是否从语音问句跳转过来
	 */
	public boolean isFromVoiceCondition;
	/**
	 * Set and read only by sub-pages through setCanGoPlacePage and canGoPlacePage; nothing in this
	 * class checks it.
	 */
	public boolean canGoNextPlacePage;
	// 自定义View控件
	public CustomViewPager mViewPager;
	// 适配器
	public ViewPagerAdapter mPagerAdapter;

	public NewOrderPage(Context context) {
		super(context);
	}

	public NewOrderPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
		initEvent();
		setTheme();
	}

	private void initView() {
		mViewPager = (CustomViewPager) findViewById(R.id.cvp_new_order);
		SparseArray<View> views = new SparseArray<View>();
		// Pages are keyed by ConditionStrings.getSettingLayoutKey(i), while gotoPage and the casts below
		// fetch views by NEW_ORDER_SETTING and NEW_ORDER_PLACE. So those ids must line up with the
		// adapter positions.
		int count = ConditionStrings.getSettingLayoutCount();
		for (int i = 0; i < count; i++) {
			views.put(ConditionStrings.getSettingLayoutKey(i), getContentInfo(i));
		}
		mPagerAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Inflated without a parent, so the view is not attached here and the adapter can place it
	 * itself.
	 */
	private View getContentInfo(int index) {
		return LayoutInflater.from(getContext()).inflate(ConditionStrings.getSettingLayoutValue(index), null);
	}

	private void initData() {
		mViewPager.setScroll(false);
		mViewPager.setClickAnima(true);
		// An empty status puts the title and cancel dialog into new-order mode until a detail-page
		// result sets it.
		mStatus = "";
		mStockInfo = new EQBasicStockInfo();
		mData = new NewOrderCondition();
		mUploadData = new OrderInfoHolder();
		// 新建model
		mIModel = new NewOrderPageModel(this);
	}

	private void initEvent() {
		// Paired with removeThemeChangeListener in removeEvent, which onRemove calls.
		ThemeManager.addThemeChangeListener(this);
		// 给子页面设置事件监听
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).setNotifyNewOrderPageListener(this);
			}
		}
	}
	
	/**
	 * 初始化主题相关
	 */
	private void setTheme() {
		// Clearing the cached dialog makes the next showCancleDialog build a fresh one under the
		// current theme.
		mCancelDialog = null;
		// 设置子页面主题
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).setTheme();
			}
		}
	}

	@Override
	public void notifyThemeChanged() {
		setTheme();
	}

	/**
	 * 解除事件
	 */
	private void removeEvent() {
		finishHangqingInfo();
		ThemeManager.removeThemeChangeListener(this);
		// 移出子页面事件
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).remove();
			}
		}
	}

	private void cancelClick() {
		// Shows the confirm dialog first, then tells each sub-view. Leaving the page happens only
		// through the dialog's OK button.
		showCancleDialog();
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).onClickCancel();
			}
		}
	}

	@Override
	public int getCurFrameid() {
		return 3785;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	/**
	 * 获取页面的标题
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setLeftView(createTitleLeftView());
		// Any status outside the listed cases leaves the title empty.
		String title = "";
		switch (mStatus) {
		// 新建
		case "":
			title = getResources().getString(R.string.new_order_cancel_new_title);
			break;
		// 修改条件单
		case "1":
		case "3":
		case "4":
			title = getResources().getString(R.string.new_order_cancel_change_title);
			break;
		// 重新生效
		case "5":
		case "a":
			title = getResources().getString(R.string.new_order_cancel_restart_title);
			break;	
		default:
			break;
		}
		titleStruct.setTitle(title);
		return titleStruct;
	}

	/**
	 * 创建标题栏左侧的取消按钮
	 */
	private View createTitleLeftView() {
		// This page is the click listener; onClick responds only when the clicked view's id is
		// titlebar_left_layout.
		View cancelLeft = TitleBarViewBuilder.buildLeftTextView(getContext(),
				getResources().getString(R.string.cacel),
				3,
				this);
		return cancelLeft;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_layout) {
			cancelClick();
		}
	}

	@Override
	public void reSetFocus(boolean isCancle) {
		// Called by sub-views. It takes focus back from child inputs and, when asked, starts the
		// same cancel flow as the title button.
		requestMyFocus();
		if (isCancle) {
			cancelClick();
		}
	}

	/**
	 * 设置获取焦点
	 */
	private void requestMyFocus() {
		setFocusable(false);
		// setFocusableInTouchMode(true) also makes the view focusable again, so requestFocus
		// succeeds and key events such as BACK reach onKeyDown here.
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null param is ignored, and so is a value whose class does not match its type.
		if (param == null) {
			return;
		}
		int type = param.getValueType();
		switch (type) {
		// Type 79 carries the detail page's SparseArray result for editing or reactivating an
		// existing order.
		case 79:
			if (param.getValue() instanceof SparseArray) {
				SparseArray<String> map = (SparseArray<String>) param.getValue();
				doWithResultFromMyDetailPage(map);
			}
			break;
		case 1:
			if (param.getValue() instanceof EQBasicStockInfo) {
				mStockInfo = (EQBasicStockInfo) param.getValue();
				doWithResultGetStockInfo();
			}
			break;
		case 78:
			// The condition may carry its own stock. Condition data is applied first so that the
			// order type is already set when setUploadStockData decides on the qsname key.
			if (param.getValue() instanceof NewOrderCondition) {
				mData = (NewOrderCondition) param.getValue();
				doWithResultGetFirstPageData();
				if (mData != null && mData.getStockInfo() != null) {
					mStockInfo= mData.getStockInfo();
					doWithResultGetStockInfo();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 根据条件单详情页的返回结果进行处理
	 */
	private void doWithResultFromMyDetailPage(SparseArray<String> data) {
		// Key 10002 holds the identifier that doWithChange stores as the condition number; key
		// 10003 holds the status.
		String accountID = data.get(10002);
		mStatus = data.get(10003);
		// 通知不要再搜索和跳转
		notifyNotReselectAndSearch();
		
		// 根据accountID获取相应的条件单数据
		switch (mStatus) {
		case "1":
		case "3":
		case "4":
			doWithChange(accountID, 1);
			break;
		case "5":
			doWithRestart(accountID, 2);
			break;
		case "a":
 			doWithRestart(accountID, 3);
			break;			
		default:
			break;
		}
	}
	
	/**
	 * 通知不要再搜索和跳转
	 */
	private void notifyNotReselectAndSearch() {
		// The view stored under NEW_ORDER_SETTING must be a NewOrderSettingPage, or this cast
		// throws ClassCastException.
		NewOrderSettingPage mSettingPage = (NewOrderSettingPage) mPagerAdapter.getView(NEW_ORDER_SETTING);
		mSettingPage.notifyNotReselectAndSearch();
	}

	/**
	 * 设置当前条件单的值
	 */
	private void doWithChange(String accountID, int type) {
		// A null lookup leaves every field as it was. First-page data goes before stock info
		// because setUploadStockData reads the order type that setUploadAccountData sets.
		ConditionOrderData orderData = ConditionOrderDataManager.getInstance().getConditionOrder(accountID, type);
		if (orderData != null) {
			// 设置第一个页面的数据
			setFirstPageData(orderData.getConditiontype());
			// 设置股票的信息
			setStockInfo(orderData);
			// 设置下单的方式
			mUploadData.setEntrustMode(orderData.getEntrustMode());
			// 设置要upload的数据
			mUploadData.setConditionNo(accountID);
			// mStatus was already set from key 10003 before this call, so the stored status
			// matches the one that chose the order type.
			mUploadData.setStatus(mStatus);

			// 设置子页面
			int size = mPagerAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View view = mPagerAdapter.getView(i);
				if (view instanceof NewOrderPlaceView) {
					((NewOrderPlaceView) view).setDataFormMyOrder(orderData);
				}
			}
		}
	}

	/**
	 * 恢复单和修改且重新生效
	 */
	private void doWithRestart(String accountID, int type) {
		// Unlike doWithChange, this sets neither the condition number nor the status on
		// mUploadData.
		ConditionOrderData orderData = ConditionOrderDataManager.getInstance().getConditionOrder(accountID, type);
		if (orderData != null) {
			// 设置第一个页面的数据
			setFirstPageData(orderData.getConditiontype());
			// 设置股票的信息
			setStockInfo(orderData);
			// 设置下单的方式
			mUploadData.setEntrustMode(orderData.getEntrustMode());
			// 设置子页面
			int size = mPagerAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View view = mPagerAdapter.getView(i);
				if (view instanceof NewOrderPlaceView) {
					((NewOrderPlaceView) view).setDataFormMyOrder(orderData);
				}
			}
		}
	}

	/**
	 * 设置upload的账户信息
	 */
	private void setUploadAccountData() {
		// Edit statuses get order type "700003" and no source. Every other status, including a new
		// order, gets "700001" and a source that depends on isFromVoiceCondition.
		if ("1".equals(mStatus)
				|| "3".equals(mStatus)
				|| "4".equals(mStatus)) {
			mUploadData.setOrderType("700003");
		} else {
			mUploadData.setOrderType("700001");
			if (isFromVoiceCondition) { // 表示语音问句下单
				mUploadData.setSource("{\"condisrc\":\"2\",\"entrustway\":\"2\"}");
			} else {
				mUploadData.setSource("2");
			}
		}
		String token = MiddlewareProxy.getUserId();
		if (StringUtils4.isValid(token)) {
			// Integer.valueOf throws NumberFormatException if the user id contains anything other
			// than an integer.
			mUploadData.setUserId(Integer.valueOf(token));
		}
		// 交易密码
		mUploadData.setPassword(TransAutoReloginManager.getInstance(getContext()).getWeiTuoPasswordJY());
		// 先默认拿第一个账户
		WeituoAccount2 currentAccount = AccountManager.getAccount(0);
		if (currentAccount == null) {
			return;
		}
		
		// 账户信息
		String qsId = currentAccount.getQsId();
		String zjzh = currentAccount.getZJZH();
		if (!TextUtils.isEmpty(qsId)) {
			// 券商ID
			mUploadData.setBrokerId(qsId);
		}
		if (!TextUtils.isEmpty(zjzh)) {
			mUploadData.setFundAccount(zjzh);
			// The client id is filled only for order type "700001", so edits keep whatever client
			// id they had.
			if ("700001".equals(
					mUploadData.getOrderType())) {
				mUploadData.setClientId(zjzh);
			}
		}
		// JSONObject.put with a null value removes the key, so a null fund account or stock
		// account drops that field from extend2.
		JSONObject info = new JSONObject();
		try {
			info.put("version",
					"G037.08.55.1.32");
			info.put("fundaccount", zjzh);
			info.put("stockaccount",
					currentAccount.getAccount());
			mUploadData.setExtend2(info.toString());
		} catch (JSONException e) {
			Logger2.error(e);
		}
	}

	/**
	 * 设置股票的信息
	 */
	private void setStockInfo(ConditionOrderData orderData) {
		// getExtend must return non-null, or the stock name lookup throws NullPointerException.
		mStockInfo.mStockCode = orderData.getStockcode();
		ExtendsBean extend = orderData.getExtend();
		mStockInfo.mStockName = extend.getStockname();
		mStockInfo.mMarket = extend.getMarketid();
		doWithResultGetStockInfo();
	}

	/**
	 * 设置第一个页面的数据
	 */
	private void setFirstPageData(Long conditiontype) {
		// conditiontype is a Long that is unboxed in the comparisons, so a null value throws
		// NullPointerException.
		List<NewOrderCondition> resultList = new ArrayList<NewOrderCondition>();
		resultList.addAll(NewOrderFirstPage.getFirstPageData());
		int length = resultList.size();
		for (int i = 0; i < length; i++) {
			// The entry of type 100404 matches three incoming types. For example, 100402 selects
			// the 100404 entry, while 100403 selects only an entry of exactly that type.
			if (resultList.get(i)
					.getConditionType() == 100404) {
				// 100401、100402、100404 都对应 100404 这一项
				if (conditiontype == 100401 || conditiontype == 100402
						|| conditiontype == 100404) {
					mData = resultList.get(i);
					break;
				}
			} else {
				// 选中了相对应的值
				if (resultList
						.get(i).getConditionType() == conditiontype) {
					mData = resultList.get(i);
					break;
				}
			}
		}
		// This runs even when nothing matched, pushing the previous mData again with freshly
		// rebuilt account data.
		doWithResultGetFirstPageData();
	}

	/**
	 * 处理获取到的股票信息
	 */
	private void doWithResultGetStockInfo() {
		final int size = mPagerAdapter.getCount();
		// The upload data is updated before the sub-views receive the new stock, so they read a
		// consistent mUploadData.
		setUploadStockData();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view)
						.setStockInfo(mStockInfo);
			}
		}
	}

	/**
	 * 设置股票的信息
	 */
	private void setUploadStockData() {
		// 空的不用设置
		if (!HexinUtils.isStockInfoValidate(mStockInfo)) {
			// An invalid stock, or a missing account, leaves the earlier stock code, market and
			// extend in mUploadData.
			return;
		}
		// 账户信息
		// 先默认拿第一个账户
		WeituoAccount2 currentAccount = AccountManager.getAccount(0);
		if (currentAccount == null) {
			return;
		}
		mUploadData.setStockCode(mStockInfo.mStockCode);
		// 股票的市场
		mUploadData.setMarketCode(ConditionOrderUtils.getMarketCode(mStockInfo.mMarket));
		String qsName = currentAccount.getQsName();
		JSONObject stockInfo = new JSONObject();
		try {
			stockInfo.put("marketid",
					mStockInfo.mMarket);
			stockInfo.put("stockname",
					mStockInfo.mStockName);
			stockInfo.put("brokername", qsName);
			// qsname is added only once the order type is "700001". A stock that arrives before
			// any condition has set the order type gets no qsname.
			if ("700001".equals(
					mUploadData.getOrderType())) {
				stockInfo.put("qsname",
						getContext().getResources().getString(com.evtanix.R.string.app_name));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = stockInfo.toString();
		mUploadData.setExtend(result);
	}
		
	/**
	 * 处理获取到的条件数据
	 */
	private void doWithResultGetFirstPageData() {
		// The account data must come first, because it sets the order type that later stock
		// updates check.
		setUploadAccountData();
		setUploadConditionType();
		final int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).setCondition(mData);
			}
		}
	}

	/**
	 * 描述：设置条件单的类型<br>
	 */
	private void setUploadConditionType() {
		// The condition type is boxed into an Integer before it is handed to the holder.
		mUploadData.setConditionType(Integer.valueOf(mData.getConditionType()));
	}

	/**
	 * 设置canGoPlacePage
	 */
	@Override
	public void setCanGoPlacePage(boolean canGoPlacePage) {
		this.canGoNextPlacePage = canGoPlacePage;
	}

	/**
	 * 获得canGoPlacePage
	 */
	@Override
	public boolean canGoPlacePage() {
		return canGoNextPlacePage;
	}

	/**
	 * 展示取消对话框
	 */
	private void showCancleDialog() {
		// The dialog is built once and cached, then reshown on later cancels until setTheme clears
		// it. Without a live activity nothing is shown.
		if (mCancelDialog == null) {
			Activity activity = MiddlewareProxy
					.getCurrentActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			String title = "";
			switch (mStatus) {
			// 新建
			case "":
				title = getResources().getString(R.string.new_order_cancel_new_dialog_title);
				break;
			// 修改条件单
			case "1":
			case "3":
			case "4":
				title = getResources().getString(R.string.new_order_cancel_change_dialog_title);
				break;
			// 重新生效
			case "5":
			case "a":
				title = getResources().getString(R.string.new_order_cancel_restart_dialog_title);
				break;	
			default:
				break;
			}
			mCancelDialog = 
					DialogFactory.createMessageDialog(getContext(),
							title,
							(CharSequence) getResources().getString(R.string.new_order_cancel_dialog_content),
							getResources().getString(R.string.new_order_cancel_dialog_left),
							getResources().getString(R.string.new_order_cancel_dialog_right));
			if (mCancelDialog == null) {
				return;
			}
			LinearLayout contentView = (LinearLayout) mCancelDialog
					.findViewById(R.id.content_layout);
			// Centres the first child of content_layout, which is assumed to be a TextView; the
			// cast throws if it is not.
			if (contentView != null && contentView.getChildCount() > 0) {
				TextView tv = (TextView) contentView
						.getChildAt(0);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			mCancelDialog.findViewById(R.id.cancel_btn)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mCancelDialog.dismiss();
						}
					});
			mCancelDialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mCancelDialog.dismiss();
							// OK dismisses the dialog and then runs EQBackAction(1) to leave the
							// page; the cancel button only dismisses.
							MiddlewareProxy.executorAction(new EQBackAction(1));
						}
					});
			mCancelDialog.show();
		} else {
			mCancelDialog.show();
		}
	}

	@Override
	public void onForeground() {
		// Without a logged-in trading account the page redirects to login and does not start
		// focus, quotes or sub-view foreground.
		if (MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
			gotoWeituoLoginFirst();
		} else {
			requestMyFocus();
			requestHangqingInfo();
			int size = mPagerAdapter.getCount();
			for (int i = 0; i < size; i++) {
				View view = mPagerAdapter.getView(i);
				if (view instanceof NewOrderPlaceView) {
					((NewOrderPlaceView) view).onForeground();
				}
			}
		}
	}

	/**
	 * 跳转到委托登录页
	 */
	private void gotoWeituoLoginFirst() {
		EQGotoFrameAction action = new EQGotoFrameAction(0,
				2602);
		action.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(action);
	}

	@Override
	public void onBackground() {
		// The cached dialog is hidden so it does not stay on screen while the page is away; the
		// same instance is shown again next time.
		if (mCancelDialog != null && mCancelDialog.isShowing()) {
			mCancelDialog.dismiss();
		}
		finishHangqingInfo();
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).onBackground();
			}
		}
	}

	@Override
	public int OnNotifyProcess(String param) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		removeEvent();
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		// not implement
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK is consumed and sent to the cancel flow, so the default back handling never runs
		// for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void setCondition(NewOrderCondition data) {
		// Only the condition type is refreshed on mUploadData; account and source fields keep
		// their earlier values, unlike doWithResultGetFirstPageData.
		this.mData = data;
		setUploadConditionType();
		// 设置子界面的数据
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).setCondition(data);
			}
		}
	}

	@Override
	public String getStatus() {
		return mStatus;
	}

	@Override
	public OrderInfoHolder getUploadData() {
		return mUploadData;
	}

	@Override
	public void gotoPage(int index) {
		// The index is both the adapter position and the view key. Moving to NEW_ORDER_PLACE
		// requires that view to be a NewOrderPlacePage.
		mViewPager.setCurrentItem(index);
		if (index == NEW_ORDER_PLACE) {
			// 表示跳转到下单子页面，监测是否展示持仓数据
			NewOrderPlacePage placePage = (NewOrderPlacePage) mPagerAdapter
					.getView(NEW_ORDER_PLACE);
			placePage.judgeChiCangShow();
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		// not implement
		return false;
	}

	@Override
	public void finishHangqingInfo() {
		mIModel.finishHangqingInfo();
	}

	@Override
	public void clearStockInfo() {
		// Only the local stock is reset; mUploadData keeps its previous stock code and extend.
		mStockInfo = new EQBasicStockInfo();
	}

	@Override
	public void requestFlushHangqingInfo() {
		// 空的不用设置
		if (HexinUtils.isStockInfoValidate(mStockInfo)) {
			mIModel.requestFlushHangqingInfo(mStockInfo);
		}
	}
	
	@Override
	public void requestHangqingInfo() {
		// 空的不用设置
		if (HexinUtils.isStockInfoValidate(mStockInfo)) {
			mIModel.requestHangqingInfo(mStockInfo);
		}
	}

	@Override
	public void setHangqingInfo(String[] values, int[] colors,
                                boolean isValueChange) {
		// An empty colors array becomes three gray entries. Otherwise the caller's array is edited
		// in place: -1 turns gray and every other value is transformed. For example, {-1, c}
		// becomes {gray, transformed c}.
		if (colors.length == 0) {
			int gray = ThemeManager
					.getColor(getContext(),
							R.color.gray_323232);
			colors = new int[] {
					gray, gray, gray
			};
		} else {
			for (int i = 0; i < colors.length; i++) {
				if (-1 == colors[i]) {
					colors[i] = ThemeManager
							.getColor(getContext(),
									R.color.gray_323232);
				} else {
					colors[i] = HexinUtils.getTransformedColor(colors[i],
							getContext());
				}
			}
		}
		// 设置子界面的数据
		int size = mPagerAdapter.getCount();
		for (int i = 0; i < size; i++) {
			// values is passed through unchanged, and every sub-view receives the same colors
			// array instance.
			View view = mPagerAdapter.getView(i);
			if (view instanceof NewOrderPlaceView) {
				((NewOrderPlaceView) view).setHangqingInfo(values, colors,
						isValueChange);
			}
		}
		
	}
}
