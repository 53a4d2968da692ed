/*
 * Runs a margin-trading page, a LinearLayout that either repays money directly or returns borrowed
 * securities directly, with a stock-code search panel and a search-history list. Replies arrive
 * through receive, are wrapped in numbered Messages and are handled by MessageHandler. That
 * handler sends quote values to updateQueryResult, text replies to handleOrderResponse and picked
 * codes into the code field. Button clicks validate the input and pass newline-separated key=value
 * bodies to RequestSender, with a request code from InstanceRegistry. The dataLoaded flag, set by
 * parseRuntimeParam, selects money or securities mode for both requesting and parsing. Keypads
 * live in inputHelpers; they are rebuilt in bindViews and onForeground and released in
 * onBackground and on back.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextWatcher;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DialogOkListener;
import unnamed.FocusRunnable;
import unnamed.InputHelper;
import unnamed.ComponentPage;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.SearchLogAdapter;
import unnamed.KeyboardHelper;
import unnamed.PriceSelectListener;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.SearchLogCursor;
import unnamed.StockCodeSuggestAdapter;
import unnamed.StockSelectListener;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * 融资融券直接还款、直接还券页
 *
 */
public class RzrqZjhk extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener, View.OnKeyListener, View.OnTouchListener,
		PageLifecycle, DataReceiver, PriceSelectListener, StockSelectListener,
		ComponentPage {

	/**
	 * Cleared by notifySelectColumn; otherwise only read and written through the static
	 * isColumnChanged and setColumnChanged.
	 */
	private boolean columnChanged = false;

	/**
	 * True in return-securities mode. It decides which control ids updateQueryResult reads, and
	 * makes request and onForeground refresh the debt list instead of sending the first money-mode
	 * query.
	 */
	private boolean dataLoaded = false;

	// 下拉选择栏目的标题和对应的代码
	private String[] columnTexts;
	/**
	 * Parallel to columnTexts: index i of both arrays describes the same column, and
	 * notifySelectColumn reads each with its own bounds check.
	 */
	private String[] columnCodes;
	private String selectedColumnCode;

	/**
	 * Raised while MessageHandler case 5 writes a picked code into the field. Without it,
	 * InputTextWatcher would see a 6-character write and send case 5 again, looping.
	 */
	private boolean inputLocked = false;

	// 搜索股票代码的adapter
	private StockCodeSuggestAdapter searchAdapter;
	// 历史搜索记录
	private ListView historyListView;
	/**
	 * Gets a new cursor from getSearchLogCursor after each recorded search, so a newly saved code
	 * shows in the list.
	 */
	private SearchLogAdapter historyAdapter;
	// 记录历史搜索时使用的keyword
	private String searchKeyword;

	/**
	 * Its text is the full repayable amount from the money-mode reply, and a click copies that
	 * text into amountInput. It is made visible once a reply supplies the value.
	 */
	private Button fullAmountButton;
	private Button zjhkButton;
	private Button zjhqButton;// 直接还券
	/**
	 * 栏目切换按钮的title
	 */
	private TextView naviTitleView;
	/**
	 * 负债总金额
	 */
	private TextView debtSumMoneyView;
	/**
	 * 负债利息
	 */
	private TextView debtSumInterestView;

	/**
	 * 可用余额
	 */
	private TextView availableBalanceView;
	/**
	 * 可还券数量
	 */
	private TextView availableAmountView;
	/**
	 * 股票名称
	 */
	private TextView stockNameView;

	/**
	 * 欠单数量
	 */
	private TextView debtAmountView;

	// 负债查询列表
	private RzrqDebtQueryPage debtQueryPage;

	// 直接还款金额
	private EditText amountInput;
	// 还券数量
	private EditText quantityInput;
	// 证券代码下拉框
	private AutoCompleteTextView stockCodeInput;

	// 返回数据中的证券代码
	private String stockCode;

	/**
	 * Created in bindViews with the no-argument Handler constructor, so its messages run on the
	 * looper of the inflating thread. Every handler-based update therefore needs inflation to have
	 * finished first.
	 */
	private MessageHandler uiHandler;

	/**
	 * Loaded once and reused for every slide-out; showSearchLayout replaces its listener on each
	 * use.
	 */
	private Animation slideOutAnimation;

	// 直接还款页面
	private LinearLayout upHkLayout;
	// 直接还券页面
	private LinearLayout upHqLayout;
	// 还券栏目列表页面
	private LinearLayout zjhqListLayout;
	// 一般功能页面
	private LinearLayout zjhqNormalLayout;
	// 搜索股票代码列表页面
	private LinearLayout searchCodeLayout;

	/**
	 * Untyped list of InputHelper entries, one per input field, in the order code, amount,
	 * quantity. Entries are cast back to InputHelper on every read.
	 */
	private ArrayList inputHelpers;
	// 表格字段id
	final private int[] tableFieldIds = new int[] { 2103, 2131, 3664, 2128, 3642, 3663, 2143, 3668 };

	// 委托返回的提示标题和内容
	private String dialogContent;
	/**
	 * Stored before ScheduleRefreshRunnable is posted, and read only when that runnable runs, so a
	 * reply handled in between replaces the text that is shown.
	 */
	private String dialogTitle;

	/**
	 * Views are not bound here. bindViews runs from onFinishInflate, so a page created without
	 * inflation keeps null view fields.
	 */
	public RzrqZjhk(Context context) {
		super(context);
	}

	/**
	 * Same as the single-argument constructor: binding waits for onFinishInflate.
	 */
	public RzrqZjhk(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Opens the keypad of the helper whose field is view and hides every other open keypad;
	 * passing null hides them all. It returns the keyboard type of the last keypad it actually
	 * hid, or -1 if none was open, and onKey uses this to tell whether back only closed a keypad.
	 * Example: with the amount keypad open, a call with null hides it and returns 1.
	 */
	private int focusInputView(View view) {
		int focusNum = -1;
		if (inputHelpers == null || inputHelpers.size() <= 0) {
			return focusNum;
		}
		for (int i = 0; i < inputHelpers.size(); i++) {
			InputHelper helper = (InputHelper) inputHelpers.get(i);
			if (helper == null) {
				continue;
			}
			KeyboardHelper keyboardHelper = helper.inputKeyboard;
			if (keyboardHelper == null) {
				continue;
			}
			if (helper.inputView == view) {
				// Posted instead of run inline, so it runs only after the current event has been
				// handled.
				post(new FocusRunnable(this, view));
				showInputPanel(keyboardHelper);
				// On API levels below 14 the raw input type is set to 0 (TYPE_NULL), so the field
				// does not declare a text type to the system input method and the custom keypad
				// does the typing.
				if (Build.VERSION.SDK_INT < 14) {
					if (view instanceof AutoCompleteTextView) {
						((AutoCompleteTextView) view).setRawInputType(0);
					} else if (view instanceof EditText) {
						((EditText) view).setRawInputType(0);
					}
				}
			} else if (hideInputPanel(keyboardHelper)) {
				focusNum = helper.inputKeyboardType;
			}
		}
		return focusNum;
	}

	/**
	 * Every lookup is by id in the inflated children, so this needs inflation to have finished.
	 * The keypads are built last because initInputHelpers attaches them to the fields looked up
	 * here.
	 */
	private void bindViews() {
		upHkLayout = (LinearLayout) findViewById(R.id.up_hk_layout);
		upHqLayout = (LinearLayout) findViewById(R.id.up_hq_layout);
		zjhqListLayout = (LinearLayout) findViewById(R.id.zjhq_list_layout);
		zjhqNormalLayout = (LinearLayout) findViewById(R.id.zjhq_normal_layout);
		searchCodeLayout = (LinearLayout) findViewById(R.id.search_code_layout);

		// The back button comes from the same layout; a missing id would throw here, at inflation.
		Button back = (Button) findViewById(R.id.btnFh);
		back.setOnClickListener(this);
		fullAmountButton = (Button) findViewById(R.id.btn_zjhk_sqzje);
		fullAmountButton.setOnClickListener(this);
		zjhkButton = (Button) findViewById(R.id.btn_zjhk);
		zjhkButton.setOnClickListener(this);
		zjhqButton = (Button) findViewById(R.id.btn_zjhq);
		zjhqButton.setOnClickListener(this);
		naviTitleView = (TextView) findViewById(R.id.rzrq_zjhk_navi_title);

		debtSumMoneyView = (TextView) findViewById(R.id.debt_sum_money_tv);
		debtSumInterestView = (TextView) findViewById(R.id.debt_sum_interest_tv);
		availableBalanceView = (TextView) findViewById(R.id.available_balance_tv);

		debtAmountView = (TextView) findViewById(R.id.debt_amount_tv);
		availableAmountView = (TextView) findViewById(R.id.avaliable_amount_tv);
		stockNameView = (TextView) findViewById(R.id.stock_name_tv);

		debtQueryPage = (RzrqDebtQueryPage) findViewById(R.id.rqwch_stock_list);
		debtQueryPage.setTableModel(2653);

		amountInput = (EditText) findViewById(R.id.et_zjhk);
		amountInput.setOnClickListener(this);

		amountInput.setOnKeyListener(this);
		amountInput.setOnFocusChangeListener(this);

		quantityInput = (EditText) findViewById(R.id.et_zjhq_hqsl);
		quantityInput.setOnClickListener(this);

		quantityInput.setOnKeyListener(this);
		quantityInput.setOnFocusChangeListener(this);

		// 证券代码下拉框
		stockCodeInput = (AutoCompleteTextView) findViewById(R.id.et_zjhq_zqdm);
		stockCodeInput.setOnTouchListener(this);
		stockCodeInput.setOnItemClickListener(this);
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnClickListener(this);
		stockCodeInput.setOnFocusChangeListener(this);
		// The watcher keeps searchKeyword up to date and reacts to a 6-character code.
		stockCodeInput.addTextChangedListener(new InputTextWatcher(this));
		// 证券代码下拉框adapter
		searchAdapter = new StockCodeSuggestAdapter(getContext(), null, true);
		// History rows are off in the dropdown; past searches appear in historyListView instead.
		searchAdapter.setHistoryEnabled(false);
		searchAdapter.setListener(this);
		stockCodeInput.setAdapter(searchAdapter);

		// 历史搜索列表
		historyListView = (ListView) findViewById(R.id.history_listView);
		// At most 10 entries (see getSearchLogCursor).
		SearchLogCursor cursor = getSearchLogCursor();
		historyAdapter = new SearchLogAdapter(getContext(), cursor);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(this);
		historyListView.setOnTouchListener(this);
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.push_left_out);
		uiHandler = new MessageHandler(this);
		initInputHelpers();
	}

	/**
	 * The posted runnable reads dialogTitle and dialogContent from the fields, not from these
	 * arguments, so callers store both fields before calling.
	 */
	private void scheduleRefresh(String title, String content) {
		post(new ScheduleRefreshRunnable(this));
	}

	/**
	 * Calls showKeyboard(true, ...) only when isKeyboardShown() is false, so repeated focus events do not open the panel
	 * again.
	 */
	private void showInputPanel(KeyboardHelper helper) {
		if (!helper.isShowing()) {
			helper.show(true, getContext());
		}
	}

	/**
	 * Routes a text reply by its id. 3006 shows the message and queues case 6, which clears the
	 * money fields and requests again. 3020 and 3016 ask for confirmation, and OK sends event 1969
	 * or 1967. Any other id queues case 8 to clear the securities fields, then shows the message.
	 */
	private void handleOrderResponse(StuffTextStruct msg) {
		switch (msg.getId()) {
		case 3006: {
			dialogTitle = msg.getCaption();
			dialogContent = msg.getContent();
			scheduleRefresh(dialogTitle, dialogContent);
			Message message = new Message();
			message.what = 6;
			message.obj = msg;
			uiHandler.sendMessage(message);
		}
			break;
		case 3020: {
			showDialog(msg, 1969);
		}
			break;
		case 3016: {
			showDialog(msg, 1967);
		}
			break;
		default: {
			// Case 8 runs later on the handler thread, so the fields are cleared after this method
			// stores the reply text.
			uiHandler.sendEmptyMessage(8);

			dialogTitle = msg.getCaption();
			dialogContent = msg.getContent();
			scheduleRefresh(dialogTitle, dialogContent);
		}
			break;
		}
	}

	/**
	 * 查询返回后更新页面数据
	 * 
	 * @param msg
	 */
	private void updateQueryResult(QuoteMessage msg) {
		// Each control value is split on newlines and only the second part is used. Example:
		// "x\n600000" gives "600000", while "x" or "x\n" gives one part and leaves the view as it
		// is. In securities mode it fills the name, available and owed quantity and the default
		// return quantity; in money mode it fills the totals, the balance, the full-amount button
		// and the default amount.
		if (msg != null) {
			if (dataLoaded) {
				// Kept in the stockCode field; first the whole raw value is stored, then the
				// second part when there is one.
				stockCode = msg.getCtrlContent(2102);
				if (stockCode != null) {
					String[] parts = stockCode.split("\n");
					if (parts.length > 1) {
						stockCode = parts[1];
						if (stockCode != null && !"null".equals(stockCode)) {
						}
					}
				}
				String zqmc = msg.getCtrlContent(2103);
				if (zqmc != null) {
					String[] parts = zqmc.split("\n");
					if (parts.length > 1) {
						zqmc = parts[1];
					}
					// The name is written even when the value has no newline; in that case the
					// whole raw string is shown.
					if (zqmc != null && !"null".equals(zqmc)) {
						if (stockNameView != null) {
							stockNameView.setText(zqmc);
						}
					}
				}
				String kzj = msg.getCtrlContent(36728);
				if (kzj != null) {
					String[] parts = kzj.split("\n");
					if (parts.length > 1) {
						kzj = parts[1];
						if (kzj != null) {
							availableAmountView.setText(kzj);
						}
					}
				}
				String amount = msg.getCtrlContent(36638);
				if (amount != null) {
					String[] parts = amount.split("\n");
					if (parts.length > 1) {
						amount = parts[1];
						if (amount != null && !"null".equals(amount)) {
							debtAmountView.setText(amount);
						}
					}
				}
				String wtsl = msg.getCtrlContent(2111);
				if (wtsl != null) {
					String[] parts = wtsl.split("\n");
					if (parts.length > 1) {
						wtsl = parts[1];
						if (wtsl != null && !"null".equals(wtsl)) {
							// 默认还券数量
							quantityInput.setText(wtsl);
						}
					}
				}
			} else {
				// Money mode: the values fill the summary views and prefill the amount field.
				String orderWtdm = msg.getCtrlContent(36696);// 负债总金额
				if (orderWtdm != null) {
					String[] parts = orderWtdm.split("\n");
					if (parts.length > 1) {
						orderWtdm = parts[1];
						if (orderWtdm != null) {
							debtSumMoneyView.setText(orderWtdm);
						}
					}
				}

				String zqmc = msg.getCtrlContent(36700);// 负债利息
				if (zqmc != null) {
					String[] parts = zqmc.split("\n");
					if (parts.length > 1) {
						zqmc = parts[1];
						if (zqmc != null) {
							debtSumInterestView.setText(zqmc);
						}
					}
				}

				String kzj = msg.getCtrlContent(36643);// 可用余额
				if (kzj != null) {
					String[] parts = kzj.split("\n");
					if (parts.length > 1) {
						kzj = parts[1];
						if (kzj != null) {
							availableBalanceView.setText(kzj);
						}
					}
				}
				String amount = msg.getCtrlContent(36697);
				if (amount != null) {
					String[] parts = amount.split("\n");
					if (parts.length > 1) {
						amount = parts[1];
						if (amount != null) {
							// The button text also serves as the value its own click copies into
							// amountInput.
							fullAmountButton.setText(amount);// 全部还款
							fullAmountButton.setVisibility(View.VISIBLE);
						}
					}
				}

				String wtsl = msg.getCtrlContent(36645);
				if (wtsl != null) {
					String[] parts = wtsl.split("\n");
					if (parts.length > 1) {
						wtsl = parts[1];
						if (wtsl != null && !"null".equals(wtsl)) {
							amountInput.setText(wtsl);
						}
					}
				}
			}
		}
	}

	/**
	 * Static entry points that let MessageHandler call the private handlers on the UI thread.
	 */
	public static void forwardQueryResult(RzrqZjhk componentInstance,
			QuoteMessage data) {
		componentInstance.updateQueryResult(data);
	}

	public static void forwardOrderResult(RzrqZjhk componentInstance,
			StuffTextStruct data) {
		componentInstance.handleOrderResponse(data);
	}

	public static void forwardMessage(RzrqZjhk page, String message, int what) {
		page.sendDataMessage(message, what);
	}

	/**
	 * 记录搜索历史
	 * 
	 * @param selectText
	 */
	private void recordSearch(String selectText) {
		// A null code is ignored. Otherwise the code is saved, the history list gets a fresh
		// cursor so the entry appears, and the code is recorded together with the keyword typed
		// when it was picked.
		if (selectText != null) {
			RequestSender.saveSearchLog(selectText);
			historyAdapter.setCursor(getSearchLogCursor());
			RequestSender.getSearchHistory().add(selectText, searchKeyword);
		}
	}

	/**
	 * 向Handler中发送message 隐藏软键盘，并且发送数据给handler
	 * 
	 * @param message
	 * @param what
	 *            类型
	 */
	private void sendDataMessage(String message, int what) {
		// All keypads are hidden even when message is null and nothing is queued.
		focusInputView(null);
		if (message != null) {
			Message msg = new Message();
			msg.what = what;
			msg.obj = message;
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns true only if the normal layout was hidden, meaning the search panel was in front and
	 * is now being closed. onKey returns this value, so back is consumed only in that case.
	 */
	private boolean toggleSearchPanel(boolean isCodeSearch) {
		boolean satisfied = false;
		if (zjhqNormalLayout.getVisibility() == View.GONE) {
			showSearchLayout(isCodeSearch);
			satisfied = true;
		}
		return satisfied;
	}

	/**
	 * 显示一般功能页面，并以动画收起搜索页
	 * 
	 * @param isCodeSearch
	 */
	private void showSearchLayout(boolean isCodeSearch) {
		// The normal layout reappears at once, while the search layout stays until
		// SlideOutListener hides it when the animation ends. If the search layout is not visible
		// there is nothing to slide, so the method stops here.
		zjhqNormalLayout.setVisibility(View.VISIBLE);
		if (searchCodeLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		// The one shared Animation gets a new listener on each call, carrying this call's
		// isCodeSearch.
		slideOutAnimation.setAnimationListener(new SlideOutListener(this,
				searchCodeLayout, isCodeSearch));
		searchCodeLayout.startAnimation(slideOutAnimation);
	}

	/**
	 * Calls hideKeyboard() only when isKeyboardShown() is true; the return value reports whether it did.
	 */
	private boolean hideInputPanel(KeyboardHelper helper) {
		boolean satisfied = false;
		if (helper.isShowing()) {
			helper.hide();
			satisfied = true;
		}
		return satisfied;
	}

	/**
	 * Serves both amounts and quantities. Empty text fails with its own message; after that, only
	 * decimal points are checked. A point at index 0 fails with notice1, and a second point fails
	 * with notice2. Example: ".5" fails at i=0, "1.2.3" fails at the second point, and "12.50"
	 * passes.
	 */
	private boolean validateAmount(String amount) {
		if (amount == null || "".equals(amount)) {
			showMsgDialog(0,
					getResources().getString(R.string.rzrq_text_zjhk_no_money));
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		boolean dotCount = false;
		int dot = 0;
		for (int i = 0, length = amount.length(); i < length; i++) {
			if (amount.charAt(i) == '.') {
				if (i == 0) {
					buffer.append(getResources()
							.getString(R.string.weituo_price_notice1));
					dotCount = true;
					break;
				} else {
					dot++;
				}
			}
			// Tested on every character, but dot only grows on a '.', so this fires exactly at the
			// second point.
			if (dot > 1) {
				buffer.append(getResources().getString(
						R.string.weituo_price_notice2));
				dotCount = true;
				break;
			}
		}
		if (dotCount) {
			showMsgDialog(0, buffer.toString());
			return false;
		} else {
			return true;
		}
	}

	public int OnNotifyProcess(String value) {
		return 0;
	}

	/**
	 * RequestSender keeps the history; 10 caps the number of rows.
	 */
	public SearchLogCursor getSearchLogCursor() {
		return RequestSender.getSearchLog(10);
	}

	@Override
	public boolean hideSoftKeyboard() {
		// Hides every keypad and always reports the event as not handled.
		focusInputView(null);
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void notifyDialogClick(boolean yes, int eventInstanceId) {
	}

	@Override
	public void notifySelectColumn(int columnIndex) {
		// An index outside either array is skipped for that array, so the code can be recorded
		// even when the title is missing. A missing or empty title stops here. Otherwise the title
		// goes through message 5, which writes it into the code field as a picked code.
		columnChanged = false;
		String text = columnTexts != null && columnTexts.length > columnIndex ? columnTexts[columnIndex] : null;
		// 把对应的代码也记录下来
		if (columnCodes != null && columnCodes.length > columnIndex) {
			selectedColumnCode = columnCodes[columnIndex];
		}
		if (text == null || "".equals(text)) {
			return;
		}
		Message message = new Message();
		message.what = 5;
		message.obj = text;
		uiHandler.sendMessage(message);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Keypads are released when the page leaves the foreground; onForeground rebuilds them.
		releaseInputHelpers();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btnFh: {// 返回按钮
			// Keypads are released before the back action runs, so none stay on screen after the
			// page leaves.
			releaseInputHelpers();
			BackEvent back = new BackEvent(1);
			RequestSender.executeAction(back);
		}
			break;

		case R.id.btn_zjhk_sqzje: {// 输入全部还款
			String allInput = fullAmountButton.getText().toString();
			// Nothing happens while the button is still empty; otherwise the cursor goes to the
			// end of the copied amount.
			if (!"".equals(allInput) && allInput != null) {
				amountInput.setText(allInput);
				Editable etext = amountInput.getText();
				if (etext != null) {
					Selection.setSelection(etext, allInput.length());
				}
			}
		}
			break;

		case R.id.btn_zjhk: {// 直接还款
			String amount = amountInput.getText().toString();
			if (validateAmount(amount)) {
				// One control: id 36645 with the typed amount. updateQueryResult reads the same id
				// for the default amount.
				String OrderMsg = "reqctrl=" + 5113 + "\n" + "ctrlcount="
						+ 1 + "\n"
						+ "ctrlid_0=" + 36645 + "\n" + "ctrlvalue_0="
						+ amount;
				RequestSender.request(2604, 1966, getRequestCode(), OrderMsg);
			}
		}
			break;
		case R.id.et_zjhk:// 直接还款金额
		case R.id.et_zjhq_hqsl: {// 还券数量
			focusInputView(view);
		}
			break;

		case R.id.et_zjhq_zqdm: {// 提示搜索股票窗口

			// Clicking the code field swaps the normal layout for the search layout and puts the
			// cursor after the existing text.
			zjhqNormalLayout.setVisibility(View.GONE);
			searchCodeLayout.setVisibility(View.VISIBLE);
			focusInputView(view);
			String text = stockCodeInput.getText().toString();
			stockCodeInput.setSelection(text.length());
		}
			break;
		case R.id.btn_zjhq: {// 直接还券
			boolean notice = true;
			int resId = 0;

			String stockcode = stockCodeInput.getText().toString();
			String quantity = quantityInput.getText().toString();
			// Checks run in order and the first failure picks the message: missing code, missing
			// quantity, then a code under 6 characters. Example: code "6000" with quantity "100"
			// fails the length check.
			if (stockcode == null || "".equals(stockcode)) {
				resId = R.string.security_input_first;
			} else if (quantity == null || "".equals(quantity)) {
				resId = R.string.security_repay_amount;
			} else if (!(stockcode.length() >= 6)) {
				// 证券代码 还券数量
				resId = R.string.rzrq_text_zjhq_code_illegal;
			} else {
				notice = false;
			}

			if (notice) {
				showMsgDialog(0, getContext().getResources().getString(resId));
			} else if (validateAmount(quantity)) {
				// Only the first 6 characters are sent, so longer text such as "600000 x" sends
				// "600000".
				stockcode = stockcode.substring(0, 6);
				// Two controls: 2102 with the code and 2111 with the quantity, the same ids
				// updateQueryResult reads in securities mode.
				String OrderMsg = "reqctrl=" + 5113 + "\n" + "ctrlcount=" + 2
						+ "\n" + "ctrlid_0=" + 2102 + "\n"
						+ "ctrlvalue_0=" + stockcode + "\n" + "ctrlid_1=" + 2111
						+ "\n" + "ctrlvalue_1=" + quantity;

				RequestSender.request(2604, 1968, getRequestCode(), OrderMsg);
			}
		}
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		// The views are bound before the superclass callback, so they exist before any caller that
		// runs after inflation.
		bindViews();
		super.onFinishInflate();
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			// Focus on the code field also opens the search layout. A code of 6 or more characters
			// is selected whole, so new typing replaces it.
			focusInputView(view);
			if (view == stockCodeInput) {
				zjhqNormalLayout.setVisibility(View.GONE);
				searchCodeLayout.setVisibility(View.VISIBLE);
				String text = stockCodeInput.getText().toString();
				if (text.length() >= 6) {
					stockCodeInput.selectAll();
				}
			}
		}
	}

	@Override
	public void onForeground() {
		// Keypads are rebuilt because onBackground released them; in securities mode the debt list
		// is also refreshed.
		initInputHelpers();
		if (dataLoaded) {
			debtQueryPage.sendRefreshRequest();
		}
	}

	@Override
	public void onImeAction() {
		// 输入股票代码或名称后触发查询，并发送消息
		if (stockCodeInput != null
				&& stockCodeInput.getImeActionId() == 7) {
			String selectedText = stockCodeInput.getText().toString();
			if (StockCodeValidator.isStockCode(selectedText)) {
				Message msg = new Message();
				msg.what = 7;
				msg.obj = selectedText;
				uiHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView adv, View v, int position, long id) {
		String selectText = null;
		if (adv == historyListView) {
			if (historyAdapter == null) {
				return;
			}
			selectText = historyAdapter.getStockCode(position);
			recordSearch(selectText);
		} else {
			if (searchAdapter == null) {
				return;
			}
			selectText = searchAdapter.getStockCode(position);
			recordSearch(selectText);
		}
		sendDataMessage(selectText, 5);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		boolean satisfied = false;
		// Only key-down is handled; other actions return false. For back, an open keypad is closed
		// and the key consumed; otherwise the search panel is closed if it was in front. When
		// neither applies, false is returned.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN: {
			// For keys other than back, the default LinearLayout result is returned unchanged.
			satisfied = super.onKeyDown(keyCode, event);
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int focusNum = focusInputView(null);
				if (focusNum == -1) {
					satisfied = toggleSearchPanel(false);
				} else {
					satisfied = true;
				}
			}
		}
		}
		return satisfied;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Always returns false so the views still handle the touch themselves. A touch on the code
		// field requests focus, which opens the search layout through onFocusChange, and dragging
		// the history list hides the keypads.
		int action = event.getAction();
		if (view == stockCodeInput) {
			stockCodeInput.requestFocus();
		}
		if (view == historyListView) {
			if (MotionEvent.ACTION_MOVE == action) {
				focusInputView(null);
			}
		}
		return false;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam p) {
		// Value type 5 carries an Integer: 2655 switches to securities mode and runs case 1 at
		// once, any other value switches to money mode. Value type 0 carries a code string; it
		// also switches to securities mode and queues that string as message 5.
		if (p == null) {
			return;
		}
		if (p.getValueType() == 5) {
			int i = ((Integer) p.getValue()).intValue();
			if (2655 == i) {
				dataLoaded = true;
				Message localMessage = new Message();
				localMessage.what = 1;
				// handleMessage is called directly, not queued, so the layouts switch on the
				// calling thread before this method returns.
				uiHandler.handleMessage(localMessage);
			} else {
				dataLoaded = false;
			}
		}
		if (p.getValueType() == 0) {
			dataLoaded = true;
			String selectText = (String) p.getValue();
			Message msg = new Message();
			msg.what = 5;
			msg.obj = selectText;
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Each reply type gets its own message (2 quote, 3 text, 9 table), so the view updates
		// happen on the handler's thread. Null and other types are dropped.
		if (data == null) {
			return;
		}
		if (data instanceof QuoteMessage) {
			QuoteMessage msg = (QuoteMessage) data;
			Message message = new Message();
			message.what = 2;
			message.obj = msg;
			uiHandler.sendMessage(message);
		} else if (data instanceof StuffTextStruct) {
			StuffTextStruct msg = (StuffTextStruct) data;
			Message message = new Message();
			message.what = 3;
			message.obj = msg;
			uiHandler.sendMessage(message);
		} else if (data instanceof TableResponse) {
			TableResponse msg = (TableResponse) data;
			Message message = new Message();
			message.what = 9;
			message.obj = msg;
			uiHandler.sendMessage(message);
		}
	}

	@Override
	public void request() {
		// Without a login, it shows the login notice and starts the login action. Money mode sends
		// the first query, which carries only reqctrl 5118; securities mode only refreshes the
		// debt list.
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			requestLogin();
		} else {// 已经登录
			if (!dataLoaded) {
				String ctrlCodes = "reqctrl=" + 5118;
				RequestSender.request(2604, 1966, getRequestCode(),
						ctrlCodes);
			} else {
				debtQueryPage.sendRefreshRequest();
			}
		}
	}

	@Override
	public void requestHelp(StuffBaseStruct data) {

	}

	@Override
	public void requestNextPage(int editStartPage) {

	}

	private void initInputHelpers() {
		// Clears the list and rebuilds three helpers: code, amount and quantity, with keyboard
		// types 0, 1 and 2. Only the code keypad gets this page as its listener. Because it runs
		// from both bindViews and onForeground, the fields must already be bound.
		if (inputHelpers == null) {
			inputHelpers = new ArrayList();
		}
		inputHelpers.clear();
		KeyboardHelper codeKeyboard = new KeyboardHelper(getContext(), 0);
		codeKeyboard.setListener((PriceSelectListener) this);
		codeKeyboard.attach(stockCodeInput);
		InputHelper stockCodeHelper = new InputHelper(this, null);
		stockCodeHelper.inputView = stockCodeInput;
		stockCodeHelper.inputKeyboard = codeKeyboard;
		stockCodeHelper.inputKeyboardType = 0;
		inputHelpers.add(stockCodeHelper);

		KeyboardHelper directKeyboard = new KeyboardHelper(getContext(), 1);
		directKeyboard.attach(amountInput);
		InputHelper directHelper = new InputHelper(this, null);
		directHelper.inputView = amountInput;
		directHelper.inputKeyboard = directKeyboard;
		directHelper.inputKeyboardType = 1;
		inputHelpers.add(directHelper);

		KeyboardHelper helper = new KeyboardHelper(getContext(), 2);
		helper.attach(quantityInput);
		InputHelper quantityHelper = new InputHelper(this, null);
		quantityHelper.inputView = quantityInput;
		quantityHelper.inputKeyboardType = 2;
		quantityHelper.inputKeyboard = helper;
		inputHelpers.add(quantityHelper);
	}

	/**
	 * Registers this page and returns the id, or -1 if registration throws; callers pass the value
	 * on unchanged.
	 */
	private int getRequestCode() {
		int reqCode = -1;
		try {
			reqCode = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return reqCode;
	}

	/**
	 * Calls both hideKeyboard() and destroy() on every keypad but keeps the list, so onForeground can rebuild it
	 * afterwards.
	 */
	private void releaseInputHelpers() {
		// Null helpers and helpers without a keypad are skipped. The list itself is kept, so
		// focusInputView still finds the released keypads until initInputHelpers runs again.
		if (inputHelpers == null || inputHelpers.size() <= 0) {
			return;
		}
		for (int i = 0; i < inputHelpers.size(); i++) {
			InputHelper helper = (InputHelper) inputHelpers.get(i);
			if (helper == null) {
				continue;
			}
			KeyboardHelper kHelper = helper.inputKeyboard;
			if (kHelper == null) {
				continue;
			}
			kHelper.hide();
			kHelper.release();
		}
	}
	/**
	 * Like releaseInputHelpers, but calls only hideKeyboard() and keeps the keypads for later use.
	 */
	private void hideAllInputHelpers() {
		// Same skipping rules as releaseInputHelpers.
		if (inputHelpers == null || inputHelpers.size() <= 0) {
			return;
		}
		for (int i = 0; i < inputHelpers.size(); i++) {
			InputHelper helper = (InputHelper) inputHelpers.get(i);
			if (helper == null) {
				continue;
			}
			KeyboardHelper kHelper = helper.inputKeyboard;
			if (kHelper == null) {
				continue;
			}
			kHelper.hide();
		}
	}

	/**
	 * Message 4 shows the login-first toast, and the login packet is marked to run off the UI
	 * thread.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = 4;
		uiHandler.sendMessage(msg);

		RequestPacket packet = new RequestPacket(0, 2602);
		packet.setRuningInUIThread(false);
		RequestSender.executeAction(packet);
	}

	/**
	 * The dialog is skipped only when both caption and content are null; eventId is carried to the
	 * OK button.
	 */
	public void showDialog(StuffTextStruct msg, int eventId) {
		String title = msg.getCaption();
		String content = msg.getContent();
		if (title != null || content != null) {
			post(new DialogRunnable(this, title, content, eventId));
		}
	}

	/**
	 * The dialog is built and shown at once, so this is called from UI-thread paths such as
	 * onClick and validateAmount.
	 */
	public void showMsgDialog(int requestCode, String text) {
		new AlertDialog.Builder(getContext())
				.setTitle(
						getResources().getString(R.string.revise_notice))
				.setMessage(text).setPositiveButton("确定", new DialogOkListener(this)).create()
				.show();
	}

	/**
	 * The static accessors below let the nested classes reach private state; each setter returns
	 * the value it stored.
	 */
	public static boolean isInputLocked(RzrqZjhk page) {
		return page.inputLocked;
	}

	public static EditText getQuantityInput(RzrqZjhk page) {
		return page.quantityInput;
	}

	public static AutoCompleteTextView getStockCodeInput(RzrqZjhk page) {
		return page.stockCodeInput;
	}

	public static boolean setColumnChanged(RzrqZjhk page, boolean columnChanged) {
		page.columnChanged = columnChanged;
		return columnChanged;
	}
	
	public static String setSelectedColumnCode(RzrqZjhk page, String selectedColumnCode) {
		page.selectedColumnCode = selectedColumnCode;
		return selectedColumnCode;
	}
	
	public static String setSearchKeyword(RzrqZjhk page, String searchKeyword) {
		page.searchKeyword = searchKeyword;
		return searchKeyword;
	}
	
	public static boolean setInputLocked(RzrqZjhk page, boolean inputLocked) {
		page.inputLocked = inputLocked;
		return inputLocked;
	}
	
	public static int getRequestCodeFor(RzrqZjhk page) {
		return page.getRequestCode();
	}
	
	public static boolean toggleSearchPanelFor(RzrqZjhk page, boolean isCodeSearch) {
		return page.toggleSearchPanel(isCodeSearch);
	}

	public static void resetInputs(RzrqZjhk page){
		page.clearInputs();
	}

	/**
	 * 清空页面数据并重新请求
	 */
	private void clearInputs() {
		// Clears only the money-mode fields, then calls request, which in money mode sends the
		// first query again to refill them.
		debtSumMoneyView.setText("");
		debtSumInterestView.setText("");
		fullAmountButton.setText("");
		amountInput.setText("");
		availableBalanceView.setText("");

		request();
	}

	public static String getDialogTitle(RzrqZjhk page) {
		return page.dialogTitle;
	}

	public static String getDialogContent(RzrqZjhk page) {
		return page.dialogContent;
	}

	public static boolean isColumnChanged(RzrqZjhk page) {
		return page.columnChanged;
	}

	public static TextView getNaviTitleView(RzrqZjhk page) {
		return page.naviTitleView;
	}

	public static String getSelectedColumnCodeFor(RzrqZjhk page) {
		return page.selectedColumnCode;
	}
	public static MessageHandler getUiHandler(RzrqZjhk page) {
		return page.uiHandler;
	}

	public static LinearLayout getUpHkLayout(RzrqZjhk page) {
		return page.upHkLayout;
	}

	public static LinearLayout getUpHqLayout(RzrqZjhk page) {
		return page.upHqLayout;
	}

	public static LinearLayout getZjhqListLayout(RzrqZjhk page) {
		return page.zjhqListLayout;
	}

	public static TextView getStockNameView(RzrqZjhk page) {
		return page.stockNameView;
	}

	public static TextView getDebtAmountView(RzrqZjhk page) {
		return page.debtAmountView;
	}

	public static TextView getAvailableAmountView(RzrqZjhk page) {
		return page.availableAmountView;
	}
	
	public static void hideAllInputHelpersFor(RzrqZjhk page){
		page.hideAllInputHelpers();
	}

	/**
	 * Keeps the typed text as the search keyword; a complete 6-character code is selected at once.
	 */
	static class InputTextWatcher implements TextWatcher {
		private final RzrqZjhk page;

		InputTextWatcher(RzrqZjhk page) {
			this.page = page;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The keyword is updated on every change, locked writes included. Example: typing the
			// sixth digit of "600000" sends "600000" through sendDataMessage, which also hides the
			// keypads.
			String text = s == null ? "" : s.toString();
			setSearchKeyword(page, text);
			// The input lock is set while a selected code is written back into the field, so that
			// write is not taken as new input.
			if (text.length() == 6 && !isInputLocked(page)) {
				forwardMessage(page, text, 5);
			}
		}
	}

	/**
	 * Runs the numbered UI updates: 1 return-securities form, 2 control values, 3 text reply, 4
	 * login first, 5 code selected ("code[:debt[:name]]"), 6 refresh after success, 7 code
	 * confirmed from the IME, 8 clear the reply fields, 9 debt list reply.
	 */
	static class MessageHandler extends Handler {
		private final RzrqZjhk page;

		MessageHandler(RzrqZjhk page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Switches to the return-securities form by hiding the repay layout and showing
				// the return layout and its list.
				getUpHkLayout(page).setVisibility(View.GONE);
				getUpHqLayout(page).setVisibility(View.VISIBLE);
				getZjhqListLayout(page).setVisibility(View.VISIBLE);
				getNaviTitleView(page).setText("融券偿还");
				break;
			case 2:
				if (msg.obj instanceof QuoteMessage) {
					forwardQueryResult(page, (QuoteMessage) msg.obj);
				}
				break;
			case 3:
				if (msg.obj instanceof StuffTextStruct) {
					forwardOrderResult(page, (StuffTextStruct) msg.obj);
				}
				break;
			case 4:
				ToastUtil.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case 5:
				if (msg.obj instanceof String) {
					// Example: "600000:1000:x" sets code 600000, owed amount 1000 and name x; a
					// plain "600000" sets only the code and leaves both views as they are.
					String[] parts = ((String) msg.obj).split(":");
					String code = parts[0];
					// The lock spans only the setText, selection and dismiss, and is dropped
					// before the request goes out.
					setInputLocked(page, true);
					AutoCompleteTextView codeInput = getStockCodeInput(page);
					codeInput.setText(code);
					codeInput.setSelection(code.length());
					codeInput.dismissDropDown();
					setInputLocked(page, false);
					if (parts.length > 1) {
						getDebtAmountView(page).setText(parts[1]);
					}
					if (parts.length > 2) {
						getStockNameView(page).setText(parts[2]);
					}
					hideAllInputHelpersFor(page);
					// The changed code goes to the form page, which answers with the quote values.
					RequestSender.sendRequest(2604, 1968, getRequestCodeFor(page),
							"reqctrl=5113\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
				}
				break;
			case 6:
				// Clears the money fields and requests again.
				resetInputs(page);
				break;
			case 7:
				if (msg.obj instanceof String) {
					setSearchKeyword(page, (String) msg.obj);
					forwardMessage(page, (String) msg.obj, 5);
				}
				break;
			case 8:
				hideAllInputHelpersFor(page);
				// Clears only the securities-mode fields; the money-mode views keep their values.
				getQuantityInput(page).setText("");
				getStockNameView(page).setText("");
				getDebtAmountView(page).setText("");
				getAvailableAmountView(page).setText("");
				break;
			case 9:
				// A table reply belongs to the debt list below the form.
				if (page.debtQueryPage != null) {
					page.debtQueryPage.sendRefreshRequest();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the stored reply title and text.
	 */
	static class ScheduleRefreshRunnable implements Runnable {
		private final RzrqZjhk page;

		ScheduleRefreshRunnable(RzrqZjhk page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Nothing is shown when no content is stored; a null title falls back to the fixed
			// notice title.
			String content = getDialogContent(page);
			if (content == null) {
				return;
			}
			String title = getDialogTitle(page);
			new AlertDialog.Builder(page.getContext())
					.setTitle(title != null ? title : page.getResources().getString(R.string.revise_notice))
					.setMessage(content)
					.setPositiveButton("确定", new DialogOkListener(page))
					.create()
					.show();
		}
	}

	/**
	 * Hides the search panel when its slide ends, then moves the focus on to the quantity field.
	 */
	static class SlideOutListener implements Animation.AnimationListener {
		private final RzrqZjhk page;
		private final View layout;
		private final boolean isCodeSearch;

		SlideOutListener(RzrqZjhk page, View layout, boolean isCodeSearch) {
			this.page = page;
			this.layout = layout;
			this.isCodeSearch = isCodeSearch;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// isCodeSearch is false when back closes the panel, so focus moves to the quantity
			// field only for a true value.
			layout.setVisibility(View.GONE);
			if (isCodeSearch) {
				getQuantityInput(page).requestFocus();
			}
		}
	}

	/**
	 * Asks to confirm a reply; OK sends the follow-up request (1967 or 1969) with no body and
	 * clears the reply fields.
	 */
	static class DialogRunnable implements Runnable {
		private final RzrqZjhk page;
		private final String title;
		private final String content;
		private final int eventId;

		DialogRunnable(RzrqZjhk page, String title, String content, int eventId) {
			this.page = page;
			this.title = title;
			this.content = content;
			this.eventId = eventId;
		}

		@Override
		public void run() {
			// Cancel only closes the dialog. OK sends the stored eventId with an empty body, then
			// queues message 8 to clear the securities fields.
			new AlertDialog.Builder(page.getContext())
					.setTitle(title)
					.setMessage(content)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestSender.sendRequest(2604, eventId, getRequestCodeFor(page), "");
							getUiHandler(page).sendEmptyMessage(8);
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}
	}
}
