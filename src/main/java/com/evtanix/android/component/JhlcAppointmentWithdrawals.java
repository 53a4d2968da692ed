/*
 * Manages cash-withdrawal appointments in a column-draggable table. request() queries the
 * appointment list. receive() either fills the table model or, while firstLoad is set by the add
 * button, fills the date spinner from column 0 of the reply. The option button sends a reserve or
 * modify request, chosen by its label. The row-click dialog either fills the form for a modify or
 * sends a cancel at once. Text replies from the server open a dialog, and closing it after a
 * pending action asks for the list again. Click handlers and responses share firstLoad,
 * currentAction, selectedTime, selectedAmount and the form fields.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import android.content.DialogInterface;
import unnamed.TableResponse;

/**
 * 现金宝预约取款界面
 * 
 */
public class JhlcAppointmentWithdrawals extends ColumnDragableTable implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver {

	// 预约取款信息
	public static final int PAGE_ID_CASH_INFORMATIONWITHDRAW = 20260;
	// 选择预约取款日期、返回可以供选择预约取款的日期
	public static final int PAGE_ID_CASH_WITHDRAWDATE = 20261;
	// 查询最大可取金额
	public static final int PAGE_ID_CASH_WITHDRAWBALANCE = 20262;

	/**
	 * Request bodies are CRLF-separated key=value lines; buildRequestParams joins these prefixes
	 * with the values that follow them.
	 */
	private static String paramHeader = "ctrlcount=6\r\nctrlid_0=36814\r\nctrlvalue_0=";
	private static String paramCodeField = "\r\nctrlid_1=1000\r\nctrlvalue_1=";
	private static String paramAmountField = "\r\nctrlid_2=36900\r\nctrlvalue_2=";
	private static String paramTimeField = "\r\nctrlid_3=36901\r\nctrlvalue_3=";
	private static String paramAmountFieldAlt = "\r\nctrlid_4=36903\r\nctrlvalue_4=";
	private static String paramSuffixField = "\r\nctrlid_5=36902\r\nctrlvalue_5=";

	// 默认功能号为预约取款信息查询
	private int functionId = 3043;
	// 默认请求页面为预约取款信息
	private int pageId = PAGE_ID_CASH_INFORMATIONWITHDRAW;

	/**
	 * Passed to buildRequestParams and stored in currentAction, so ResultDialogListener can tell
	 * whether a reply follows a user action.
	 */
	private static int actionReserve = 0;
	private static int actionModify = 1;
	private static int actionCancel = 2;
	private static int actionQuery = 3;
	// 当前动作，-1表示尚无动作
	private int currentAction = -1;

	private Button moreButton;
	private EditText amountInput;
	private TextView productCodeView, availableAmountView;
	private Spinner timeSpinner;
	private Button optionButton;
	private Button addButton;
	/**
	 * Overwritten by every querySessionId call.
	 */
	private int sessionId;
	/**
	 * Refilled with -1 for each column of every list reply and passed with the titles to
	 * header.setValues.
	 */
	private int[] rowOrder;
	private int[] columnIds;
	private String[] headerTitles = null;
	/**
	 * A single blank item, used when the views are set up and when no withdrawal dates come back.
	 */
	private String[] spinnerItems = { "" };

	// 是否初始化
	private boolean initialized = false;
	// 当前账户可用余额
	private String availableAmount = null;
	// 现金宝产品名称
	private String productName = null;
	// 是否正在加载可选的取款日期
	private boolean firstLoad = false;

	private String accountCode = null;

	// 被选择的取款期限
	private String selectedTime = null;
	// 被选择的取款金额
	private String selectedAmount = null;
	// 当前被选择的Spinner位置
	private int selectedPosition = 0;

	public JhlcAppointmentWithdrawals(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JhlcAppointmentWithdrawals(Context context) {
		super(context);
	}

	/**
	 * 构造查询条件
	 * 
	 * @param action
	 *            预约，修改，删除，查询
	 */
	private String buildRequestParams(int action) {
		// Example: a reserve with account "A", available amount "100", spinner date "D" and amount
		// "5" gives the header then A, the ctrlid_1 line with 100, the ctrlid_2 line with D, the
		// ctrlid_3 line with 5 and the ctrlid_5 line with 0.
		StringBuffer parambuffer = new StringBuffer();
		parambuffer.append(paramHeader).append(accountCode).append(paramCodeField)
		        .append(availableAmount);
		// The final value 0, 1 or 2 marks reserve, modify or cancel. Modify and cancel put the
		// date under ctrlid_4 instead of ctrlid_2. Cancel takes the date and amount from the
		// chosen row, not from the form. actionQuery adds only the account and amount lines.
		if (action == actionReserve) {
			// 预约取款
			parambuffer.append(paramAmountField)// 预约期限
			        .append(timeSpinner.getSelectedItem().toString()).append(paramTimeField)// 预约取款金额
			        .append(amountInput.getText()).append(paramSuffixField).append(0);
		} else if (action == actionModify) {
			// 修改取款金额
			parambuffer.append(paramAmountFieldAlt)// 预约期限
			        .append(timeSpinner.getSelectedItem().toString()).append(paramTimeField)// 预约取款金额
			        .append(amountInput.getText()).append(paramSuffixField).append(1);
		} else if (action == actionCancel) {
			// 删除预约
			parambuffer.append(paramAmountFieldAlt).append(selectedTime).append(paramTimeField)
			        .append(selectedAmount).append(paramSuffixField).append(2);
		}

		return parambuffer.toString();
	}

	/**
	 * A dialog opens only for a text reply with non-null content, and a missing caption gets a
	 * default title. Its button's listener may ask for the list again.
	 */
	private void showResultDialog(StuffBaseStruct packet) {
		if (packet instanceof StuffTextStruct) {
			StuffTextStruct response = (StuffTextStruct) packet;
			String errorTitle = response.getCaption();
			String errorMessage = response.getContent();
			final int errorCode = response.getId();
			if (errorMessage != null) {
				if (errorTitle == null) {
					errorTitle = "提示:";
				}
				new AlertDialog.Builder(getContext()).setTitle(errorTitle).setMessage(errorMessage)
				        .setNegativeButton(getResources().getString(R.string.label_ok_key),
				                new ResultDialogListener(this, errorCode))
				        .create().show();
			}
		}

	}

	/**
	 * 处理服务器返回的结果
	 */
	@Override
	public void receive(StuffBaseStruct packet) {
		// View changes here go through post or mHandler.post rather than touching the views
		// directly.
		if (packet instanceof TableResponse) {

			// 获取本次查询返回的数据
			TableResponse response = (TableResponse) packet;
			int newRowCount = response.getRowCount();
			int newColumnCount = response.getColumnCount();
			String[] titles = response.getTitles();
			int[] ids = response.getIds();

			// A table reply with no column ids is ignored completely.
			if (ids != null) {
				// 清除上次列的顺序信息
				rowOrder = new int[ids.length];
				for (int i = 0; i < ids.length; i++) {
					rowOrder[i] = -1;
				}

				// 创建新的数据模型和数据存储数组
				AppointmentTableModel newModel = null;
				int[][] newIntervals = new int[newRowCount][ids.length];
				String[][] newTableStrings = new String[newRowCount][ids.length];
				// Account, product and amount are read only from list replies. A date reply keeps
				// the values from the last list, which the next request needs.
				if (!firstLoad) {
					// 1000-可用金额（可取金额）
					availableAmount = response.getExtraData(1000).toString();
					// 36801-现金宝名称
					productName = response.getExtraData(36801).toString();
					// 36814-账号
					accountCode = response.getExtraData(36814).toString();
				}
				// 循环根据ID填充新增数据
				for (int colIndex = 0; colIndex < ids.length && colIndex < ids.length; colIndex++) {
					int currentId = ids[colIndex];
					String[] texts = response.getData(currentId);
					int[] intervals = response.getIntervals(currentId);

					if (texts != null && intervals != null) {
						for (int rowIndex = 0; rowIndex < newRowCount; rowIndex++) {
							newTableStrings[rowIndex][colIndex] = texts[rowIndex];
							newIntervals[rowIndex][colIndex] = intervals[rowIndex];
						}
					}
				}

				// Example: a reply with 3 rows gives 3 spinner items taken from column 0, and 0
				// rows restores the blank item. firstLoad is reset so the next reply fills the
				// table.
				if (firstLoad) {
					if (newRowCount > 0) {
						final String currentFirst[] = new String[newRowCount];
						for (int row = 0; row < newRowCount; ++row) {
							currentFirst[row] = newTableStrings[row][0];
						}
						post(new WithdrawDatesRunnable(this, currentFirst));
					} else {
						post(new NoWithdrawDatesRunnable(this));
					}

					firstLoad = false;
				} else {
					// 新建模型
					newModel = new AppointmentTableModel(this);
					newModel.ids = ids;
					newModel.rows = newRowCount;
					newModel.cols = newColumnCount;
					newModel.values = newTableStrings;
					newModel.colors = newIntervals;
					newModel.tableHeads = titles;
					// The adapter gets the new model here, while the header update waits for the
					// posted TableRefreshRunnable.
					simpleListAdapter.setModel(newModel);

					// 保存模型
					model = newModel;

					mHandler.post(new TableRefreshRunnable(this, newModel, titles));
				}
				// 没有数据时的处理
				if (newRowCount == 0 || newColumnCount == 0) {
					post(new EmptyTableRunnable(this));
				}

			}
		} else if (packet instanceof StuffTextStruct) {

			mHandler.post(new ErrorResponseRunnable(this, packet));

		}
	}

	/**
	 * 显示提示对话框
	 */
	private void showTipDialog(String info) {
		// A null or empty message opens no dialog.
		if (info != null && !"".equals(info)) {
			Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(info)
			        .setPositiveButton("确定", new TipDialogClickListener(this)).create();
			dialog.setOnDismissListener(new TipDialogDismissListener(this));
			dialog.show();
		}
	}

	/**
	 * 
	 * 更新Spinner
	 * 
	 * @param dataList
	 *            可选项
	 */
	private void updateSpinner(String[] dataList) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
		        android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		timeSpinner.setAdapter(adapter);
		// The old position is kept only when it is in range. For example, position 2 with a
		// one-item list leaves the adapter's default selection.
		if (dataList.length > selectedPosition) {
			timeSpinner.setSelection(selectedPosition);
		}

	}

	private int querySessionId() {
		// Stays -1 when registration fails, and requests are sent with it anyway.
		sessionId = -1;
		try {
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	public int OnNotifyProcess(String str) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnMore) {// 返回按钮
			RequestSender.postEvent(new BackEvent(1));
		} else if (v.getId() == R.id.button_option) {// 预约取款、修改取款申请按钮

			// The amount is checked first. The spinner position is below zero only when the
			// spinner has no items.
			if (amountInput.getText().toString() == null ||
			        "".equals(amountInput.getText().toString())) {
				showTipDialog("请输入取款金额!");
				return;
			} else if (timeSpinner.getSelectedItemPosition() < 0) {
				showTipDialog("请选择取款日期!");
				return;
			}

			// The action is chosen by the button label, which the add button and
			// ItemActionListener set. Any other label sends nothing.
			if ("预约取款".equals(optionButton.getText())) {
				// 预约取款
				if (productCodeView.getText() != null && !"".equals(productCodeView.getText())) {
					RequestSender.sendUserRequest(functionId, PAGE_ID_CASH_WITHDRAWBALANCE,
					        querySessionId(), buildRequestParams(actionReserve));
					currentAction = actionReserve;
				} else {
					return;
				}

			} else if ("修改取款金额".equals(optionButton.getText())) {
				// 修改取款金额

				RequestSender.sendUserRequest(functionId, PAGE_ID_CASH_WITHDRAWBALANCE, querySessionId(),
				        buildRequestParams(actionModify));
				currentAction = actionModify;
			}
		} else if (v == addButton) {// 增加预约
			// Sets up a new appointment: the spinner is enabled, the label switches to reserve and
			// the amount resets to "0". firstLoad makes the reply to this date query fill the
			// spinner instead of the table.
			timeSpinner.setClickable(true);
			optionButton.setText("预约取款");
			firstLoad = true;
			if (productName != null && !"".equals(productName)) {
				productCodeView.setText(productName);
			} else {
				productCodeView.setText("示例现金宝");
			}
			availableAmountView.setText(availableAmount);// 设置可用余额
			amountInput.setText("0");
			RequestSender.sendUserRequest(functionId, PAGE_ID_CASH_WITHDRAWDATE, querySessionId(),
			        buildRequestParams(actionQuery));

		}
	}

	@Override
	public void onDragableItemSelect(int index) {
		// Selects the spinner date matching the row's date, if that date is in the spinner.
		if (model != null && index >= 0 && index < model.rows && model.values[index] != null
		        && model.values[index].length > 0 && model.values[index][0] != null) {
			String rowDate = model.values[index][0];
			for (int i = 0; i < timeSpinner.getCount(); i++) {
				if (rowDate.equals(timeSpinner.getItemAtPosition(i))) {
					timeSpinner.setSelection(i);
					// selectedPosition is stored so a later updateSpinner keeps this date
					// selected.
					selectedPosition = i;
					break;
				}
			}
		}
		super.onDragableItemSelect(index);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int index, long id) {

		// Choosing an item runs ItemActionListener at once for the row index captured here; only
		// cancel is a separate button.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext()).setTitle("请选择");
		String[] items = { "修改取款金额", "删除" };
		dialog.setSingleChoiceItems(items, 0, new ItemActionListener(this, index));
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

	/**
	 * 选择Spinner时触发,记录Spinner选择位置
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
	}

	/**
	 * 导入布局完成
	 */
	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	/**
	 * 从当前页面回退
	 */
	@Override
	public void onRemove() {

		// Hides the soft keyboard from whatever view holds focus before the page leaves.
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
		        Context.INPUT_METHOD_SERVICE);
		View view = com.evtanix.middleware.MiddlewareProxy.getUiManager().getActivity().getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// 释放之前的sessionId
		InstanceRegistry.unregister(this);
		// 清空页面数据
		if (model != null) {
			model = null;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * 初始化开始界面
	 */
	private void initViews() {
		// Connects list, header, buttons and spinner to this page. The spinner starts with the
		// single blank item.
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);

		addButton = (Button) findViewById(R.id.btnAddWithdrawas);
		addButton.setOnClickListener(this);

		productCodeView = (TextView) findViewById(R.id.product_code_value);
		availableAmountView = (TextView) findViewById(R.id.available_amount_value);
		amountInput = (EditText) findViewById(R.id.get_amount_value);
		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		moreButton = (Button) findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);

		timeSpinner = (Spinner) findViewById(R.id.amount_time_spinner);
		timeSpinner.setOnItemSelectedListener(this);
		timeSpinner.setOnTouchListener(this);

		updateSpinner(spinnerItems);
	}

	@Override
	public void lock() {
	}

	/** 不处理 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * 初始化请求数据包的发送，获取页面列表数据
	 * 
	 */
	@Override
	public void request() {
		// Sends the list query with an empty parameter string. With firstLoad false, the reply
		// fills the table.
		RequestSender.sendRequest(functionId, pageId, querySessionId(), "");
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	/**
	 * 预约取款列表的表格数据，控件号5000：点击行时交给onDragableItemSelect
	 */
	public static class AppointmentTableModel extends TableModel2 {
		public AppointmentTableModel(JhlcAppointmentWithdrawals page) {
			// Passes control id 5000 to TableModel2; the page argument is not stored.
			super(5000);
		}
	}

	/**
	 * 收到表格后在界面线程更新表头
	 */
	public static class TableRefreshRunnable implements Runnable {
		private JhlcAppointmentWithdrawals page;
		private TableModel2 tableModel;
		private String[] titles;

		public TableRefreshRunnable(JhlcAppointmentWithdrawals page, TableModel2 tableModel, String[] titles) {
			this.page = page;
			this.tableModel = tableModel;
			this.titles = titles;
		}

		@Override
		public void run() {
			page.headerTitles = titles;
			page.columnIds = tableModel.ids;
			// The header is updated only when both the header view and the titles exist.
			if (page.header != null && titles != null) {
				page.header.setValues(titles, page.rowOrder);
			}
		}
	}

	/**
	 * 没有数据时刷新列表，清掉旧的行
	 */
	public static class EmptyTableRunnable implements Runnable {
		private JhlcAppointmentWithdrawals page;

		public EmptyTableRunnable(JhlcAppointmentWithdrawals page) {
			this.page = page;
		}

		@Override
		public void run() {
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 在界面线程显示服务端返回的提示
	 */
	public static class ErrorResponseRunnable implements Runnable {
		private JhlcAppointmentWithdrawals page;
		private StuffBaseStruct packet;

		public ErrorResponseRunnable(JhlcAppointmentWithdrawals page, StuffBaseStruct packet) {
			this.page = page;
			this.packet = packet;
		}

		@Override
		public void run() {
			page.showResultDialog(packet);
		}
	}

	/**
	 * 可选的取款日期到达：放入取款日期下拉框
	 */
	public static class WithdrawDatesRunnable implements Runnable {
		private JhlcAppointmentWithdrawals page;
		private String[] dates;

		public WithdrawDatesRunnable(JhlcAppointmentWithdrawals page, String[] dates) {
			this.page = page;
			this.dates = dates;
		}

		@Override
		public void run() {
			page.updateSpinner(dates);
		}
	}

	/**
	 * 没有可选的取款日期：下拉框回到空白项
	 */
	public static class NoWithdrawDatesRunnable implements Runnable {
		private JhlcAppointmentWithdrawals page;

		public NoWithdrawDatesRunnable(JhlcAppointmentWithdrawals page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.updateSpinner(page.spinnerItems);
		}
	}

	/**
	 * 行操作选择：0修改取款金额，1删除预约
	 */
	public static class ItemActionListener implements DialogInterface.OnClickListener {
		private JhlcAppointmentWithdrawals page;
		private int index;

		public ItemActionListener(JhlcAppointmentWithdrawals page, int index) {
			this.page = page;
			this.index = index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The model can be replaced or cleared between the click and the choice, so the index
			// is checked again here.
			if (page.model == null || index < 0 || index >= page.model.rows) {
				return;
			}
			// 第0列为取款日期，第1列为取款金额
			String[] row = page.model.values[index];
			// Column 0 holds the date and column 1 the amount. A shorter row leaves the missing
			// values null.
			page.selectedTime = row.length > 0 ? row[0] : null;
			page.selectedAmount = row.length > 1 ? row[1] : null;
			// Modify fills the form and locks the spinner to the row's single date, so only the
			// amount can change. Product and available amount come from the last list reply.
			if (which == 0) {
				page.optionButton.setText("修改取款金额");
				page.timeSpinner.setClickable(false);
				page.productCodeView.setText(page.productName);
				page.availableAmountView.setText(page.availableAmount);
				page.amountInput.setText(page.selectedAmount);
				page.updateSpinner(new String[] { page.selectedTime });
			} else {
				// Delete sends the cancel request at once, using the row's date and amount.
				RequestSender.sendUserRequest(page.functionId, PAGE_ID_CASH_WITHDRAWBALANCE,
				        page.querySessionId(), page.buildRequestParams(actionCancel));
				page.currentAction = actionCancel;
			}
		}
	}

	/**
	 * 关闭结果提示；预约、修改、删除之后重新请求列表
	 */
	public static class ResultDialogListener implements DialogInterface.OnClickListener {
		private JhlcAppointmentWithdrawals page;
		private int errorCode;

		public ResultDialogListener(JhlcAppointmentWithdrawals page, int errorCode) {
			this.page = page;
			this.errorCode = errorCode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Only the first dialog after an action asks for the list again. A message with no
			// pending action, such as a list-query error, only closes.
			if (page.currentAction != -1) {
				page.currentAction = -1;
				page.request();
			}
		}
	}

	/**
	 * 关闭输入提示
	 */
	public static class TipDialogClickListener implements DialogInterface.OnClickListener {
		private JhlcAppointmentWithdrawals page;

		public TipDialogClickListener(JhlcAppointmentWithdrawals page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 提示关闭后把焦点交回取款金额输入框
	 */
	public static class TipDialogDismissListener implements DialogInterface.OnDismissListener {
		private JhlcAppointmentWithdrawals page;

		public TipDialogDismissListener(JhlcAppointmentWithdrawals page) {
			this.page = page;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Puts the cursor back in the amount field after a validation prompt closes.
			page.amountInput.requestFocus();
		}
	}

}
