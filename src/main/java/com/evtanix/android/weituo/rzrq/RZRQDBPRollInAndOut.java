/*
 * Drives a form for moving collateral stock into or out of a margin account, with mPageType
 * choosing the roll-in or roll-out version (0 or 1). Typing a code runs a delayed stock search
 * into a drop-down list. Picking a stock from that list or from the holdings table sets the code,
 * which triggers a request for the stock name, account and transferable amount. The submit button
 * sends the transfer. Server replies come in through receive() and go through MyHandler to the UI
 * thread, where a reply that needs confirmation opens a dialog whose OK sends the confirm page
 * request. mBasicStockInfo, mIsStockCodeAvaliable and mCurrentEditString are the shared state that
 * these steps read and reset.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.rzrq.view.RZRQScrollView;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockListAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleUtils;
import unnamed.ChiCangItem;
import unnamed.ComponentPage;
import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.ModelUpdateListener;
import unnamed.RuntimeParam;
import unnamed.StockListItem;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Page view that also acts as the data receiver for its own requests, the click listener for its
 * holdings table and drop-down list, and the listener that keeps a floating table header in step
 * with the table.
 */
public class RZRQDBPRollInAndOut extends RelativeLayout implements Component,DataReceiver
        ,WeiTuoColumnDragableTableXY.ChiCangItemClickListener,ComponentContainer
        ,RZRQScrollView.OnShowListHeaderListener,ModelUpdateListener,ComponentPage, AdapterView.OnItemClickListener{

	public EditText mStockCodeEdit;//股票代码
	public EditText mTransferNumEdit;//转入/转出数量
	public TextView mStockNameText;//股票名称
	public TextView mAvailableNumValueText;//可划转数量
	public TextView mAccountText;//账户
	public TextView mChiCangNameText;//持仓表名称
	public WeiTuoColumnDragableTableXY mChiCangTable;//担保品的持仓
	public FrameLayout mChiCangLayout;//展示持仓表
	public Button mRollInOutBtn;//转入转出按钮
	/**
	 * Used as an index into mChicangType, mFrameId, mPageId and mPageConfirmId, so it must stay 0
	 * or 1; only the two-argument constructor reads it from XML.
	 */
	public int mPageType = 0;//标识是转入页面还是转出页面
	public String mAccountType = "普通账户：";
	/**
	 * Holdings table title for each page type: index 0 for roll-in, 1 for roll-out.
	 */
	public String[] mChicangType = new String[]{"普通持仓","信用持仓"};
	/**
	 * Frame, query page and confirm page ids per page type; submit, query and confirm requests all
	 * index them by mPageType.
	 */
	public int[] mFrameId = {2855, 2856};
	public int[] mPageId = {1959, 1961};
	public int[] mPageConfirmId = {1960, 1962};
	/**
	 * Text reply ids that refresh the holdings table before the message dialog is shown.
	 */
	public static final int BUY_SUCC = 3004;
	public static final int SUCCESS_TEXTID = 3006;
	public static final int HANDLER_UPDATE_CTRL_DATA = 1;
	public static final int HANDLER_UPDATE_TEXT_DATA = 2;
	public static final int HANDLER_LOGIN_FIRST = 3;
	public static final int HANDLER_CLEAR_DATA = 4;
	/**
	 * Clears the name, amount, account and available fields but leaves the code box itself
	 * untouched.
	 */
	public static final int HANDLER_CLEAR_STOCKNAME_STOCKCODE = 5;//清除搜索框里面的数据
	public static final int HANDLER_SET_EDIT_CODE = 6;
	/**
	 * Same as HANDLER_SET_EDIT_CODE, but first hides the drop-down and clears focus, because the
	 * code came from a list pick.
	 */
	public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 7;//搜索列表进入
	public static final int HANDLER_CLEAR_STOCKNAME_STOCKCODE_DELAY = 500;
	/**
	 * Delay in milliseconds before a typed code is searched; each keystroke restarts it.
	 */
	public static final int QUICK_INPUT_SPACE = 200;
	public static final int PAGE_TYPE_ROLLIN = 0;
	public static final int PAGE_TYPE_ROLLOUT = 1;

	public HexinCommonSoftKeyboard mSoftKeyboard;
	/**
	 * Latest text of the code box; search replies whose input differs from it are dropped as
	 * stale.
	 */
	public String mCurrentEditString;//当前输入框中的字符
	public MyHandler mHandler = new MyHandler();

	/********************************下拉显示******************************/
	public ListView mListView;
	public TextView mTvQueryNoStock;
	public LinearLayout mStockSearchLinearLayout;
	public StockSearchClient mStockSearchClient = null;
	public DragableListViewItemExt mListHeader;
	/**
	 * Becomes true only when a control reply carries a real stock name, and false again on any
	 * edit of the code box or any clear; checkOK refuses to submit while it is false.
	 */
	public boolean mIsStockCodeAvaliable = false;//标识股票代码转入PB户是否有该股票或是标识股票代码转出融资户有该股票
	/**
	 * Holds the chosen stock; its market, when valid, is added to the query, and when missing it
	 * is filled in through the market lookup before querying.
	 */
	public EQBasicStockInfo mBasicStockInfo = null;//所有股票信息类，用于求market
	/**
	 * Outer scroller; the holdings table's own vertical scrolling is turned off so that this view
	 * scrolls the page.
	 */
	public RZRQScrollView mMainScroller;

	public static final String BUTTONQUEST = "reqctrl=5113\n"
			+ "ctrlcount=4\n"
			+ "ctrlid_0=2102\n"
			+ "ctrlvalue_0=";

	public RZRQDBPRollInAndOut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The only constructor that calls init, so only XML-inflated instances get their page type
	 * from attributes; the others keep roll-in (0).
	 */
	public RZRQDBPRollInAndOut(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(getContext(), attrs);
	}

	public RZRQDBPRollInAndOut(Context context) {
		super(context);
	}

	/**
	 * Reads attribute index 0 of the view's styleable as the page type, with 0 as the default, and
	 * recycles the array as TypedArray requires.
	 */
	private void init(Context context, AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RZRQDBPRollInAndOut);
		mPageType = array.getInt(0, 0);
		array.recycle();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		//do nothing
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	/**
	 * Each time the page comes forward, reloads the holdings table for this page type, reapplies
	 * theme colours, rebuilds the soft keyboard if needed and resumes the search adapter
	 * controller.
	 */
	@Override
	public void onForeground() {
		if(mChiCangTable != null){
			mChiCangTable.request(mFrameId[mPageType]);//拉持仓表的 数据
			mChiCangTable.onForeground();
		}
		initTheme();
		initSoftKeyBoard();
		controller.resume();
	}

	@Override
	public void onBackground() {
		// Drops any queued clear message so it cannot wipe the form while the page is hidden.
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
		}
		controller.pause();
	}

	@Override
	public void onRemove() {
		// Unregisters this instance, then nulls the handler; receive() checks for a null handler
		// and ignores late replies after removal.
		InstanceRegistry.unregister(this);
		controller.destroy();
		mSoftKeyboard = null;
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
			mHandler = null;
		}
		if (mChiCangTable != null) {
			mChiCangTable.onRemove();
			mChiCangTable = null;
		}
		mStockSearchClient = null;
	}

	@Override
	public void onActivity() {
		//do nothing
	}

	@Override
	public void request() {
		//do nothing
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimenUtils.INSTANCE.getDimensionPixelSize(getContext(),
						R.dimen.titlebar_left_height),
				DimenUtils.INSTANCE.getDimensionPixelSize(getContext(),
						R.dimen.titlebar_left_height));
		// Square refresh icon whose sides use the title bar's left height; a tap re-queries the
		// current stock and reloads the holdings table.
		View refreshButton = TitleBarViewBuilder.buildImageViewWithParams(
				getContext(), R.drawable.hk_refresh_img, params);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestBuyEdit();
				if (mChiCangTable != null) {
					mChiCangTable.request(mFrameId[mPageType]);
				}
			}
		});
		titleStruct.setRightView(refreshButton);
		return titleStruct;
	}
	/**
	 * Registers this view for each request and returns its instance id, or -1 when the registry
	 * queue is full, so each submit or query uses a fresh registration.
	 */
	private int getInstance(){
		int instance = 0;
		try {
			instance = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			Logger2.printStackTrace(e);
			instance = -1;
		}
		return instance;
	}

	/**
	 * Needs initView to have run, because it sets colours on the edit boxes, list and divider
	 * views without null checks.
	 */
	private void initTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		mStockCodeEdit.setHintTextColor(color);
		mStockCodeEdit.setTextColor(textColor);
		mTransferNumEdit.setHintTextColor(color);
		mTransferNumEdit.setTextColor(textColor);
		mStockCodeEdit.setTextColor(textColor);
		mStockNameText.setTextColor(textColor);
		mAccountText.setTextColor(textColor);
		mAvailableNumValueText.setTextColor(textColor);
		// Keeps the current left padding and zeroes the other three sides of both edit boxes.
		int padding = mStockCodeEdit.getPaddingLeft();
		// Roll-in (0) gets the red button background and roll-out the blue one.
		if(mPageType ==0){
			mRollInOutBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.wt_red_corner_button_background));
		}else{
			mRollInOutBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.weituo_blue_button));
		}
		mStockCodeEdit.setPadding(padding, 0, 0, 0);
		mTransferNumEdit.setPadding(padding, 0, 0, 0);
		if (mListHeader != null) {
			mListHeader.setBackgroundColorResId(R.color.apply_item_bg);
			mListHeader.initTheme();
		}
		if (mMainScroller != null) {
			mMainScroller.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		}

		mTvQueryNoStock.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		mTvQueryNoStock.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		mListView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color_new);
		findViewById(R.id.divider_line_one).setBackgroundColor(lineColor);
		findViewById(R.id.divider_line_two).setBackgroundColor(lineColor);
		findViewById(R.id.divider_line_three).setBackgroundColor(lineColor);
		findViewById(R.id.divider_line_four).setBackgroundColor(lineColor);
		((TextView)findViewById(R.id.available_num_title)).setTextColor(textColor);
		((TextView)findViewById(R.id.transfer_num_title)).setTextColor(textColor);

	}


	/**
	 * Builds a new keyboard only when none exists or the old one has lost its listeners, so calls
	 * on each foreground don't stack duplicate keyboards.
	 */
	private void initSoftKeyBoard() {
		if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
			mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
			// The code box and the shared transfer-amount box are registered with keyboard types 0
			// and 3.
			HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(
					mStockCodeEdit, 0);
			mSoftKeyboard.registerEditState(state);
			//转入数量和转出数量共用
			HexinCommonSoftKeyboard.EditState stateTransfer = new HexinCommonSoftKeyboard.EditState(
					mTransferNumEdit, 3);
			mSoftKeyboard.registerEditState(stateTransfer);
			HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

				@Override
				public void onHexinImeAction(int globalId, View view) {
					handleOnImeActionEvent(globalId, view);
				}

				@Override
				public void onHexinFocusChange(View view, boolean hasFocus) {
					handleOnFocusChangeEvent(view, hasFocus);
				}

				// Tapping the code box reopens the drop-down even when it already has focus, since
				// a focus change would not fire again.
				@Override
				public void onHexinClick(View view) {
					if (view instanceof EditText) {
						if (view == mStockCodeEdit) {
							displayListView();
						}
					}
				}
			};
			mSoftKeyboard.setHexinListener(listener);
			mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {

				@Override
				public void onKeyBoardShow(int type, View isForce) {

				}

				// On dismiss, the drop-down is hidden only when the code length is a multiple of
				// six: with the six-character limit, that is an empty box or a complete code; a
				// partly typed code such as 3 characters keeps its list open.
				@Override
				public void onKeyBoardDismiss(int type, View isForce) {
					Editable editable = mStockCodeEdit.getText();

					if (editable != null) {
						if (editable.toString().length() % 6 == 0) {
							hiddenListView(true);
						}
					}

				}
			});
			MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		}
	}

	/**
	 * Colours characters from startIndex up to lastIndex (end excluded) with the theme colour for
	 * colorId.
	 */
	private SpannableStringBuilder getSpannbleString(String orginalStr,
													 int startIndex, int lastIndex, int colorId){
		SpannableStringBuilder builder = new SpannableStringBuilder(orginalStr);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
		builder.setSpan(colorSpan, startIndex, lastIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	/**
	 * Applies a control reply: the account (field 2108), the stock name (2103) and the available
	 * amount (36728); a field that is missing or empty leaves its view unchanged.
	 */
	private void handleCtrlData(StuffCtrlStruct stuffCtrlStruct){
		if(stuffCtrlStruct == null){
			return;
		}

		String accountNo = stuffCtrlStruct.getCtrlContent(2108);
		if(!TextUtils.isEmpty(accountNo)){
			accountNo = accountNo.trim();
			// The account field may hold several lines; only the first line is shown after the
			// account label.
			String datas[] = accountNo.split("\n");
			if(datas.length > 0)
				mAccountText.setText(mAccountType+datas[0]);
		}
		String stockName = stuffCtrlStruct.getCtrlContent(2103);
		if(!TextUtils.isEmpty(stockName)){
			stockName = stockName.trim();
			// A literal "null" string counts as no stock, which keeps submit blocked; any other
			// name marks the code as usable.
			if ("null".equals(stockName) || TextUtils.equals("", stockName)) {
				mIsStockCodeAvaliable = false;
				mStockNameText.setText("");
			} else {
				mIsStockCodeAvaliable = true;
				mStockNameText.setText(stockName);
			}
		}
		String availableNum = stuffCtrlStruct.getCtrlContent(36728);
		if(!TextUtils.isEmpty(availableNum)){
			availableNum = availableNum.trim();
			if ("null".equals(availableNum) || TextUtils.equals("", availableNum)) {
				mAvailableNumValueText.setText("--");
			} else {
				// Colours the whole amount: for "1200" the span covers indexes 0 to 4.
				mAvailableNumValueText.setText(getSpannbleString(availableNum, 0, availableNum.length(),R.color.new_yellow));
			}
		}

	}

	/**
	 * Routes text replies: 3016 and 3020 open the confirm dialog, 3051 asks the middleware to
	 * reconnect with the reply content, and every other id is shown in a prompt dialog, after a
	 * holdings reload for the two success ids.
	 */
	private void handleTextData(StuffTextStruct stuffTextStruct){
		if(stuffTextStruct.getId() == 3016 || stuffTextStruct.getId() == 3020){
			showConfirmDialog(stuffTextStruct);
		}else if(3051 == stuffTextStruct.getId()){
			MiddlewareProxy.rzrqTryToReconnect(getContext(), stuffTextStruct.getContent());
		}else{
			if(BUY_SUCC == stuffTextStruct.getId() || SUCCESS_TEXTID == stuffTextStruct.getId()){
				if(mChiCangTable != null){
					mChiCangTable.request(mFrameId[mPageType]);//拉持仓表的 数据
				}
			}
			showTextMessage(stuffTextStruct.getCaption(),stuffTextStruct.getContent());
		}
	}

	/**
	 * Runs all UI updates on the thread that owns this handler, whether they come from receive(),
	 * the search client or the view's own listeners.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Codes 1001 to 1005 belong to the stock search flow; 1001 is the delayed search that
			// the text watcher posts.
			switch (msg.what) {
				case HANDLER_UPDATE_CTRL_DATA:
					if (msg.obj instanceof StuffCtrlStruct) {
						handleCtrlData((StuffCtrlStruct) msg.obj);
					}
					break;

				case HANDLER_UPDATE_TEXT_DATA:
					handleTextData((StuffTextStruct) msg.obj);
					break;
				case HANDLER_LOGIN_FIRST:
					ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first)
							, 4000, 1).show();
					break;
				// Full reset after a confirmed transfer; clearing the code box also fires the text
				// watcher, which hides the list and queues the partial clear.
				case HANDLER_CLEAR_DATA:
					mIsStockCodeAvaliable = false;
					mStockNameText.setText("");
					mStockCodeEdit.setText("");
					mTransferNumEdit.setText("");
					mAccountText.setText(mAccountType+"--");
					mAvailableNumValueText.setText("--");
					break;
				case HANDLER_CLEAR_STOCKNAME_STOCKCODE:
					// Empties the drop-down results and forgets the chosen stock, so the next
					// query starts without a market.
					controller.getStockListAdapter().clear();
					mIsStockCodeAvaliable = false;
					mStockNameText.setText("");
					mTransferNumEdit.setText("");
					mAccountText.setText(mAccountType+"--");
					mAvailableNumValueText.setText("--");
					mBasicStockInfo = null;
					break;
				// Falls through into HANDLER_SET_EDIT_CODE, so a list pick both closes the list
				// and sets the code.
				case HANDLER_SET_EDIT_CODE_FROM_LIST:
					hiddenListView(true);
					clearFocus();
				case HANDLER_SET_EDIT_CODE:
					handleEditCodeSetting(msg);
					break;
				// Receives the market lookup result started by requestBuyEdit, then sends the
				// actual stock query.
				case 1005:
					handleRepeatCode(msg);
					break;
				case 1002:
				case 1004:
					// Both codes carry a result list plus the input it was searched for under
					// "bundle_key", which showServiceData compares with the current text.
					List<StockListItem> stockList = (List<StockListItem>) msg.obj;
					Bundle bundle = msg.getData();
					String inputType = BundleUtils.getSafeString(bundle, "bundle_key");
					showServiceData(stockList, inputType);
					break;
				// No match: shows an empty list for the current text and reveals the "no stock"
				// notice, which the next edit hides.
				case 1003:
					showServiceData(new ArrayList<StockListItem>(), mCurrentEditString);
					mTvQueryNoStock.setVisibility(View.VISIBLE);
					break;
				case 1001:
					// Searches only when the text is still the one this message was queued for;
					// with fast typing the watcher already removed older messages, so typing "6"
					// then "60" within 200 ms searches just "60".
					if (mCurrentEditString != null && mCurrentEditString.equals(msg.obj)) {
						doAfterTextChanged(mCurrentEditString);
					}
					break;
			}
		}

	}

	/**
	 * May be called off the UI thread, so each reply is wrapped in a Message and handled by
	 * MyHandler; other struct types are ignored.
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (mHandler == null) {
			return;
		}
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			Message msg = Message.obtain();
			msg.what = HANDLER_UPDATE_CTRL_DATA;
			msg.obj = ctrlStruct;
			mHandler.sendMessage(msg);
		} else if(data instanceof StuffTextStruct){
			StuffTextStruct textStruct = (StuffTextStruct) data;
			Message msg = Message.obtain();
			msg.what = HANDLER_UPDATE_TEXT_DATA;
			msg.obj = textStruct;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Takes code (field 2102), name (2103) and amount (2121) from a holdings row; a "--" or null
	 * code is ignored, but the page still scrolls back to the form.
	 */
	@Override
	public void onChiCangItemClick(ChiCangItem rowData, int clicIndex) {
		if (rowData != null) {
			String code = rowData.getField(2102);
			String name = rowData.getField(2103);
			if (code != null && !"--".equals(code)) {
				mBasicStockInfo = new EQBasicStockInfo(name, code);
				mBasicStockInfo.mWtAmount = rowData.getField(2121);
				Message msg = Message.obtain();
				msg.what = HANDLER_SET_EDIT_CODE;
				msg.obj = code;
				mHandler.sendMessage(msg);
			}
			if (mMainScroller != null) {
				mMainScroller.smoothScrollTo(0, 0);
			}
		}
	}
	/**
	 * Builds the view, then picks the holdings table class for the page type: roll-in uses the
	 * common holdings table unless the function flag is 10000, which hides that whole section, and
	 * roll-out always uses the credit holdings table.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
		if (mMainScroller != null) {
			mMainScroller.smoothScrollTo(0, 0);
		}
		mAccountText.setText(mAccountType + "--");
		mChiCangNameText.setText(mChicangType[mPageType]);

		if (mPageType == 0) {
			// Any value other than 10000, including the default 0, keeps the roll-in holdings
			// table visible.
			boolean	acount = MiddlewareProxy.getFunctionManager().getFunctionValue("dbp_roll_in_hide_pt_chicang", 0) == 10000 ? true : false;
			if (acount) {
				findViewById(R.id.layout).setVisibility(View.GONE);
				mChiCangLayout.setVisibility(View.GONE);
				mChiCangNameText.setVisibility(View.GONE);
			} else {
				mChiCangTable = (RZRQCommonChiCang) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rzrq_common_chicang_table, null);
				mChiCangLayout.setVisibility(View.VISIBLE);
				mChiCangLayout.addView(mChiCangTable);
				mChiCangTable.setChiCangItemClickListener(this);
				((RZRQCommonChiCang)mChiCangTable).setOnModelUpdateListener(this);
				// Turns off the table's own vertical scrolling so that the main scroller moves it
				// with the form.
				mChiCangTable.getListView().setIsCanScrollY(false);
			}
		} else if (mPageType == 1) {
			mChiCangTable = (RZRQCreditChiCang) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rzrq_credit_chicang, null);
			mChiCangLayout.setVisibility(View.VISIBLE);
			mChiCangLayout.addView(mChiCangTable);
			mChiCangTable.setChiCangItemClickListener(this);
			((RZRQCreditChiCang) mChiCangTable).setOnModelUpdateListener(this);
			mChiCangTable.getListView().setIsCanScrollY(false);
		}

		// A flag value of 10000 hides the account line on both page types.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_dbpzr_hide_pt_gdzh", 0) == 10000) {
			mAccountText.setVisibility(View.GONE);
		} else {
			mAccountText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before any other setup, because the search client takes mHandler and later code
	 * uses these views and the controller without null checks.
	 */
	private void initView() {
		mStockSearchClient = new StockSearchClient(mHandler);
		mAccountText = (TextView) findViewById(R.id.account_textview);
		mStockNameText = (TextView) findViewById(R.id.stock_name);
		mStockNameText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mStockCodeEdit.requestFocus();
			}
		});
		mAvailableNumValueText = (TextView) findViewById(R.id.available_num);
		mStockCodeEdit = (EditText) findViewById(R.id.stock_code);
		mTransferNumEdit = (EditText)findViewById(R.id.transfer_num);
		mRollInOutBtn = (Button) findViewById(R.id.button);
		mChiCangNameText = (TextView)findViewById(R.id.chicang_type);
		mChiCangLayout = (FrameLayout)findViewById(R.id.chicang_table_layout);
		mRollInOutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v == mRollInOutBtn) {
					// Submits only after checkOK passes; the request puts the code under control
					// 2102 and the amount under 2111, and leaves controls 36640 and 36641 empty.
					if (checkOK()) {
						StringBuffer sb;
							if (mSoftKeyboard != null) {
								mSoftKeyboard.hideKeyboard();
							}
							sb = new StringBuffer("reqctrl=5113\n"
									+ "ctrlcount=4\n"
									+ "ctrlid_0=2102\n"
									+ "ctrlvalue_0=")
									.append(mStockCodeEdit.getText().toString())
									.append("\nctrlid_1=2111\n")
									.append("ctrlvalue_1=")
									.append(mTransferNumEdit.getText().toString())
									.append("\nctrlid_2=36640\n")
									.append("ctrlvalue_2=")
									.append("\nctrlid_3=36641\n")
									.append("ctrlvalue_3=");
						// The reply comes back through receive(), usually as a text reply that
						// opens the confirm dialog.
						MiddlewareProxy.request(mFrameId[mPageType], mPageId[mPageType], getInstance(), sb.toString());
					}
				}
			}
		});
		// Caps the code at six characters, which the keyboard dismiss check depends on.
		mStockCodeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		mStockCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				//do nothing

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//do nothing

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit invalidates the confirmed stock and cancels the pending search before
				// deciding what to do next.
				if (mStockCodeEdit.getText() != null) {
					mCurrentEditString = s.toString();
					mIsStockCodeAvaliable = false;
					mHandler.removeMessages(1001);
					mTvQueryNoStock.setVisibility(View.GONE);
					if (mCurrentEditString.length() > 0) {
						mStockNameText.setText("");
						Message msg = Message.obtain();
						msg.what = 1001;
						msg.obj = mCurrentEditString;
						mHandler.sendMessageDelayed(msg, QUICK_INPUT_SPACE);
					} else {
						hiddenListView(true);
						clearFocus();
						mHandler.sendEmptyMessage(HANDLER_CLEAR_STOCKNAME_STOCKCODE);
					}
				}
			}
		});
		mListHeader = (DragableListViewItemExt)findViewById(R.id.header);
		if (mListHeader != null) {
			mListHeader.setFontType(2);
			mListHeader.setSortable(false);
			mListHeader.setVisibility(View.INVISIBLE);
			mListHeader.setColumnGravity(Gravity.CENTER);
		}
		mMainScroller = (RZRQScrollView) findViewById(R.id.main_scroller);
		if (mMainScroller != null) {
			// The scroller watches the holdings layout to decide when to show the floating header
			// through onShowListHeader.
			mMainScroller.setOnShowListHeaderListener(mChiCangLayout,this);
		}
		/***********
		 * 下拉显示的结果
		 */
		mStockSearchLinearLayout = (LinearLayout) findViewById(R.id.stock_search);
		mTvQueryNoStock = (TextView)findViewById(R.id.tv_query_has_no_stock);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A drag on the results list hides the keyboard; returning false lets the list
				// still handle the touch and scroll.
				if (v == mListView && MotionEvent.ACTION_MOVE == action) {
					if (mSoftKeyboard != null) {
						mSoftKeyboard.hideKeyboard();
					}
				}
				return false;
			}
		});
		// The controller owns the results adapter; it is paused and resumed with the page and
		// destroyed in onRemove.
		controller = new StockAdapterController.StockAdapterControllerBuilder().setContext(getContext())
				.setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setOnHideSoftKeyboardListener(this)).build();
		mListView.setAdapter(controller.getStockListAdapter());

	}

	/**
	 * Checks in order: code present, code confirmed by a server name, amount present; the first
	 * failure shows its hint and stops. The amount itself is not range-checked here.
	 */
	private boolean checkOK() {
		String stockCode = mStockCodeEdit.getText().toString();
		String transferNum = mTransferNumEdit.getText().toString();
		if (TextUtils.isEmpty(stockCode)) {
			showTextMessage("提示",getResources().getString(R.string.bonds_conversion_resale_stock_code_hint));
			return false;
		}
		if (!mIsStockCodeAvaliable) {
			showTextMessage("提示",getResources().getString(R.string.bonds_conversion_resale_stock_code_not_have));
			return false;
		}

		if (TextUtils.isEmpty(transferNum)) {
			showTextMessage("提示", getResources().getString(R.string.rzrq_dbp_rollinout_no_num));
			return false;
		}
		return true;
	}

	public StockAdapterController controller;
	/**
	 * 模拟延时后调用查询服务端接口
	 */
	private void doAfterTextChanged(String str) {
		if (mStockSearchClient != null) {
			mStockSearchClient.searchWithTransform(str, false);
		}
	}

	/**
	 * Show dropdown lists
	 */
	private void displayListView() {
		mStockSearchLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The isAnim flag has no effect: the list is always hidden at once.
	 */
	private void hiddenListView(boolean isAnim) {
		mStockSearchLinearLayout.setVisibility(View.GONE);
	}

	/**
	 * Focus change handler method
	 *
	 * @param hasFocus
	 */
	private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
		if (v == mStockCodeEdit) {
			// On focus, the cursor moves to the end of the code and the drop-down opens.
			if (hasFocus ) {
				Editable editable = mStockCodeEdit.getText();
				if (editable != null) {
					Selection.setSelection(editable, editable.toString()
							.length());
				}
				displayListView();
			}
		}
	}

	/**
	 * Handles the search button of the soft keyboard
	 */
	private void handleOnImeActionEvent(int imeAction, View v) {
		// Acts only on the code box's IME action -101 with action id 7, and picks the first search
		// result as if it were tapped.
		if (mStockCodeEdit != null && v == mStockCodeEdit
				&& -101 == imeAction) {
			if (mStockCodeEdit.getImeActionId() == 7) {
			int count = controller.getStockListAdapter().getCount();
			BaseStockListAdapter<StockListItem> stockListAdapter = controller.getStockListAdapter();
			if (stockListAdapter.isEmpty()) {
				return;
			} else {
				StockListItem stockListItem = stockListAdapter.getItem(0);
				EQBasicStockInfo stockInfo = EQBasicStockInfo
						.converter(stockListItem);
				// The result is applied only while the drop-down is showing; a hidden list ignores
				// the action.
				if (count > 0 && !TextUtils.isEmpty(mStockCodeEdit.getText().toString())) {
					try {
						if (mStockSearchLinearLayout.getVisibility() != View.GONE) {
							handleCode(stockInfo,
									HANDLER_SET_EDIT_CODE_FROM_LIST);
						}
					} catch (Exception e) {
					}
				} else {
					clearFocus();
					hiddenListView(true);
					hideSoftKeyboard();
				}
			}
			}
		}
	}

	/**
	 * Converts the tapped result to a stock info and applies it like a list pick.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		EQBasicStockInfo stockInfo = null;
		if (parent == mListView) {
			StockListItem stockListItem = ((StockListItem) mListView
					.getAdapter().getItem(position));
			stockInfo = EQBasicStockInfo.converter(stockListItem);
		}
		handleCode(stockInfo, HANDLER_SET_EDIT_CODE_FROM_LIST);
	}

	/**
	 * Hides the keyboard and posts the stock code with the given handler code
	 *
	 * @param stockInfo
	 * @param handlerCode
	 */
	private void handleCode(EQBasicStockInfo stockInfo, int handlerCode) {
		mBasicStockInfo = stockInfo;
		if (mSoftKeyboard != null) {
			mSoftKeyboard.hideKeyboard();
		}
		if (stockInfo.isStockCodeValiable()) {
			Message message = Message.obtain();
			message.what = handlerCode;
			message.obj = stockInfo.mStockCode;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Copies the table model's headers, filter and horizontal offset into the floating header and
	 * ties its scrolling to the table's rows.
	 */
	@Override
	public void onModelUpdate(final TableModel2 model,ColumnDragableListView colListview, final int scrollToX) {
		if(model != null && colListview != null){
			mListHeader.setFixColumnVisisble(true);
			mListHeader.setModel(model);
			mListHeader.setValues(model.getTableHeads(), model.getFilterIndex());
			mListHeader.getScrollableView().scrollTo(scrollToX,mListHeader.getScrollY());
			colListview.addScrollableListItems(mListHeader);
			// 在持仓中找到当前股票，带入其数量
			post(new Runnable() {

				@Override
				public void run() {
					// Runs after the table has laid out; stops if nothing is chosen or the page
					// was removed.
					if(mBasicStockInfo == null || mHandler == null){
						return ;
					}
					// Finds the first row whose code equals the chosen code, copies its amount and
					// re-posts the code, which re-queries the form with the refreshed holdings;
					// rows after the first match are skipped.
					for(int i=0;i<model.getValues().length;i++){
						ChiCangItem rowData = new ChiCangItem();
						rowData.setRowData(model.getIds(), model.getValueByPosition(i), model.getColorByPosition(i));
						String value = rowData.getField(2102);
						if(TextUtils.equals(value,mBasicStockInfo.mStockCode)){
							mBasicStockInfo.mWtAmount = rowData.getField(2121);
							Message msg = Message.obtain();
							msg.what = HANDLER_SET_EDIT_CODE;
							msg.obj = value;
							mHandler.sendMessage(msg);
							return ;
						}
					}

				}
			});
		}
	}

	/**
	 * Always returns false after hiding the keyboard.
	 */
	@Override
	public boolean hideSoftKeyboard() {
		if(mSoftKeyboard != null){
			mSoftKeyboard.hideKeyboard();
		}
		return false;
	}

	/***
	 * 传入股票代码并触发查询事件
	 *
	 * @param msg
	 */
	private void handleEditCodeSetting(Message msg) {
		String code = (String) msg.obj;
		if (mStockCodeEdit != null) {
			mStockCodeEdit.setText(code);
		}
		requestEditStockCode(code);
	}

	/***
	 * 传入股票代码并触发查询事件
	 *
	 * @param code
	 */
	private void requestEditStockCode(String code) {
		if (mStockCodeEdit != null && code != null) {
			requestBuyEdit();
		}
	}

	@Override
	public void lock() {
		//do nothing
	}

	@Override
	public void unlock() {
		//do nothing

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onShowListHeader(boolean show) {
		if (show) {
			mListHeader.setVisibility(View.VISIBLE);
		} else {
			mListHeader.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * No-op on an empty code. A typed code without a known stock gets a bare info object; without
	 * a valid market, the query waits for the market lookup, which replies with code 1005.
	 */
	private void requestBuyEdit() {
		String stockcode = mStockCodeEdit.getText().toString();
		if (TextUtils.isEmpty(stockcode)) {
			return;
		}
		if (mBasicStockInfo == null) {
			mBasicStockInfo = new EQBasicStockInfo(null, stockcode);
		}
		// 没有市场时先查询市场，查询结果在handleRepeatCode中再发请求
		if (mBasicStockInfo.isMarketIdValiable()) {
			directRequestStock();
		} else {
			ArrayList<EQBasicStockInfo> stocklist = new ArrayList<EQBasicStockInfo>();
			stocklist.add(mBasicStockInfo);
			mStockSearchClient.fillMarkets(stocklist);
		}
	}

	/**
	 * Takes the market only from an entry with the same name and code; the query is sent even when
	 * nothing matches, in which case it goes without a market.
	 */
	private void handleRepeatCode(Message msg) {
		if (mBasicStockInfo != null && msg.obj != null) {
			@SuppressWarnings("unchecked")
			ArrayList<EQBasicStockInfo> list = (ArrayList<EQBasicStockInfo>) msg.obj;
			for (EQBasicStockInfo info : list) {
				if (TextUtils.equals(info.mStockName, mBasicStockInfo.mStockName)
						&& TextUtils.equals(info.mStockCode, mBasicStockInfo.mStockCode)) {
					mBasicStockInfo.mMarket = info.mMarket;
				}
			}
		}
		directRequestStock();
	}

	/**
	 * Hides the keyboard and sends the stock query for this page type under a new instance
	 * registration.
	 */
	private void directRequestStock() {
		String requestString = getRequestEdit();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.hideKeyboard();
		}
		MiddlewareProxy.request(mFrameId[mPageType], mPageId[mPageType], getInstance(),
				requestString);
	}

	/**
	 * Building request string of service side
	 * @return String
	 */
	private String getRequestEdit() {
		String stockCode = mStockCodeEdit.getText().toString();
		if (!TextUtils.isEmpty(stockCode)) {
			if (mBasicStockInfo != null) {
				StringBuilder sb = new StringBuilder();
				if (mBasicStockInfo.isMarketIdValiable()) {
					sb.append("reqtype=262144");
					sb.append("\n");
					sb.append("ctrlcount=2");
					sb.append("\n");
					sb.append("ctrlid_0=2102");
					sb.append("\n");
					sb.append("ctrlvalue_0=" + stockCode);
					sb.append("\n");
					sb.append("ctrlid_1=2167");
					sb.append("\n");
					sb.append("ctrlvalue_1="
							+ NumberParser
							.parseInt(mBasicStockInfo.mMarket));
				} else {
					sb.append("reqtype=262144");
					sb.append("\n");
					sb.append("ctrlcount=1");
					sb.append("\n");
					sb.append("ctrlid_0=2102");
					sb.append("\n");
					sb.append("ctrlvalue_0=" + stockCode);

				}
				return sb.toString();
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Posts to the view's queue so it can be called from any thread; a null caption or content is
	 * shown as empty text.
	 */
	public void showTextMessage(final CharSequence caption, final CharSequence content) {
		post(new Runnable() {
			@Override
			public void run() {
				final Context context = getContext();
				final Dialog promptDialog = DialogFactory.createPromptDialog(context, caption == null ? "" : caption.toString(), content != null ? content.toString() : "",
						"确定");
				((Button) promptDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						promptDialog.dismiss();
					}
				});
				promptDialog.show();
			}
		});
	}

	/**
	 * Shows nothing when both caption and content are null; OK clears the form and then sends the
	 * confirm page request with no body.
	 */
	public void showConfirmDialog(StuffTextStruct stuffTextStruct) {
		final String caption = stuffTextStruct.getCaption();
		final String content = stuffTextStruct.getContent();
		if (caption == null && content == null) {
			return;
		} else {
			post(new Runnable() {
				@Override
				public void run() {
					final Dialog confirmDialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content,
							"取消","确定");
					((Button) confirmDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mHandler.sendEmptyMessage(HANDLER_CLEAR_DATA);
							MiddlewareProxy.request(mFrameId[mPageType], mPageConfirmId[mPageType],
									getInstance(), null);
							confirmDialog.dismiss();
						}
					});
					((Button) confirmDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							confirmDialog.dismiss();
						}
					});
					confirmDialog.show();
				}
			});
		}
	}

	/**
	 * Drops stale results (for example, results for "60" after the text became "600"); the
	 * drop-down is only opened when the box has focus and results exist, but the adapter is
	 * updated either way.
	 */
	private void showServiceData(List<StockListItem> stockList, String inputType) {
		if (TextUtils.equals(mCurrentEditString, inputType)) {
			if (mStockCodeEdit.hasFocus() && stockList.size() > 0) {
				if (mStockSearchLinearLayout.getVisibility() != View.VISIBLE) {
					mStockSearchLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			BaseStockListAdapter<StockListItem> adapter = controller.getStockListAdapter();
			adapter.setConstraint(inputType);
			adapter.setData(stockList);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void onComponentContainerForeground() {
		//do nothing
	}

	@Override
	public void onComponentContainerRemove() {
		//do nothing

	}

	@Override
	public void onComponentContainerBackground() {
		//do nothing

	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {

	}

	/**
	 * Always returns 0 and ignores the message.
	 */
	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}
}
