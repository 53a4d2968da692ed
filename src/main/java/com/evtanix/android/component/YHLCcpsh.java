/*
 * Builds a redemption page that lists the user's redeemable products in a table, lets the user
 * pick one and enter an amount, and sends a redemption request in two steps. request() either
 * starts the login path or asks for page 20360. receive() turns each response into a Message for
 * MessageHandler2, which fills the table through loadProductTable or the detail views through
 * updateFields. The products list, the productNames and productCodes arrays, selectedProduct and
 * selectedIndex are shared by the table load, list clicks, the picker dialog and submit.
 * initViews, run from onFinishInflate, must come first because it creates the handler and finds
 * every view. Each request takes a fresh id from fetchRequestId, which registers the page, and
 * receive unregisters the last id.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import unnamed.FocusInputRunnable;
import unnamed.DialogOkListener;
import unnamed.PageLifecycle;
import unnamed.InputBinding;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.KeyboardController;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.LoginCredential;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;
import unnamed.TableModel2;
import unnamed.InstanceRegistry;

public class YHLCcpsh extends ColumnDragableTable
		implements
			PageLifecycle,
			View.OnClickListener,
			View.OnFocusChangeListener,
			CompoundButton.OnCheckedChangeListener,
			PageLifecycle3,
			ColumnCallback {
	/**
	 * Message.what value for a TableResponse carried in obj; MessageHandler2 hands it to
	 * loadProductTable.
	 */
	public static final int UPDATE_TABLE_DATA = 1;

	/**
	 * Message.what value for a QuoteMessage carried in obj; MessageHandler2 hands it to
	 * updateFields.
	 */
	public static final int UPDATE_CTRL_DATA = 2;

	// 刷新Text
	public static final int UPDATE_TEXT_DATA = 3;
	/**
	 * Sent by requestLogin with no obj; the handler only shows the login toast.
	 */
	public static final int HANDLER_LOGIN_FIRST = 4;

	/**
	 * Sent when a TextResponse has code 3004; the handler requests the page again and resets the
	 * input and the selection.
	 */
	public static final int CLEAR_DATA = 5;

	/**
	 * Frame id sent with every request from this page; the page id below loads the product table
	 * and the detail for one product.
	 */
	public static final int SHUHUI_FRAME_ID = 3097;
	public static final int SHUHUI_PAGE_ID = 20360;

	/**
	 * The submit request goes to this page; SHUHUI_CONFIRM_ID is sent with an empty body once the
	 * user agrees in a confirm dialog.
	 */
	public static final int SHUHUI_CONFIRM_DIALOG_ID = 20342;     //确认赎回时请求页面
	public static final int SHUHUI_CONFIRM_ID = 20358;

	/**
	 * Newline-separated key=value body with one control; the product code is appended after
	 * "ctrlvalue_0=", so code "P1" gives a body ending in "ctrlvalue_0=P1".
	 */
	public static final String CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";

	/**
	 * The four pieces are joined in onClick with code, amount, channel and name between them, in
	 * that order, giving ctrlvalue_0 to ctrlvalue_3.
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
	public static final String BUTTON_REQUEST_3 = "\nctrlid_2=36752\nctrlvalue_2=";
	public static final String BUTTON_REQUEST_4 = "\nctrlid_3=36686\nctrlvalue_3=";

	/**
	 * Value passed to showRetMsgDialog to get the yes/no dialog instead of the single OK dialog.
	 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;

	/**
	 * Last id returned by fetchRequestId; each new request overwrites it, and receive unregisters
	 * whatever id is stored at that time.
	 */
	private int requestId;
	/**
	 * Code of the last TextResponse; ShowMessageTask passes it to showRetMsgDialog to pick the
	 * buttons.
	 */
	private int messageType;
	private MessageHandler2 handler;
	private Button backButton;
	private Button submitButton;
	private Button productButton;
	private TextView codeText;
	private TextView nameText;
	private TextView statusText;


	/**
	 * productNames and productCodes run parallel to products by row; new arrays are made only when
	 * the row count changes, so they may keep their old objects.
	 */
	private String[] productNames;
	private String[] productCodes;
	/**
	 * Null until a product is picked from the list, the picker dialog, the column callback or a
	 * productCode match; submit refuses to run while it is null, and CLEAR_DATA sets it back to
	 * null.
	 */
	private ProductItem selectedProduct;
	/**
	 * One ProductItem per table row, in row order, so a list position minus scrollPos indexes it
	 * directly.
	 */
	private List products = null;
	/**
	 * Set to 1 when the compound button is checked and 0 otherwise.
	 */
	private int checkedState = 0;
	/**
	 * Passed to the KeyboardController constructor and stored as the binding's index.
	 */
	private int inputMode = 1;
	private EditText amountInput;
	/**
	 * InputBinding entries that pair an input view with its keyboard; initInputBindings rebuilds
	 * the list with a single entry for amountInput.
	 */
	private ArrayList inputBindings;
	/**
	 * Taken from LoginCredential.account in parseRuntimeParam; while it is non-null, every table
	 * load requests its detail and preselects the matching row.
	 */
	private String productCode = null;
	/**
	 * Row checked in the picker dialog; it starts at 0, so the first row is checked until a choice
	 * is made.
	 */
	private int selectedIndex = 0;
	private String[] extraTexts = null;
	private int[] columnIndexes;
	/**
	 * Trimmed text of control 36713 from the last detail response; a non-empty value opens the
	 * yes/no confirm dialog.
	 */
	private String retMessage = null;
	/**
	 * title and message come from the last TextResponse and are read when the message dialogs are
	 * shown.
	 */
	private String title;
	private String message;
	/**
	 * Created in initViews; its run() calls request() again.
	 */
	private RefreshTimer refresher;
	/**
	 * One slot per table key, reset to -1 on each table load.
	 */
	private int[] columnIds;


	public YHLCcpsh(Context paramContext) {
		super(paramContext);
	}

	public YHLCcpsh(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	/**
	 * For the binding whose view is paramView, posts a focus runnable and opens its keyboard.
	 * Every other binding has its keyboard hidden if it was showing, and that binding's index is
	 * recorded. The result is the index of the last keyboard actually hidden, or -1. With the
	 * single amountInput binding: passing the submit button hides an open amount keyboard and
	 * returns inputMode (1), while passing amountInput opens its keyboard and returns -1.
	 */
	private int findBindingIndex(View paramView) {
		int i = -1;
		if ((this.inputBindings == null) || (this.inputBindings.size() <= 0)) {
			return i;
		} else {
			for (int j = 0;; j++) {
				if (j >= this.inputBindings.size())
					break;
				InputBinding localInputBinding = (InputBinding) this.inputBindings
						.get(j);
				if (localInputBinding == null)
					continue;
				KeyboardController localInputKeyboard = localInputBinding.keyboard;
				if (localInputKeyboard == null)
					continue;

				if (localInputBinding.view == paramView) {
					post(new FocusInputRunnable(this, paramView));
					showInputKeyboard(localInputKeyboard);
					// On API levels below 14, sets raw input type 0 (InputType.TYPE_NULL) on the
					// field while the custom keyboard is shown.
					if (Build.VERSION.SDK_INT < 14) {
						if ((paramView instanceof AutoCompleteTextView))
							((AutoCompleteTextView) paramView)
									.setRawInputType(0);
						else if ((paramView instanceof EditText))
							((EditText) paramView).setRawInputType(0);
					}
				} else
					if (this.hideInputKeyboard(localInputKeyboard))
						i = localInputBinding.index;
			}
		}
		return i;
	}

	/**
	 * Copies trimmed control strings into the views: 36676 to codeText, 36679 to statusText, 36680
	 * to nameText, and 36686 to productButton. A control that is absent (null) leaves its view
	 * unchanged. A null ctrlStruct does nothing.
	 */
	private void updateFields(QuoteMessage ctrlStruct) {
		if (ctrlStruct != null) {
			String codeString = ctrlStruct.getString(36676);
			if (null != codeString) {
				this.codeText.setText(codeString.trim());
			}
			String nameString = ctrlStruct.getString(36677);
			if ((nameString != null) && (!nameString.equals(""))
					&& ("null".equals(nameString.trim()))) {
			}
			String amountString = ctrlStruct.getString(36679);
			if (null != amountString) {
				this.statusText.setText(amountString.trim());
			}
			String yingKuiString = ctrlStruct.getString(36680);
			if (null != yingKuiString) {
				this.nameText.setText(yingKuiString.trim());
			}
			String numberString = ctrlStruct.getString(36687);
			if (null != numberString) {
			}
			String yestodayYingKuiString = ctrlStruct.getString(36686);
			if (null != yestodayYingKuiString) {
				this.productButton.setText(yestodayYingKuiString.trim());
			}
			String costString = ctrlStruct.getString(36711);
			if ((costString != null) && (!costString.equals(""))) {
				costString = costString.trim();
			}
			String matureString = ctrlStruct.getString(36712);
			if ((matureString != null) && (!matureString.equals(""))) {
				matureString = matureString.trim();
			}

			// Overwritten on every call, so it becomes null when control 36713 is absent. A
			// non-empty value, such as the text returned by the submit request, opens the yes/no
			// dialog, whose yes sends SHUHUI_CONFIRM_ID.
			this.retMessage = ctrlStruct.getString(36713);
			if ((this.retMessage != null) && (!this.retMessage.equals(""))) {
				this.retMessage = this.retMessage.trim();
				this.showRetMsgDialog(SHOWSECONDCONFIRMDIALOG, this.retMessage);
			}
		}

	}

	/**
	 * Copies the table column by column into [rowCount][keys.length] string and int grids,
	 * publishes them as a TableModel2, then builds one ProductItem per row from the known column
	 * keys. For example, keys {2102, 2103} with 2 rows give two items with the code from column 0
	 * and the name from column 1. A null key array leaves everything unchanged.
	 */
	private void loadProductTable(TableResponse tableResponse) {
		if ((tableResponse instanceof TableResponse)) {
			int rowCount = tableResponse.getRowCount();
			int columnCount = tableResponse.getColumnCount();
			String[] titles = tableResponse.getTitles();
			int[] keys = tableResponse.getKeys();
			if (keys != null) {
				this.columnIds = new int[keys.length];
				for (int i = 0; i < keys.length; i++) {
					this.columnIds[i] = -1;
				}
				int columnLength = keys.length;
				int[][] arrayOfNumbers = (int[][]) Array.newInstance(
						Integer.TYPE, new int[]{rowCount, columnLength});
				String[][] arrayOfString = (String[][]) Array
						.newInstance(String.class, new int[]{rowCount,
								columnLength});

				for (int col = 0; (col < columnLength) && (col < columnLength); col++) {
					int key = keys[col];
					String[] stringFor = tableResponse
							.getStringColumn(key);
					int[] numberFor = tableResponse.getIntColumn(key);
					// A column is copied only when both its string and int arrays exist; otherwise
					// its cells stay null and 0. Each array present must hold at least rowCount
					// entries.
					if ((stringFor != null) && (numberFor != null)) {
						for (int row = 0; row < rowCount; row++) {
							arrayOfString[row][col] = stringFor[row];
							arrayOfNumbers[row][col] = numberFor[row];
						}
					}
				}

				// cols comes from getColumnCount, while values and colors have keys.length
				// columns.
				TableModel2 localRecordListModel = new TableModel2(4444);
				localRecordListModel.ids = keys;

				localRecordListModel.rows = rowCount;
				localRecordListModel.cols = columnCount;
				localRecordListModel.values = arrayOfString;

				localRecordListModel.colors = arrayOfNumbers;
				localRecordListModel.tableHeads = titles;
				// The whole table is one page with scrollPos 0, so onItemClick subtracts nothing
				// from the list position.
				localRecordListModel.totalSize = rowCount;
				localRecordListModel.scrollPos = 0;
				this.simpleListAdapter.setModel(localRecordListModel);
				this.model = localRecordListModel;
				// The header and adapter refresh is posted to tableHandler after the adapter
				// already holds the new model.
				this.tableHandler.post(new ListUpdateTask(this,
						localRecordListModel, titles));

				if (this.products == null)
					this.products = new ArrayList();
				// Rebuilt on every load so indexes match rows. selectedProduct still refers to an
				// item from an earlier load unless the productCode match below replaces it.
				this.products.clear();

				if ((this.productNames == null) || (this.productNames.length != rowCount))
					this.productNames = new String[rowCount];
				if ((this.productCodes == null) || (this.productCodes.length != rowCount))
					this.productCodes = new String[rowCount];
				for (int row = 0; row < rowCount; row++) {
					ProductItem localProductItem = new ProductItem(
							this);
					for (int col = 0; col < columnLength; col++) {
						if (2103 == keys[col]) {
							localProductItem
									.setName(arrayOfString[row][col]);
							this.productNames[row] = arrayOfString[row][col];
						} else if (2102 == keys[col]) {
							localProductItem
									.setCode(arrayOfString[row][col]);
							this.productCodes[row] = arrayOfString[row][col];
						} else if (2631 == keys[col]) {
							localProductItem
									.setColumn2631(arrayOfString[row][col]);
						} else if (2121 == keys[col]) {
							localProductItem
									.setChannel(arrayOfString[row][col]);
						} else if (2618 == keys[col]) {
							localProductItem
									.setColumn2618(arrayOfString[row][col]);
						} else if (2623 == keys[col]) {
							localProductItem
									.setColumn2623(arrayOfString[row][col]);
						} else if (2632 == keys[col]) {
							localProductItem
									.setColumn2632(arrayOfString[row][col]);
						}
					}
					this.products.add(localProductItem);
				}
				// With no selection, the button reads "没有可赎回产品" when there are no rows and "请选择产品"
				// otherwise. productNames has rowCount slots, so its empty check is the same as
				// rowCount 0. With a selection, the button shows that product's name.
				if (this.selectedProduct == null)
					if ((this.productNames == null)
							|| (this.productNames.length == 0)) {
						if (this.products.size() == 0)
							this.productButton.setText("没有可赎回产品");
					} else {
						this.productButton.setText("请选择产品");
					}
				else
					this.productButton
							.setText(ProductItem.nameOf(this.selectedProduct));
				// Sends the detail request for productCode on every load, then selects the first
				// row with an equal code and returns. The views are filled later by updateFields
				// when the detail response arrives.
				if (this.productCode != null) {
					RequestSender.sendRequest(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID,
							fetchRequestId(), CODE_REQUEST
									+ this.productCode);
					for (int row = 0; row < rowCount; row++) {
						ProductItem item = (ProductItem) this.products
								.get(row);
						if (this.productCode
								.equals(ProductItem.codeOf(item))) {
							this.selectedProduct = item;
							this.selectedIndex = row;
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up each view by resource id and wires this page as its listener. Every click, response
	 * and keyboard path dereferences these fields, so this must run first. The handler is created
	 * here, so it uses the looper of the thread running onFinishInflate.
	 */
	private void initViews() {
		this.handler = new MessageHandler2(this);
		this.backButton = ((Button) findViewById(2131100010));
		this.backButton.setOnClickListener(this);
		this.submitButton = ((Button) findViewById(2131100584));
		this.submitButton.setOnClickListener(this);
		this.amountInput = ((EditText) findViewById(2131100764));
		this.amountInput.setOnFocusChangeListener(this);
		this.amountInput.setOnClickListener(this);
		this.productButton = ((Button) findViewById(2131100684));
		this.productButton.setOnClickListener(this);
		this.codeText = ((TextView) findViewById(2131100766));
		this.nameText = ((TextView) findViewById(2131100767));
		this.statusText = ((TextView) findViewById(2131100725));

		this.simpleListAdapter = new TableAdapter(this);
		this.listview = ((ColumnDragableListView) findViewById(2131099769));
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);
		this.header = ((DragableListViewItemExt) findViewById(2131099728));
		this.header.setSortable(false);
		this.header.setMhandler(this.tableHandler);
		this.refresher = new RefreshTimer(this, 1);
		initInputBindings();
	}

	/**
	 * Returns true only when the keyboard was showing and was hidden; findBindingIndex records an
	 * index only in that case.
	 */
	private boolean hideInputKeyboard(KeyboardController paramInputKeyboard) {
		boolean hidden = false;
		if (paramInputKeyboard.isShowing()) {
			paramInputKeyboard.hide();
			hidden = true;
		}
		return hidden;

	}

	/**
	 * Clears the list and adds exactly one binding: amountInput with a new KeyboardController in
	 * inputMode.
	 */
	private void initInputBindings() {
		if (this.inputBindings == null)
			this.inputBindings = new ArrayList();
		this.inputBindings.clear();
		KeyboardController localInputKeyboard = new KeyboardController(getContext(),
				this.inputMode);
		localInputKeyboard.attach(this.amountInput);
		InputBinding localInputBinding = new InputBinding(this, null);
		localInputBinding.view = this.amountInput;
		localInputBinding.keyboard = localInputKeyboard;
		localInputBinding.index = inputMode;
		this.inputBindings.add(localInputBinding);
	}

	/**
	 * Hides and then releases every bound keyboard; called on back and when the page goes to the
	 * background.
	 */
	private void hideAllInputKeyboards() {
		if ((this.inputBindings != null) && (this.inputBindings.size() > 0))
			for (int i = 0;; i++) {
				if (i >= inputBindings.size())
					return;
				InputBinding localInputBinding = (InputBinding) inputBindings
						.get(i);
				if (localInputBinding != null) {
					KeyboardController localInputKeyboard = localInputBinding.keyboard;
					if (localInputKeyboard != null) {
						localInputKeyboard.hide();
						localInputKeyboard.release();
					}
				}
			}
	}

	/**
	 * Registers the page in InstanceRegistry and stores the returned id. If the queue is full, -1
	 * is stored and returned, and callers still send their request with it.
	 */
	private int fetchRequestId() {
		int id = -1;
		try {
			id = InstanceRegistry.register(this);
		} catch (com.evtanix.exception.QueueFullException e) {
			e.printStackTrace();
		}
		this.requestId = id;
		return id;
	}

	/**
	 * Queues the login toast on the handler, then sends frame 2602 with
	 * setRuningInUIThread(false).
	 */
	private void requestLogin() {
		Message localMessage = new Message();
		localMessage.what = HANDLER_LOGIN_FIRST;
		this.handler.sendMessage(localMessage);
		RequestFrame localRequestFrame = new RequestFrame(0, 2602);
		localRequestFrame.setRuningInUIThread(false);
		RequestSender.sendFrame(localRequestFrame);
	}

	/**
	 * Always returns 0.
	 */
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	/**
	 * Hides the first keyboard it finds showing and returns true; returns false when none is
	 * showing. inputBindings must be non-null.
	 */
	public boolean checkForSoftKeyBoards() {
		for (int i = 0;; i++) {
			boolean bool = false;
			if (i >= inputBindings.size()) {
				return bool;
			}
			InputBinding localInputBinding = (InputBinding) inputBindings
					.get(i);
			if (localInputBinding != null) {
				KeyboardController localInputKeyboard = localInputBinding.keyboard;
				if ((localInputKeyboard != null)
						&& (localInputKeyboard.isShowing())) {
					localInputKeyboard.hide();
					return true;
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Key code 4 is KEYCODE_BACK. Back is consumed when it closed a keyboard, so a second
		// press is needed to go on to the default handling.
		if ((keyEvent.getKeyCode() == 4) && (checkForSoftKeyBoards()))
			return true;
		else
			return super.dispatchKeyEvent(keyEvent);
	}

	@Override
	public void lock() {

	}

	public void notifyDialogClick(boolean paramBoolean, int paramInt) {

	}

	/**
	 * Selects products[paramInt] and requests its detail with the same frame, page and body as
	 * CODE_REQUEST. The button then shows the product's code rather than its name.
	 */
	public void notifySelectColumn(int paramInt) {
		this.selectedProduct = ((ProductItem) this.products.get(paramInt));
		String str = this.selectedProduct.getCode();
		RequestSender.sendRequest(3097, 20360, fetchRequestId(), "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0="
						+ str);
		this.productButton.setText(this.selectedProduct.getCode());
	}

	@Override
	public void onActivity() {

	}

	/**
	 * Hides and releases keyboards so none stay open while the page is not in front.
	 */
	@Override
	public void onBackground() {
		hideAllInputKeyboards();
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (arg1)
			checkedState = 1;
		else
			checkedState = 0;

	}

	/**
	 * Dispatches on the clicked view's resource id: back, submit, amount field, or product picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 2131100010 : {// 返回
				hideAllInputKeyboards();
				RequestSender.sendAction(new ActionEvent(1));
				break;
			}
			case 2131100584 : {// 提交
				// Despite its name, this is a flag for an invalid amount, not a binding index.
				boolean indexOfBinding = false;
				// The submit button matches no binding, so this call only hides an open amount
				// keyboard.
				findBindingIndex(v);
				if (selectedProduct != null) {
					String cost = amountInput.getText().toString();
					// Rejects an empty amount or exactly "0"; values such as "00" or "0.0" pass
					// this check.
					if ((cost == null) || (cost.equals("")) || (cost.equals("0"))) {
						Toast.makeText(getContext(),
								getResources().getString(2131296939), 4000).show();
					} else {

						StringBuffer midCostString = new StringBuffer();
						int count = 0;
						// Only dots are checked. A dot at index 0 stops with the first message
						// (".5"). A second dot stops with the other message ("1.2.3" fails at
						// index 3). "12.5" passes.
						for (int i = 0; i < cost.length(); i++) {
							if (cost.charAt(i) == '.') {
								if (i == 0) {
									indexOfBinding = true;
									midCostString
											.append(getResources().getString(2131296808));
									break;
								}
								count++;
							}
							if (count > 1) {
								indexOfBinding = true;
								midCostString
										.append(getResources().getString(2131296809));
								break;
							}
						}

						if (indexOfBinding) {
							Toast.makeText(getContext(), midCostString.toString(), 4000)
									.show();
						} else {

							// With code "P1" and amount "100", the body continues
							// "...ctrlvalue_0=P1\nctrlid_1=36677\nctrlvalue_1=100", then the
							// channel and the name.
							StringBuffer localStringBuffer = new StringBuffer(
									BUTTON_REQUEST_1);
							localStringBuffer.append(
									ProductItem.codeOf(selectedProduct))
									.append(BUTTON_REQUEST_2).append(cost)
									.append(BUTTON_REQUEST_3)
									.append(ProductItem
											.channelOf(selectedProduct))
									.append(BUTTON_REQUEST_4).append(
											ProductItem.nameOf(selectedProduct));
							requestId = fetchRequestId();
							// The response to this submit goes back through receive, and
							// updateFields opens the yes/no dialog when control 36713 has text.
							RequestSender.sendRequest(
									SHUHUI_FRAME_ID, SHUHUI_CONFIRM_DIALOG_ID,
									requestId, localStringBuffer.toString());
						}
					}
				} else {
					Toast.makeText(getContext(), "请选择产品", 3000).show();
				}
				break;
			}
			case 2131100764 : {// 份额输入框
				findBindingIndex(v);
				break;
			}
			case 2131100684 : // 产品选择
				showFundNameDialog();
				break;
		}
	}

	@Override
	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			findBindingIndex(v);
		}
	}

	@Override
	public void onForeground() {

	}

	/**
	 * Accepts positions in [scrollPos, scrollPos + rows), subtracts scrollPos to index products,
	 * and posts ItemClickTask to show the row. Only the selection changes here; nothing is sent
	 * until submit.
	 */
	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		if ((this.model != null) && (paramInt >= this.model.scrollPos)
				&& (paramInt < this.model.scrollPos + this.model.rows)) {
			int count = this.model.getScrollPos();
			if (count > 0) {
				paramInt -= count;
			}
			this.selectedProduct = ((ProductItem) this.products.get(paramInt));
			String str1 = this.selectedProduct.getCode();
			String str2 = this.selectedProduct.getName();
			String str4 = this.selectedProduct.getChannel();
			String str5 = this.selectedProduct.getExtra();
			final String localString1 = str1;
			final String localString2 = str5;
			final String localString3 = str4;
			final String localString4 = str2;
			post(new ItemClickTask(this, localString1, localString2,
					localString3, localString4));
		}

	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * Removes this page's registration from InstanceRegistry.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
	}

	/**
	 * Only LoginCredential data is used; its account becomes productCode, and the next table load
	 * preselects that product. Other data leaves productCode unchanged.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
		if ((paramRuntimeParam.getData() instanceof LoginCredential)) {
			productCode = ((LoginCredential) paramRuntimeParam.getData()).account;
		}
	}

	/**
	 * First unregisters the stored requestId, then dispatches on the response type. TextResponse
	 * opens dialogs, while QuoteMessage and TableResponse go to the handler. View changes happen
	 * only through post or the handler.
	 */
	@Override
	public void receive(Response paramResponse) {
		InstanceRegistry.unregister(requestId);

		if ((paramResponse instanceof TextResponse)) {
			TextResponse localObject = (TextResponse) paramResponse;
			this.message = localObject.getMessageText();
			this.title = localObject.getTitle();
			this.messageType = localObject.getCode();

			// Code 3016 opens the OK/cancel dialog whose OK sends SHUHUI_CONFIRM_ID. Any other
			// code with a non-empty title posts ShowMessageTask.
			if (3016 == localObject.getCode()) {
				showDialog(title, message, getContext());
			} else if ((title != null) && (!"".equals(title))) {
				post(new ShowMessageTask(this));
			}

			// This check is separate from the dialog branch above. A 3004 response with a title
			// both posts its message dialog and queues CLEAR_DATA.
			if (3004 == localObject.getCode()) {
				Message message = new Message();
				message.what = CLEAR_DATA;
				this.handler.sendMessage(message);
			}
		} else if ((paramResponse instanceof QuoteMessage)) {
			QuoteMessage localObject = (QuoteMessage) paramResponse;
			Message message = new Message();
			message.what = UPDATE_CTRL_DATA;
			message.obj = localObject;
			this.handler.sendMessage(message);
		} else if ((paramResponse instanceof TableResponse)) {
			TableResponse localObject = (TableResponse) paramResponse;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = localObject;
			handler.sendMessage(message);
		}
	}

	/**
	 * When the account is not logged in, only the login path runs. Otherwise a new id is taken and
	 * page 20360 is requested with an empty body. RefreshTimer and DialogButtonListener also call
	 * this.
	 */
	@Override
	public void request() {
		if (!UserSession.getInstance().getAccount().isLoggedIn()) {
			requestLogin();
			return;
		} else {
			fetchRequestId();
			RequestSender.requestPage(3097, SHUHUI_PAGE_ID, requestId, "");
		}

	}

	public void requestHelp(Response paramResponse) {

	}

	public void requestNextPage(int paramInt) {

	}

	/**
	 * Posts ConfirmDialogTask with the given title and message; its OK sends SHUHUI_CONFIRM_ID.
	 */
	public void showDialog(String dialogTitle, String dialogMessage,
			Context context) {
		post(new ConfirmDialogTask(this, dialogTitle, dialogMessage));
	}

	/**
	 * With no product names loaded, shows a toast instead of the picker.
	 */
	public void showFundNameDialog() {
		if (productNames == null || productNames.length == 0) {
			Toast.makeText(getContext(), "无持仓产品", 3000).show();
			return;
		} else {
			post(new FundNameDialogTask(this));
		}

	}

	/**
	 * SHOWSECONDCONFIRMDIALOG gives a yes/no dialog whose yes sends SHUHUI_CONFIRM_ID. Any other
	 * value gives one OK button whose DialogButtonListener receives that value as its code.
	 * updateFields calls this directly, and ShowMessageTask calls it with the last response code.
	 */
	public void showRetMsgDialog(int paramInt, String paramString) {
		AlertDialog localObject;
		if (paramInt == SHOWSECONDCONFIRMDIALOG) {
			localObject = new AlertDialog.Builder(getContext()).setTitle(
					getResources().getString(2131296471)).setMessage(paramString)
					.setPositiveButton("是", new ConfirmListener(this)).setNegativeButton(
							"否", new DialogOkListener(this)).create();
		} else {
			localObject = new AlertDialog.Builder(getContext()).setTitle(
					getResources().getString(2131296471)).setMessage(paramString)
					.setPositiveButton("确定",
							new DialogButtonListener(this, paramInt)).create();
		}
		localObject.show();
	}

	@Override
	public void unlock() {

	}

	/**
	 * The static accessors from here on expose private state to holders of a page reference;
	 * arrays and lists are returned as the live objects.
	 */
	public static TextView getStatusText(YHLCcpsh page) {
		return page.statusText;
	}

	private void showInputKeyboard(KeyboardController keyboard) {
		boolean bool = keyboard.isShowing();
		if (!bool) {
			keyboard.show(true, getContext());
		}
	}

	/**
	 * Entry point used by MessageHandler2 for UPDATE_CTRL_DATA.
	 */
	public static void applyCtrlData(YHLCcpsh page, QuoteMessage ctrlStruct) {
		page.updateFields(ctrlStruct);
	}

	public static Button getProductButton(YHLCcpsh page) {
		return page.productButton;
	}

	public static TextView getCodeText(YHLCcpsh page) {
		return page.codeText;
	}

	public static TextView getNameText(YHLCcpsh page) {
		return page.nameText;

	}

	/**
	 * Entry point used by MessageHandler2 for UPDATE_TABLE_DATA.
	 */
	public static void applyTableData(YHLCcpsh page, TableResponse tableResponse) {
		page.loadProductTable(tableResponse);
	}

	/**
	 * Returns the value just stored.
	 */
	public static ProductItem setSelectedProduct(YHLCcpsh activity,
			ProductItem product) {
		activity.selectedProduct = product;
		return activity.selectedProduct;
	}

	public static int getSelectedIndex(YHLCcpsh page) {
		return page.selectedIndex;
	}

	public static EditText getAmountInput(YHLCcpsh page) {
		return page.amountInput;
	}

	public static ProductItem getSelectedProduct(YHLCcpsh page) {
		return page.selectedProduct;
	}

	public static int setSelectedIndex(YHLCcpsh activity, int selectedIndex) {
		activity.selectedIndex = selectedIndex;
		return activity.selectedIndex;
	}

	public static List getProducts(YHLCcpsh page) {
		return page.products;
	}

	public static RefreshTimer getRefresher(YHLCcpsh page) {
		return page.refresher;
	}

	public static String[] getProductNames(YHLCcpsh page) {
		return page.productNames;
	}

	public static String[] getProductCodes(YHLCcpsh page) {
		return page.productCodes;
	}

	public static int getMessageType(YHLCcpsh page) {
		return page.messageType;
	}

	public static String getMessage(YHLCcpsh page) {
		return page.message;
	}

	/**
	 * Not a plain getter: it registers the page again and replaces requestId.
	 */
	public static int getRequestId(YHLCcpsh page) {
		return page.fetchRequestId();

	}

	public static int[] getColumnIds(YHLCcpsh page) {
		return page.columnIds;

	}

	public static int[] getColumnIndexes(YHLCcpsh page) {
		return page.columnIndexes;

	}

	public static String[] getExtraTexts(YHLCcpsh page) {
		return page.extraTexts;

	}

	/** 一条可赎回的银行理财产品 */
	static class ProductItem {
		/**
		 * Filled from table columns 2103 (name), 2102 (code), 2121 (channel) and the keys in the
		 * column field names; a field stays null when the table has no such key.
		 */
		private String name;
		private String code;
		private String channel;
		private String column2631;
		private String column2618;
		private String column2623;
		private String column2632;

		ProductItem(YHLCcpsh page) {
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}

		public void setColumn2631(String value) {
			this.column2631 = value;
		}

		public void setColumn2618(String value) {
			this.column2618 = value;
		}

		public void setColumn2623(String value) {
			this.column2623 = value;
		}

		public void setColumn2632(String value) {
			this.column2632 = value;
		}

		public String getName() {
			return name;
		}

		public String getCode() {
			return code;
		}

		public String getChannel() {
			return channel;
		}

		/** 列2623，选中产品后与代码、名称一同显示 */
		public String getExtra() {
			return column2623;
		}

		/**
		 * The static nameOf, codeOf and channelOf return the same fields as the getters; item must
		 * be non-null.
		 */
		public static String nameOf(ProductItem item) {
			return item.name;
		}

		public static String codeOf(ProductItem item) {
			return item.code;
		}

		public static String channelOf(ProductItem item) {
			return item.channel;
		}
	}

	/** UPDATE_TABLE_DATA/UPDATE_CTRL_DATA：把应答填到界面；HANDLER_LOGIN_FIRST：提示先登录；CLEAR_DATA：重新请求并清空选择 */
	static class MessageHandler2 extends Handler {
		private final YHLCcpsh page;

		MessageHandler2(YHLCcpsh page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				// The instanceof checks drop a message whose obj is missing or of another type.
				if (msg.obj instanceof TableResponse) {
					applyTableData(page, (TableResponse) msg.obj);
				}
				break;
			case UPDATE_CTRL_DATA:
				if (msg.obj instanceof QuoteMessage) {
					applyCtrlData(page, (QuoteMessage) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_LONG).show();
				break;
			// Asks for a fresh table under a new id, then clears the amount, detail views and
			// selection at once; the table refills when the response arrives.
			case CLEAR_DATA:
				RequestSender.requestPage(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, page.fetchRequestId(), "");
				page.amountInput.setText("");
				page.productButton.setText("请选择产品");
				page.selectedIndex = 0;
				page.selectedProduct = null;
				page.codeText.setText("");
				page.nameText.setText("");
				page.statusText.setText("");
				break;
			default:
				break;
			}
		}
	}

	/** 定时刷新：到时重新请求本页数据 */
	static class RefreshTimer implements Runnable {
		private final YHLCcpsh page;
		private final int type;

		RefreshTimer(YHLCcpsh page, int type) {
			this.page = page;
			this.type = type;
		}

		/**
		 * Goes through request(), so the login check applies on every refresh.
		 */
		public void run() {
			page.request();
		}
	}

	/** 用新模型刷新表头与列表 */
	static class ListUpdateTask implements Runnable {
		private final YHLCcpsh page;
		private final TableModel2 model;
		private final String[] titles;

		ListUpdateTask(YHLCcpsh page, TableModel2 model, String[] titles) {
			this.page = page;
			this.model = model;
			this.titles = titles;
		}

		/**
		 * The null checks let this run even when the header or adapter is not set.
		 */
		public void run() {
			if (page.header != null) {
				page.header.setModel(model);
			}
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/** 点中列表的一行：把这个产品的代码、2623列、可用份额和名称显示出来 */
	static class ItemClickTask implements Runnable {
		private final YHLCcpsh page;
		private final String code;
		private final String extra;
		private final String channel;
		private final String name;

		ItemClickTask(YHLCcpsh page, String code, String extra, String channel, String name) {
			this.page = page;
			this.code = code;
			this.extra = extra;
			this.channel = channel;
			this.name = name;
		}

		/**
		 * code goes to codeText, column 2623 to nameText, channel to statusText and name to
		 * productButton. These are the same views updateFields fills from controls 36676, 36680,
		 * 36679 and 36686.
		 */
		public void run() {
			page.codeText.setText(code);
			page.nameText.setText(extra);
			page.statusText.setText(channel);
			page.productButton.setText(name);
		}
	}

	/** 显示应答的提示，按应答码决定按钮 */
	static class ShowMessageTask implements Runnable {
		private final YHLCcpsh page;

		ShowMessageTask(YHLCcpsh page) {
			this.page = page;
		}

		/**
		 * Reads messageType and message when it runs, so a later TextResponse arriving first
		 * changes what is shown.
		 */
		public void run() {
			page.showRetMsgDialog(page.messageType, page.message);
		}
	}

	/** 确认赎回：确定时发出赎回确认(20358)，取消只关闭 */
	static class ConfirmDialogTask implements Runnable {
		private final YHLCcpsh page;
		private final String title;
		private final String message;

		ConfirmDialogTask(YHLCcpsh page, String title, String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		/**
		 * OK sends SHUHUI_CONFIRM_ID through ConfirmListener, while cancel goes to
		 * DialogOkListener.
		 */
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new ConfirmListener(page))
					.setNegativeButton("取消", new DialogOkListener(page)).create().show();
		}
	}

	/** 产品选择框：选中一行即选定这个产品并显示它 */
	static class FundNameDialogTask implements Runnable {
		private final YHLCcpsh page;

		FundNameDialogTask(YHLCcpsh page) {
			this.page = page;
		}

		public void run() {
			// The list shows productNames, with selectedIndex checked.
			new AlertDialog.Builder(page.getContext()).setTitle("请选择产品")
					.setSingleChoiceItems(page.productNames, page.selectedIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The bounds check guards against productNames and products having
							// different lengths.
							if (page.products != null && which >= 0 && which < page.products.size()) {
								page.selectedIndex = which;
								ProductItem item = (ProductItem) page.products.get(which);
								page.selectedProduct = item;
								// Runs ItemClickTask directly because dialog clicks arrive on the
								// UI thread. Unlike notifySelectColumn, no detail request is sent.
								new ItemClickTask(page, item.getCode(), item.getExtra(), item.getChannel(), item.getName()).run();
							}
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogOkListener(page)).show();
		}
	}

	/** 二次确认的“是”：发出赎回确认(20358) */
	static class ConfirmListener implements DialogInterface.OnClickListener {
		private final YHLCcpsh page;

		ConfirmListener(YHLCcpsh page) {
			this.page = page;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Each confirm takes a new request id and sends an empty body.
			RequestSender.sendRequest(SHUHUI_FRAME_ID, SHUHUI_CONFIRM_ID, page.fetchRequestId(), "");
			dialog.dismiss();
		}
	}

	/** 提示框的“确定”：3093 转到 3008 页，其他非 0 的应答码重新请求本页 */
	static class DialogButtonListener implements DialogInterface.OnClickListener {
		private final YHLCcpsh page;
		private final int code;

		DialogButtonListener(YHLCcpsh page, int code) {
			this.page = page;
			this.code = code;
		}

		/**
		 * Dismisses first. Code 3093 opens frame 3008, 0 does nothing, and any other code calls
		 * request() again; for example, 3004 requests the page once more after CLEAR_DATA already
		 * did.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (code == 3093) {
				RequestSender.sendFrame(new RequestFrame(0, 3008));
			} else if (code != 0) {
				page.request();
			}
		}
	}
}
