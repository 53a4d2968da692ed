/*
 * Runs one page that modifies, cancels or redeems a cash product, with the mode set by
 * parseRuntimeParam from a runtime value of 3024, 3025 or 3026; that value also picks the query
 * function id and hides or shows input rows. The views must be bound by onPageFinishInflate before
 * parseRuntimeParam runs, because the mode switch changes them. request registers for a session id
 * and sends the query, and receive turns the table reply into a ProductStore keyed by column id,
 * then posts view updates to the UI thread. The option button checks the input, shows a
 * confirmation, and its OK sends a control string to the submit function id from
 * resolveFunctionId. A text reply with id 3016 asks for a second OK before a final request with
 * empty parameters.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.SwitchButton;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableResponse;

public class JhlcCashProductModification extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver,
		SwitchButton.OnCheckedChangeListener {

	private Button optionButton;
	
	private Button moreButton;

	/**
	 * 产品代码
	 */
	private Spinner productCodeSpinner;

	/**
	 * 标题
	 */
	private TextView subscriptionTitle;

	/**
	 * 认购金额
	 */
	private TextView subscriptionMoneyLabel;

	/**
	 * 认购金额文本框
	 */
	private EditText subscriptionMoneyInput;

	/**
	 * 可赎回份额
	 */
	private TextView availShareValue;

	/**
	 * 开关按钮
	 */
	private SwitchButton switchButton;
	
	private RelativeLayout inputEditLayout;
	
	private RelativeLayout switchButtonLayout;
	
	private RelativeLayout availShareLayout;
	
	private CheckBox putOffCheckBox;
	
	/**
	 * True only when the config value is_zheshang_style equals 10000. In redeem mode it shows the
	 * put-off checkbox and adds a fourth control pair.
	 */
	private boolean zheshangStyle;

	/**
	 * 标题，option
	 */
	private String title, optionText;

	/**
	 * Private and never assigned after it is set up, so getMode always returns 1.
	 */
	private static int mode = 1;

	/**
	 * Set by fetchSessionId on each query or trade confirm, and -1 if registration failed.
	 * ConfirmDialogListener reuses the value already stored here instead of registering again.
	 */
	private int sessionId;

	/**
	 * 客户选择的请求类型
	 */
	private int productType = -1;

	/**
	 * 初始查询的功能号
	 */
	private int functionId = -1;

	/**
	 * 下拉框中的产品列表
	 */
	private String[] productCodes; 

	private String[] emptyProductNames = { "没有可赎回产品" };
	
	/**
	 * 可赎回份额
	 */
	private String availShare = "";

	/**
	 * Set to true by receive only when the reply has both rows and columns. onClick refuses to
	 * submit while it is false.
	 */
	private boolean productsLoaded = false;

	/**
	 * 存储查询结果
	 */
	private volatile ProductStore productData = new ProductStore(this);

	/**
	 * A control string is ctrlcount=N followed by N CRLF-led ctrlid_k/ctrlvalue_k pairs. The Alt
	 * prefixes reuse a slot index with a different control id, so the slot number in each prefix
	 * must match the position where it is appended.
	 */
	private static String ctrlCountPrefix = "ctrlcount=";
	private static String ctrlId0Prefix = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
	private static String ctrlId1Prefix = "\r\nctrlid_1=36803\r\nctrlvalue_1=";
	private static String ctrlId2Prefix = "\r\nctrlid_2=36804\r\nctrlvalue_2=";
	private static String ctrlId3Prefix = "\r\nctrlid_3=36802\r\nctrlvalue_3=";
	private static String ctrlId2AltPrefix = "\r\nctrlid_2=36805\r\nctrlvalue_2=";
	private static String ctrlId1AltPrefix = "\r\nctrlid_1=36802\r\nctrlvalue_1=";
	private static String zheshangCtrlPrefix = "\r\nctrlid_3=36735\r\nctrlvalue_3=";

	/**
	 * Indexed as [row][position in columnIds] and rebuilt for every reply. The same arrays are
	 * then handed to the new ProductStore.
	 */
	private String[][] stringValues; // 返回的表格数据
	private int[][] intValues;

	/**
	 * Holds the last confirmation text. It is rebuilt on each submit and read only for the dialog
	 * message.
	 */
	private StringBuffer confirmBuffer = null;

	/**
	 * This starts at -1 and records the last row selected in redeem mode. The first selection only
	 * records it, so the redeem-mode follow-up request fires from the next different selection.
	 */
	private int lastSelectedIndex = -1;

	public JhlcCashProductModification(Context c) {
		super(c);
	}

	public JhlcCashProductModification(Context c, AttributeSet attrs) {
		super(c, attrs);
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Maps each mode to its submit id, which is one above the query id set in parseRuntimeParam;
	 * for example 3024 queries with 20227 and submits with 20228. Any other type gives -1.
	 */
	private int resolveFunctionId(int type) {
		int functionIdValue = -1;
		switch (type) {
		case 3024:
			functionIdValue = 20228;
			break;
		case 3025:
			functionIdValue = 20230;
			break;
		case 3026:
			functionIdValue = 20232;
			break;
		}
		return functionIdValue;
	}

	/**
	 * Builds the control string for a submit. Mode 3024 writes 4 pairs. Mode 3025 writes 2 pairs
	 * and puts moneyOrShare in slot 1. Mode 3026 writes 3 pairs, and zheshang style adds a fourth
	 * pair in slot 3 and raises the count to 4. An unknown type gives "".
	 */
	private String buildCtrlParams(int type, String productCode,
			String moneyOrShare, String protocol, String putoff) {
		StringBuffer buffer = new StringBuffer();
		switch (type) {
		case 3024:
			// 上报参数
			buffer.append(ctrlCountPrefix).append(4).append(ctrlId0Prefix)
					.append(productCode).append(ctrlId1Prefix)
					.append(moneyOrShare).append(ctrlId2Prefix)
					.append(protocol).append(ctrlId3Prefix).append(putoff);
			break;
		case 3025:
			buffer.append(ctrlCountPrefix).append(2).append(ctrlId0Prefix)
					.append(productCode).append(ctrlId1AltPrefix).append(moneyOrShare);
			break;
		case 3026:
			// Both styles share slots 0 to 2, so the count is the only part of the header that
			// changes.
			buffer.append(ctrlCountPrefix).append(zheshangStyle ? 4 : 3).append(ctrlId0Prefix)
					.append(productCode).append(ctrlId1Prefix)
					.append(moneyOrShare).append(ctrlId2AltPrefix).append(protocol);
			if(zheshangStyle) {
				buffer.append(zheshangCtrlPrefix).append(putoff);
			}
			break;
		}
		return buffer.toString();
	}

	/**
	 * Shows only StuffTextStruct packets. A null message shows nothing, and a null title falls back
	 * to "提示:". Id 3016 needs an OK/Cancel choice, and every other id only needs acknowledging.
	 */
	private void showResultDialog(StuffBaseStruct pk) {
		if (pk == null) {
			return;
		}
		if (pk instanceof StuffTextStruct) {
			StuffTextStruct info = (StuffTextStruct) pk;
			String title, message;
			title = info.getCaption();
			message = info.getContent();
			if (message == null) {
				return;
			}
			if (title == null) {
				title = "提示:";
			}

			AlertDialog alert;
			// The OK here sends the submit function id again with an empty control string and the
			// stored sessionId.
			if (info.getId() == 3016) {
				alert = new AlertDialog.Builder(getContext())
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(
								getResources().getString(R.string.button_ok),
								new ConfirmDialogListener(this))
						.setNegativeButton(
								getResources().getString(R.string.button_cancel),
								new DialogOkListener(this)).create();
			} else {
				alert = new AlertDialog.Builder(getContext())
						.setTitle(title)
						.setMessage(message)
						.setNegativeButton(
								getResources().getString(R.string.label_ok_key),
								new DialogOkListener(this)).create();
			}
			alert.show();
		}
	}

	/**
	 * Installs a new adapter each time, so the old list is replaced in full rather than merged.
	 */
	private void fillSpinner(String[] data) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		productCodeSpinner.setAdapter(adapter);
	}

	/**
	 * Empty or null messages are skipped. On dismiss, DismissListener puts focus back on the
	 * amount field when its row is visible.
	 */
	private void showTip(String message) {
		if (message == null || "".equals(message)) {
			return;
		}
		Dialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("提示！")
				.setMessage(message)
				.setPositiveButton("确定", new DialogOkListener(this))
				.create();
		dialog.setOnDismissListener(new DismissListener(this));
		dialog.show();
	}

	/**
	 * ctrlids is fixed when the dialog is built. OK sends it through ConfirmTradeListener, which
	 * registers for a fresh session id, and Cancel goes to DialogOkListener.
	 */
	private void showConfirmDialog(String title, String message, String ctrlids) {
		new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.button_ok),
						new ConfirmTradeListener(this, ctrlids))
				.setNegativeButton(
						getResources().getString(R.string.button_cancel),
						new DialogOkListener(this)).create().show();
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		// Prefills from the chosen row. The switch is on only when column 3887 contains 正常, and
		// the amount is copied unless it is null or "--", in which case the earlier input stays.
		if (productType == 3024) {
			String investHabit = productData.getStringValue(position, 3887);
			if (investHabit != null && investHabit.contains("正常")) {
				switchButton.on();
			} else {
				switchButton.off();
			}
			String money = productData.getStringValue(position, 3888);
			if (money != null && !"--".equals(money)) {
				subscriptionMoneyInput.setText(money);
			}
		} else if(productType == 3026) {
			if(lastSelectedIndex == -1) {
				lastSelectedIndex = position;
				return;
			}
			// Picking the recorded row again sends nothing. A different row is recorded and
			// triggers a 20235 request that carries its 2606 and 2607 columns as two control
			// values.
			if(this.productCodeSpinner.getSelectedItemPosition() == lastSelectedIndex) {
				return;
			}
			lastSelectedIndex = position;
			String protocol = productData.getStringValue(position, 2607);
			String productCode = productData.getStringValue(position, 2606);
			StringBuffer buffer = new StringBuffer();
			buffer.append(ctrlCountPrefix).append(2).append(ctrlId0Prefix)
					.append(productCode).append(ctrlId1AltPrefix).append(protocol);
			RequestSender.sendFollowUpRequest(productType,
					20235, sessionId,
					buffer.toString());
		}
	}

	public void onNothingSelected(AdapterView parent) {
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btnMore) {
			BackEvent event = new BackEvent(1);
			RequestSender.send(event);
		} else if (v.getId() == R.id.button_option) {
			// The checks run in order and only the first failure shows a tip. Submission happens
			// only when all of them pass.
			if (!productsLoaded) {
				showTip("没有获取到产品列表!");
			} else if (productCodeSpinner.getSelectedItemPosition() < 0) {
				showTip("请选择产品代码!");
			} else if (inputEditLayout.getVisibility() == View.VISIBLE && (subscriptionMoneyInput.getText().toString() == null
					|| "".equals(subscriptionMoneyInput.getText().toString()))) {
				if (productType == 3024) {
					showTip("请输入触发金额!");
				} else if (productType == 3026) {
					showTip("请输入赎回份额!");
				}
			} else {
				int pos = productCodeSpinner.getSelectedItemPosition();
				submitOrder(pos);
			}
		}
	}

	/**
	 * Reads the selected row's 2607 and 2606 columns, then builds a mode-specific confirmation
	 * text and control string. A store with no rows shows no dialog.
	 */
	private void submitOrder(int position) {
		String productName = productData.getStringValue(position, 2607);
		String productCode = productData.getStringValue(position, 2606);
		if (productType == 3024) {
			String moneyOrShare = subscriptionMoneyInput.getText().toString();
			// The flag sent is "0" with the label 正常 when the switch is checked, and "1" with 停止
			// otherwise.
			String investHabit = "1";
			String investHabitValue =  "停止";
			if (switchButton.isChecked()) {
				investHabit = "0";
				investHabitValue =  "正常";
			}
			String protocol = productData.getStringValue(position, 2623);;
			String title = getResources().getString(
					R.string.cash_product_xiugai);
			if (productData.rowCount > 0) {
				confirmBuffer = new StringBuffer(
						getResources().getString(R.string.product_code))
						.append(productCode)
						.append(getResources().getString(R.string.product_name))
						.append(productName)
						.append(getResources().getString(R.string.chufa_jine))
						.append(moneyOrShare)
						.append(getResources().getString(
								R.string.chufa_zhuangtai)).append(investHabitValue)
						.append(getResources().getString(
								R.string.product_xiugai_confirm));
				showConfirmDialog(
						title,
						confirmBuffer.toString(),
						buildCtrlParams(productType, productCode, moneyOrShare,
								investHabit, protocol));
			}
		} else if (productType == 3025) {
			String protocol;
			String title = getResources().getString(
					R.string.cash_product_quxiao);
			protocol = productData.getStringValue(position, 2623);
			if (productData.rowCount > 0) {
				confirmBuffer = new StringBuffer(
						getResources().getString(R.string.product_code))
						.append(productCode)
						.append(getResources().getString(R.string.product_name))
						.append(productName)
						.append(getResources().getString(R.string.jhlc_option))
						.append(title)
						.append(getResources().getString(
								R.string.product_quxiao_confirm));
				showConfirmDialog(title, confirmBuffer.toString(),
						buildCtrlParams(productType, productCode, protocol,
								null, null));
			}
		} else if (productType == 3026) {
			String moneyOrShare = subscriptionMoneyInput.getText().toString();
			String title = getResources().getString(
					R.string.cash_product_shuhui_confirm_title);
			if (productData.rowCount > 0) {
				confirmBuffer = new StringBuffer(
						getResources().getString(R.string.product_code))
						.append(productCode)
						.append(getResources().getString(R.string.product_name))
						.append(productName)
						.append(getResources().getString(R.string.shuhui_fene))
						.append(moneyOrShare)
						.append(getResources().getString(R.string.product_shuhui_confirm));
				// getPutOffFlag is null unless the zheshang style is on, and buildCtrlParams
				// appends the fifth argument only in that style.
				showConfirmDialog(title, confirmBuffer.toString(), buildCtrlParams(productType, productCode, productName, moneyOrShare, getPutOffFlag()));
			}
		}
	}

	/**
	 * May run off the UI thread. It only builds data here and leaves every view change to posted
	 * tasks.
	 */
	public void receive(StuffBaseStruct pk) {
		if (pk instanceof TableResponse) {
			TableResponse info = (TableResponse) pk;

			int rowCount = info.getRowCount();
			int colCount = info.getColumnCount();
			String[] titles = info.getTitles();
			int[] columnIds = info.getColumnIds();
			String[] column;
			int[] intValue;
			int colLength;
			// A reply without column ids is dropped whole, so the previous store and list stay in
			// place.
			if (columnIds == null) {
				return;
			}
			colLength = columnIds.length;
			// The arrays are sized by columnIds.length, not colCount. Any column whose data is
			// missing below keeps null and 0 in every row.
			intValues = new int[rowCount][colLength];
			stringValues = new String[rowCount][colLength];

			// 产品列表
			this.productCodes = info
					.getColumnData(2607);
			// 可赎回份额
			availShare = (String) info.getExtraData(34054);
			int iColumnId;
			for (int i = 0; i < colLength && i < colLength; i++) {
				iColumnId = columnIds[i];
				column = info.getColumnData(iColumnId);
				intValue = info.getIntColumn(iColumnId);
				if (column == null || intValue == null) {
					continue;
				}
				for (int j = 0; j < rowCount; j++) {
					stringValues[j][i] = column[j];
					intValues[j][i] = intValue[j];
				}
			}
			// The store is filled before one write to the volatile field, so the UI thread sees
			// either the old store or a complete new one.
			ProductStore store = new ProductStore(this);
			store.columnIds = columnIds;
			store.rowCount = rowCount;
			store.colCount = colCount;
			store.stringValues = stringValues;
			store.intValues = intValues;
			store.titles = titles;
			productData = store;
			productsLoaded = true;

			// An empty reply is stored but marked as not loaded, and the spinner is cleared so no
			// stale product can be chosen.
			if (rowCount == 0 || colCount == 0) {
				productsLoaded = false;
				post(new ClearProductsTask(this));
			} else {
				post(new RefreshViewTask(this));
			}
		} else if (pk instanceof StuffTextStruct) {
			// Text replies such as 3016 confirmations or results are shown on the UI thread.
			post(new ShowResultTask(this, pk));
		}
	}

	private void refreshView() {
		fillSpinner(productCodes);
		// Redeem mode cuts the share to three decimals without rounding. For example, "12.34567"
		// has its dot at 2 and length 8 > 6, so it becomes "12.345"; an empty or null value shows
		// "0".
		if (productType == 3026) {
			if (availShare != null && !"".equals(availShare)) {
				int index = availShare.indexOf(".");
				if (index != -1 && availShare.length() > (index + 4)) {
					availShare = availShare.substring(0, index + 4);
				}
				availShareValue.setText(availShare);
			} else {
				availShareValue.setText("0");
			}
		} 
		else if (productType == 3024) {
			// Modify mode prefills the amount from row 0, the row the new adapter shows first.
			String money = productData.getStringValue(0, 3888);
			if (money != null && !"--".equals(money)) {
				subscriptionMoneyInput.setText(money);
			}
		}
	}

	private void bindViews() {
		subscriptionTitle = (TextView) findViewById(R.id.product_subscription_title);

		productCodeSpinner = (Spinner) findViewById(R.id.product_code_spinner);
		productCodeSpinner.setOnItemSelectedListener(this);

		subscriptionMoneyLabel = (TextView) findViewById(R.id.subscription_money);
		subscriptionMoneyInput = (EditText) findViewById(R.id.subscription_money_value);

		switchButton = (SwitchButton) findViewById(R.id.switchbtn);
		switchButton.setTextOn("正常");
		switchButton.setTextOff("停止");
		switchButton.setOnCheckedChangeListener(this);

		availShareValue = (TextView) findViewById(R.id.avail_share_value);

		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		
		moreButton = (Button) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        
        inputEditLayout = (RelativeLayout) findViewById(R.id.input_edit);
        
        switchButtonLayout = (RelativeLayout) findViewById(R.id.switch_button);
        
        availShareLayout = (RelativeLayout) findViewById(R.id.avail_share);
        
        putOffCheckBox = (CheckBox) findViewById(R.id.cb_putoff);
        
        // Read once at bind time, so a change to the config later does not affect this page.
        zheshangStyle = RequestSender.getConfig().getInt("is_zheshang_style", 0) == 10000;
	}

	private void refreshTitles() {
		subscriptionTitle.setText(title);
		optionButton.setText(optionText);
	}

	/**
	 * Hides the keyboard for the focused view, drops the store, and unregisters so no further
	 * replies are delivered under this page's session.
	 */
	@Override
	public void onRemove() {
		// 操作完毕隐藏输入法
		View view = com.evtanix.middleware.MiddlewareProxy.getUiManager().getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (productData != null) {
			productData = null;
		}
		
		InstanceRegistry.unregister(this);
	}

	/**
	 * Keeps the registered id in sessionId. On RequestException the stack trace is printed and -1
	 * is returned.
	 */
	private int fetchSessionId() {
		sessionId = -1;
		try {
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	@Override
	public void request() {
		// functionId stays -1 until parseRuntimeParam has seen one of the three modes.
		RequestSender.sendRequest(productType, functionId, fetchSessionId(), "");
	}

	@Override
	public void onForeground() {		
	}

	@Override
	public void onPageFinishInflate() {
		bindViews();
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only runtime parameters of type 5 select a mode. Other values leave the page unchanged
		// apart from refreshTitles.
		if (param == null || param.getType() != 5) {
			return;
		}
		int num = (Integer) param.getValue();
		switch (num) {
		case 3024:
			title = "现金产品修改";
			productType = num;
			optionText = "确定修改";
			functionId = 20227;
			break;
		case 3025:
			title = "现金产品注销";
			productType = num;
			optionText = "注销";
			// Cancel mode has no amount or switch, which is also why onClick skips its empty-input
			// check.
			optionButton.setBackgroundResource(R.drawable.button_sell);
			inputEditLayout.setVisibility(View.GONE);
			switchButtonLayout.setVisibility(View.GONE);
			functionId = 20229;
			break;
		case 3026:
			title = "现金产品赎回";
			productType = num;
			optionText = "赎回";
			switchButtonLayout.setVisibility(View.GONE);
			optionButton.setBackgroundResource(R.drawable.button_sell);
			subscriptionMoneyLabel.setText("赎回份额:");
			subscriptionMoneyInput.setHint("请输入赎回份额");
			availShareLayout.setVisibility(View.VISIBLE);
			// The checkbox is shown only in redeem mode with the zheshang style, matching where
			// buildCtrlParams sends its value.
			if(zheshangStyle) {				
				putOffCheckBox.setVisibility(View.VISIBLE);
			}
			functionId = 20231;
			break;
		}
		refreshTitles();
	}

	public int OnNotifyProcess(String pCmdString) {
		return 0;
	}

	public void ChenckChanged(boolean isChecked) {
	}

	/**
	 * Returns "1" or "0" from the checkbox under the zheshang style, otherwise null.
	 */
	private String getPutOffFlag() {
		return zheshangStyle ? (putOffCheckBox.isChecked() ? "1" : "0" ) : null;
	}

	/**
	 * 查询结果：按列号存放的表格数据
	 */
	static class ProductStore {
		int[] columnIds;
		int rowCount;
		int colCount;
		String[][] stringValues;
		int[][] intValues;
		String[] titles;

		ProductStore(JhlcCashProductModification page) {
		}

		/**
		 * 第 row 行、列号为 id 的值；没有该行或该列时为 null
		 */
		String getStringValue(int row, int id) {
			// Finds the column by a linear search of columnIds, so if an id repeats the first
			// match wins. A row out of range, an unknown id or an unfilled store gives null.
			if (columnIds == null || stringValues == null || row < 0 || row >= rowCount) {
				return null;
			}
			for (int i = 0; i < columnIds.length; i++) {
				if (columnIds[i] == id) {
					return stringValues[row][i];
				}
			}
			return null;
		}
	}

	/**
	 * 3016 二次确认的“确定”：向本操作的提交功能号发出确认
	 */
	static class ConfirmDialogListener implements DialogInterface.OnClickListener {
		private final JhlcCashProductModification page;

		ConfirmDialogListener(JhlcCashProductModification page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Second confirmation for a 3016 reply. It sends an empty control string under the
			// already stored session id.
			RequestSender.sendRequest(page.productType, page.resolveFunctionId(page.productType),
					page.sessionId, "");
			dialog.dismiss();
		}
	}

	/**
	 * 确认框的“确定”：提交修改、注销或赎回
	 */
	static class ConfirmTradeListener implements DialogInterface.OnClickListener {
		private final JhlcCashProductModification page;
		private final String ctrlids;

		ConfirmTradeListener(JhlcCashProductModification page, String ctrlids) {
			this.page = page;
			this.ctrlids = ctrlids;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Registers again for a new session id before sending, so the reply comes back to this
			// page under that id.
			RequestSender.sendRequest(page.productType, page.resolveFunctionId(page.productType),
					page.fetchSessionId(), ctrlids);
			dialog.dismiss();
		}
	}

	/**
	 * 提示框关闭后让输入框重新取得焦点
	 */
	static class DismissListener implements DialogInterface.OnDismissListener {
		private final JhlcCashProductModification page;

		DismissListener(JhlcCashProductModification page) {
			this.page = page;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Only focuses the field when its row is shown. In cancel mode the row is hidden, so
			// nothing happens.
			if (page.inputEditLayout != null && page.inputEditLayout.getVisibility() == View.VISIBLE) {
				page.subscriptionMoneyInput.requestFocus();
			}
		}
	}

	/**
	 * 界面线程中清空产品下拉框
	 */
	static class ClearProductsTask implements Runnable {
		private final JhlcCashProductModification page;

		ClearProductsTask(JhlcCashProductModification page) {
			this.page = page;
		}

		@Override
		public void run() {
			// An empty array, unlike null, gives a valid adapter with no items.
			page.fillSpinner(new String[0]);
		}
	}

	/**
	 * 界面线程中按新数据刷新页面
	 */
	static class RefreshViewTask implements Runnable {
		private final JhlcCashProductModification page;

		RefreshViewTask(JhlcCashProductModification page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.refreshView();
		}
	}

	/**
	 * 界面线程中弹出服务端的返回信息
	 */
	static class ShowResultTask implements Runnable {
		private final JhlcCashProductModification page;
		private final StuffBaseStruct pk;

		ShowResultTask(JhlcCashProductModification page, StuffBaseStruct pk) {
			this.page = page;
			this.pk = pk;
		}

		@Override
		public void run() {
			page.showResultDialog(pk);
		}
	}
}
