/*
 * Builds a fund order page on a draggable-column table: it asks the server for a holdings table,
 * lets the user pick a fund from the list or from a name dialog, loads that fund's details, and
 * submits the entered amount with a put-off flag. Server replies arrive in receive, which passes
 * table and quote data to MessageHandler, so fillTable and fillQuote run on the thread that
 * created the handler. fillTable rebuilds fundList, fundNames and fundCodes in one row order, and
 * picking a fund by list position or by dialog index depends on that shared order. Views, the
 * handler and the number pad are all set up in onFinishInflate, before any click, focus or message
 * can use them.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.StockSelectListener;
import unnamed.DialogOkListener;
import unnamed.FocusRunnable;
import unnamed.TableModel2;
import unnamed.InputItem;
import unnamed.FundInfo;

/**
 * The page is its own listener for clicks, focus, checkbox changes, list item clicks and server
 * data, so every callback reads and writes the same fields.
 */
public class KFSJJjjsh extends ColumnDragableTable implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnFocusChangeListener, PageLifecycle, DataReceiver, StockSelectListener {
	public static final int SHUHUI_PAGE_ID = 2027;
	/**
	 * Message codes read by MessageHandler.handleMessage; receive and requestLogin send them so
	 * that view updates run on the handler's thread.
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int UPDATE_CTRL_DATA = 2;
	public static final int UPDATE_TEXT_DATA = 3;
	public static final int HANDLER_LOGIN_FIRST = 4;
	public static final int CLEAR_DATA = 5;
	
	private final int[] tableColumnIds = new int[]{ 2607, 2606, 2616, 2626, 2618, 2634, 2125, 2147 };

	/**
	 * Text request made of newline-separated key=value lines; the fund code is appended directly
	 * after the trailing ctrlvalue_0=.
	 */
	public static final String CODE_REQUEST = "reqtype=262144\nctrlcount=1\nctrlid_0=36676\nctrlvalue_0=";
	/**
	 * The three BUTTON_REQUEST pieces are joined with code, amount and flag: code 000001, amount
	 * 100 and flag 1 give
	 * "...ctrlvalue_0=000001\nctrlid_1=36677\nctrlvalue_1=100\nctrlid_2=36687\nctrlvalue_2=1".
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36677\nctrlvalue_1=";
	public static final String BUTTON_REQUEST_3 = "\nctrlid_2=36687\nctrlvalue_2=";
	
	public static final int SHUHUI_FRAME_ID = 2604;
	
	private Button fundNameButton;
	
	private TextView fundCodeView;
	private TextView availableAmountView;
	private TextView fundValueView;
	private TextView fundStateView;

	/**
	 * Stays null until a fund is picked or matched by presetFundCode; the submit branch of onClick
	 * refuses to build an order while it is null.
	 */
	private FundInfo selectedFund;
	/**
	 * Filled in the same row loop as fundList, so a dialog item index is also a valid fundList
	 * index.
	 */
	private String[] fundNames;
	private String[] fundCodes;
	private List fundList = null;

	private Button backButton;
	private TextView checkBoxTextView;
	private CheckBox putOffBox;
	/**
	 * Kept at 0 or 1 by onCheckedChanged and appended as the last value of the order request.
	 */
	private int putOffFlag = 0;

	private String errorMessage;
	private String errorTitle;
	private int errorCode;
	private MessageHandler messageHandler;
	private ListHelper listHelper;
	private EditText amountEdit;
	
	private Button shuhuiButton;
	
	/**
	 * Holds the last id from requestId(); receive releases this id, and it is -1 after a registry
	 * failure.
	 */
	private int requestId;
	
	private int pageFlag = 1;
	/**
	 * Set by parseRuntimeParam; each later table fill requests that fund's details and preselects
	 * the matching row.
	 */
	private String presetFundCode = null;
	
	private int[] columnOrder;
	private int[] columnIndexes;
	
	/**
	 * Pairs each input view with its number pad; focusInput, checkForSoftKeyBoards and
	 * hideAllKeyboards all walk this list.
	 */
	private ArrayList inputItems;
	
	/**
	 * @see ColumnDragableTable#ColumnDragableTable(Context)
	 */
	public KFSJJjjsh(Context context) {
		super(context);
	}

	/**
	 * @see ColumnDragableTable#ColumnDragableTable(Context, AttributeSet)
	 */
	public KFSJJjjsh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Shows the pad of the item whose view is v and posts a focus request for it, while hiding
	 * every other item's pad. Returns the index of the last item whose pad was actually hidden, or
	 * -1. Called with the submit button, no item matches, so any open pad just closes.
	 */
	private int focusInput(View v) {
		int result = -1;
		if(inputItems != null && inputItems.size() > 0) {
			for(int i = 0; i < inputItems.size(); i ++) {
				InputItem input = (InputItem)inputItems.get(i);
				if(input == null){
					continue;
				}
				KeyboardHelper kbh = input.keyboard;
				if(kbh == null){
					continue;
				}
				if(input.view == v) {
					post(new FocusRunnable(this, v));
					showKeyboard(kbh);
					
					// 4.0之前的版本
					// 不显示系统提供的输入法，而且显示我们自己的输入法
					if (Build.VERSION.SDK_INT < 14) {
						if (v instanceof AutoCompleteTextView) {
							((AutoCompleteTextView) v).setRawInputType(InputType.TYPE_NULL);
						} else if (v instanceof EditText) {
							((EditText) v).setRawInputType(InputType.TYPE_NULL);
						}
					}
				} else
				if(hideKeyboardIfShown(kbh)) {
					result = input.index;
				}
                
			}
		}
		return result;
	}
	
	private void showKeyboard(KeyboardHelper kbh) {
		// Skips show when the pad is already visible, so repeated clicks or focus events do not
		// reopen it.
		if (!kbh.isShowing()) {
			kbh.show(true, getContext());
		}
	}
	
	/**
	 * Copies trimmed control values into the detail views; a control that is absent leaves its
	 * view showing the previous text.
	 */
	private void fillQuote(QuoteMessage msg) {
		if (msg != null) {
			String stockCode = msg.getCtrlValue(36676);
			if (stockCode != null) {
				fundCodeView.setText(stockCode.trim());
			}
			String balance = msg.getCtrlValue(36677);
			if (balance != null && !balance.equals("") && "null".equals(balance.trim())) {
			}
			String keyongCangWei = msg.getCtrlValue(36679); 
			if(keyongCangWei != null){
				availableAmountView.setText(keyongCangWei.trim());
			}
			String shiZhi = msg.getCtrlValue(36680);
			if(shiZhi != null){
				fundValueView.setText(shiZhi.trim());
			}
			String fundState = msg.getCtrlValue(36681);
			if(fundState != null){
				fundStateView.setText(fundState.trim());
			}
			if(msg.getCtrlValue(36687) != null){
			}
			String fundName = msg.getCtrlValue(36686); 
			if(fundName != null){
				fundNameButton.setText(fundName.trim());
			}
		}
	}
	
	// 拼装fill table函数
	private void fillTable(TableResponse msg) {
		// Copies each column's texts and colors into row-by-column matrices, publishes them as a
		// new TableModel2, then rebuilds the fund lists from the same texts.
		if (msg instanceof TableResponse) {
			final int rows = msg.getRowCount();
			int totalRows = msg.getTotalRowCount();
			// 标题栏原始字符串
			String[] titles = msg.getTitles();
			// 列号数组
			int[] columnIds = msg.getColumnIds();
			// With no column ids, nothing is updated and the previous model, lists and labels stay
			// as they were.
			if (columnIds != null) {
				// 初始化列索引，每个字段值均为-1
				columnIndexes = new int[columnIds.length];
				for (int i = 0; i < columnIds.length; i++) {
					columnIndexes[i] = -1;
				}
				final int nCol = columnIds.length;
				// 获取实际有意义的表格数据
				int[][] values = new int[rows][nCol];
				String[][] text = new String[rows][nCol];

				// 将从服务器获取的值填充到二维数组中。
				for (int i = 0; i < nCol && i < columnIds.length; i++) {
					int columnId = columnIds[i];
					String[] temp = null;
					int[] tempInt = null;
					temp = msg.getColumnTexts(columnId);
					tempInt = msg.getColumnColors(columnId);
					// A column missing texts or colors keeps null texts and zero colors; the
					// arrays it does return must hold at least rows entries.
					if (temp != null && tempInt != null) {
						for (int j = 0; j < rows; j++) {
							text[j][i] = temp[j];
							values[j][i] = tempInt[j];
						}
					}
				}
				
				TableModel2 tempModel = new TableModel2(0);
				tempModel.ids = columnIds;
				tempModel.rows = rows;
				tempModel.cols = nCol;
				tempModel.totalSize = totalRows;
				tempModel.values = text;
				tempModel.colors = values;
				tempModel.tableHeads = titles;

				tempModel.scrollPos = 0;
				// Adapter and page share one model instance; the header and list refresh are
				// posted to uiHandler rather than done inline.
				simpleListAdapter.setModel(tempModel);
				model = tempModel;
				uiHandler.post(new UpdateTableRunnable(this, tempModel, titles));

				if (fundList == null) {
					fundList = new ArrayList();
				}else {
					fundList.clear();
				}
				
				// Arrays are reallocated only when the row count changes, so with an unchanged
				// count a table lacking column 2607 or 2606 leaves the earlier names or codes in
				// place.
				if (fundNames == null || fundNames.length != rows) {
					fundNames = new String[rows];					
				} 
				if (fundCodes == null || fundCodes.length != rows) {
					fundCodes = new String[rows];	
				}
				
				// 保存基金名称、代码信息的列表
				for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
					FundInfo info = new FundInfo(this);
					// Each column id selects one FundInfo setter; ids outside these eight are
					// ignored for that row.
					for(int columnIndex=0; columnIndex<nCol; columnIndex++){
						if(2607 == columnIds[columnIndex]){
							info.setName(text[rowIndex][columnIndex]);
							fundNames[rowIndex] = text[rowIndex][columnIndex];
						}else if(2606 == columnIds[columnIndex]){
							info.setCode(text[rowIndex][columnIndex]);
							fundCodes[rowIndex] = text[rowIndex][columnIndex];
						}else if(2616 == columnIds[columnIndex]){
							info.setShareQuantity(text[rowIndex][columnIndex]);
						}else if(2626 == columnIds[columnIndex]){
							info.setFrozenAmount(text[rowIndex][columnIndex]);
						}else if(2618 == columnIds[columnIndex]){
							info.setAvailableAmount(text[rowIndex][columnIndex]);
						}else if(2634 == columnIds[columnIndex]){
							info.setMarketValue(text[rowIndex][columnIndex]);
						}else if(2125 == columnIds[columnIndex]){
							info.setPrice(text[rowIndex][columnIndex]);
						}else if(2147 == columnIds[columnIndex]){
							info.setProfit(text[rowIndex][columnIndex]);
						}
					}
					fundList.add(info);
				}
				// Label priority: the selected fund's name, then a prompt when rows exist, then a
				// no-fund message when the list is empty; zero rows leads to the last case.
				if (selectedFund != null) {
					fundNameButton.setText(FundInfo.nameOf(selectedFund));
				} else {
					if (fundNames != null && fundNames.length != 0) {
						fundNameButton.setText("请选择基金");
					} else {
						if(fundList.size()==0){
							fundNameButton.setText("没有可赎回基金");
						}
					}
				}
				
				// The details request is sent on every table fill while a preset code exists; the
				// first row with an equal code becomes selected, and with no match selectedFund
				// and selectedIndex keep their values.
				if (presetFundCode != null) {
					RequestSender.sendTextRequest(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, requestId(), CODE_REQUEST+presetFundCode);
					for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
						FundInfo fundInfo = (FundInfo) fundList.get(rowIndex);
						String code = FundInfo.codeOf(fundInfo);
						if(presetFundCode.equals(code)){
							selectedFund = fundInfo;
							selectedIndex = rowIndex;
							break;
						}
					}
				}
				
			}
		}
	}

	/**
	 * 界面组件的绑定.
	 */
	private void bindViews () {
		// Created here, so its messages are handled on the thread that inflates the view.
		messageHandler = new MessageHandler(this);
		
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		shuhuiButton = (Button) findViewById(R.id.btn_shuhui); 
		shuhuiButton.setOnClickListener(this);
		
		putOffBox = (CheckBox) findViewById(R.id.put_off);
		putOffBox.setOnCheckedChangeListener(this);
		
		
		amountEdit = (EditText) findViewById(R.id.shuhui_fene_content_et);
		amountEdit.setOnFocusChangeListener(this);
		amountEdit.setOnClickListener(this);
		
		fundNameButton = (Button) findViewById(R.id.fund_name_content_tv);
		fundNameButton.setOnClickListener(this);
		
		fundCodeView = (TextView) findViewById(R.id.fund_code_value);
		fundValueView = (TextView) findViewById(R.id.fund_value_value);
		availableAmountView = (TextView) findViewById(R.id.available_amount_value);
		fundStateView = (TextView) findViewById(R.id.fund_state_value);
		
		checkBoxTextView = (TextView) findViewById(R.id.checkbox_textview);
		checkBoxTextView.setOnClickListener(this);
		
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		
		// The ListHelper constructor keeps nothing from its arguments.
		listHelper = new ListHelper(this, 1);
		
		// Must follow the amountEdit lookup, because the pad is bound to that view.
		initInputItems();
	}
	
	private boolean hideKeyboardIfShown(KeyboardHelper kbh) {
		// Returns true only when the pad was visible and this call hid it.
		boolean flag = false;
		if(kbh.isShowing()) {
			kbh.hide();
			flag = true;
		}
		return flag;
	}
	
	private void initInputItems() {
		if(inputItems == null) {
			inputItems = new ArrayList();
		}
		// Cleared before adding, so a repeated call does not register the amount field twice.
		inputItems.clear();
		
		// 注册赎回份额的小键盘
		KeyboardHelper InputHelper = new KeyboardHelper(this.getContext(), 1);
		InputHelper.bindEditText(amountEdit);
		InputItem input = new InputItem(this, null);
		input.view = amountEdit;
		input.keyboard = InputHelper;
		// This index is the value focusInput returns when this item's pad is hidden.
		input.index = 1;
		inputItems.add(input);
	}
	
	/**
	 * Not used currently.
	 */
	public int OnNotifyProcess(String strMessage) {
		// Always returns 0.
		return 0;
	}

	/**
	 * Hides at most the first visible pad and stops; a true result lets dispatchKeyEvent consume
	 * the back key. It needs inputItems, which bindViews creates.
	 */
	public boolean checkForSoftKeyBoards() {
		boolean result = false;
		for(int i=0;i<inputItems.size();i++) {
			InputItem input = (InputItem)inputItems.get(i);
			if(input != null) {
				KeyboardHelper kbh = input.keyboard;
				if(kbh != null && kbh.isShowing()) {
					kbh.hide();
					result = true;
					break;
				}
			}
		}
		return result;
	}	
	
	public void notifyDialogClick(boolean flag, int action) {
		
	}

	public void notifySelectColumn(int index) {
		// The index comes from the name dialog and maps straight into fundList; the details
		// request uses the fund's code, and the label is set to that code.
		selectedFund = (FundInfo) fundList.get(index);
		String selectedFundCode = FundInfo.codeOf(selectedFund);
		RequestSender.sendTextRequest(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, requestId(), CODE_REQUEST + selectedFundCode);
		fundNameButton.setText(FundInfo.codeOf(selectedFund));
	}

	public void onActivity() {
	}

	public void onBackground() {
		// Closes the pads so none stay open while the page is in the background.
		hideAllKeyboards();
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean flag) {
		if (flag) {
			putOffFlag = 1;
		} else {
			putOffFlag = 0;
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Pads are hidden before going back so none stay on screen after the page leaves.
		case R.id.btnBack:
			hideAllKeyboards();
			RequestSender.goBack(new BackEvent(1));
			break;
		case R.id.btn_shuhui:
			// No input item matches the submit button, so this only closes any open pad.
			focusInput(v);
			boolean flag = false;
			if (selectedFund == null) {
				Toast.makeText(this.getContext(), "请选择基金", Toast.LENGTH_LONG).show();
			} else {
				String amount = amountEdit.getText().toString();
				// Only empty text and exactly "0" are refused here; values such as "0.0" pass to
				// the dot check.
				if (amount == null || amount.equals("")||amount.equals("0")) {
					Toast.makeText(this.getContext(), getResources().getString(R.string.kfsjj_text_shuhui_money), Toast.LENGTH_LONG).show();
				}else {
					StringBuffer sb = new StringBuffer();
					int num= 0;
					
					// A dot at position 0 gives notice1; a second dot gives notice2. For "1.2.3"
					// the count reaches 2 at index 3, so notice2 is added and the loop stops.
					for(int i=0;i<amount.length();i++){
						if(amount.charAt(i)=='.'){
							if(i==0){
								sb.append(getResources().getString(R.string.weituo_price_notice1));
								flag = true;
								break;
							}else{
								num += 1;
							}
						}
						if(num>1){
							sb.append(getResources().getString(R.string.weituo_price_notice2));
							flag = true;
							break;
						}
					}
					if(flag){
						Toast.makeText(getContext(),sb.toString(),4000).show();
					}else{
						StringBuffer temp = new StringBuffer(BUTTON_REQUEST_1);
						temp.append(FundInfo.codeOf(selectedFund));
						temp.append(BUTTON_REQUEST_2);
						temp.append(amount);
						temp.append(BUTTON_REQUEST_3);
						temp.append(putOffFlag);
						// The new id is stored in the field so receive releases this same id when
						// the reply arrives.
						requestId = requestId();
						RequestSender.sendTextRequest(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, requestId, temp.toString());
					}
				}
			}
			break;
		case R.id.fund_name_content_tv:
			showFundNameDialog();
			break;
		case R.id.checkbox_textview:
			// Clicking the label flips the checkbox; setChecked fires onCheckedChanged, which
			// updates putOffFlag.
			if (putOffFlag == 0) {
				putOffBox.setChecked(true);
			} else if (putOffFlag == 1) {
				putOffBox.setChecked(false);
			}
			break;
		case R.id.shuhui_fene_content_et:
			focusInput(v);
			break;
		}
	}

	public void onForeground() {
	
	}

	public void onPageFinishInflate() {
		
	}

	public void onRemove() {
		// Unregisters the page so the registry no longer holds it after removal.
		InstanceRegistry.removeInstance(this);
	}

	public void parseRuntimeParam(RuntimeParam param) {
		Object obj = param.getValue();
		// Only a StockInfo value sets the preset code; any other value leaves it unchanged.
		if(obj instanceof StockInfo){
			presetFundCode = ((StockInfo)obj).getCode();
		}
	}

	public void receive(StuffBaseStruct data) {
		// Releases the id stored in the field, which is the id of the most recent request this
		// page sent.
		InstanceRegistry.releaseInstance(requestId);
		if (data instanceof StuffTextStruct) {
			StuffTextStruct errorMsg = (StuffTextStruct) data;
			// 获取事务类错误码
			errorMessage = errorMsg.getContent();
			errorTitle = errorMsg.getCaption();
			errorCode = errorMsg.getId();
			// Id 3016 shows a dialog; otherwise an empty or null title shows nothing, and any
			// other title posts an error dialog. Id 3004 also clears the form.
			if (3016 == errorMsg.getId()) {
				showDialog(errorTitle, errorMessage, this.getContext());

			} else if (errorTitle == null || "".equals(errorTitle)) {
				// 若没有title，则不需发送
			} else {
				post(new ShowErrorRunnable(this));
			}
			// 错误码3004时清除数据
			if (3004 == errorMsg.getId()) {
				Message msg = new Message();
				msg.what = CLEAR_DATA;
				messageHandler.sendMessage(msg);
			}

		} else if (data instanceof QuoteMessage) {
			// Quote and table replies are not handled here; they are sent on to MessageHandler so
			// the views change on its thread.
			QuoteMessage msg = (QuoteMessage) data;
			
			Message temp = new Message();
			temp.what = UPDATE_CTRL_DATA;
			temp.obj = msg;
			messageHandler.sendMessage(temp);
			
		} else if (data instanceof TableResponse) {
			TableResponse msg = (TableResponse) data;
			
			Message temp = new Message();
			temp.what = UPDATE_TABLE_DATA;
			temp.obj = msg;
			messageHandler.sendMessage(temp);
			
		}
		
	}

	public void request() {
		// When the user is not logged in, no data request is sent; the page shows a login notice
		// and starts the login action instead.
		if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
		}else{
			int frameId = SHUHUI_FRAME_ID;
			int pageId = SHUHUI_PAGE_ID;
			// requestId() stores the new id in the field, which is then passed to sendRequest with
			// an empty body.
			requestId();
			RequestSender.sendRequest(frameId, pageId, requestId, "");
		}
		
	}

	public void requestHelp(StuffBaseStruct data) {
		
	}

	public void requestNextPage(int dir) {
		
	}

	public void showDialog(String title, String content, Context mContext) {
		// The context argument is not used; the dialog is built later on the view's thread using
		// the page context.
		post(new ShowDialogRunnable(this, title, content));
	}

	public void showFundNameDialog() {
		// The name dialog is opened only when at least one fund name exists; otherwise a short
		// toast is shown.
		if (fundNames != null && fundNames.length != 0) {
			post(new ShowFundNameRunnable(this));
		} else {
			Toast.makeText(this.getContext(), "无持仓基金", 3000).show();
		}
	}

	/**
	 * 显示返回信息对话框
	 */
	public void showRetMsgDialog(int flag, String msg) {
		// Unlike showDialog, this builds and shows the dialog at once, so it has to be called on
		// the main thread.
		new AlertDialog.Builder(this.getContext()).setTitle(getResources().getString(R.string.revise_notice)).setMessage(msg).setPositiveButton("确定",
			new DialogOkListener(this)).create().show();
	}
	
	private void hideAllKeyboards() {
		if(inputItems != null && inputItems.size() > 0) {
			for(int i=0;i<inputItems.size();i++) {
				InputItem input = (InputItem)inputItems.get(i);
				if(input == null) {
					continue;
				}
				KeyboardHelper kbh = input.keyboard;
				if(kbh == null) {
					continue;
				}
				// Each pad is hidden and then reset, unlike checkForSoftKeyBoards, which only
				// hides the first open one.
				kbh.hide();
				kbh.reset();
			}
		}
	}

	/**
	 * Changed only when a preset fund code matches a table row.
	 */
	private int selectedIndex = 0;
	private String[] cachedNames = null;
	
	public void lock() {
		
	}

	public void unlock() {
		
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only positions inside the model's rows are used; scrollPos is subtracted to get the
		// fundList index, so with scrollPos 5 position 7 maps to row 2.
		if (model != null && position>=model.scrollPos &&
				position<(model.scrollPos+model.rows)){
			int headerCount = model.getScrollPos();
			int pos = 0;
			if (headerCount > 0) {
				pos = position - headerCount;
			}else{
				pos = position;
			}
			selectedFund = (FundInfo) fundList.get(pos);
			String selectedFundCode = FundInfo.codeOf(selectedFund);
			RequestSender.sendTextRequest(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, requestId(), CODE_REQUEST + selectedFundCode);
			fundNameButton.setText(FundInfo.codeOf(selectedFund));
		}
		
	}

	private int requestId(){
		// The registry assigns an id to this page; if it throws, the field becomes -1 and that
		// value is returned and later released.
		try {
			this.requestId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
			requestId = -1;
		}
		return requestId;
	}
	
	private void requestLogin() {
		// The login notice is shown through the handler, then action packet 2602 is run with
		// setRuningInUIThread(false).
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		messageHandler.sendMessage(message);
		RequestPacket packet = new RequestPacket(0, 2602);
		packet.setRuningInUIThread(false);
		RequestSender.executeAction(packet);
	}
	
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int keyCode = event.getKeyCode();
		// The back key is consumed when it closes a number pad, so the first press hides the pad
		// and only a later press goes back.
		if (keyCode == KeyEvent.KEYCODE_BACK && checkForSoftKeyBoards()) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		// Views are bound before the superclass finishes inflating, so the fields exist before
		// anything else can use them.
		bindViews();
		super.onFinishInflate();
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			// Gaining focus opens the field's pad; losing focus does nothing here.
			focusInput(v);
		}
	}
	
	/**
	 * 界面线程中处理页面消息：填入表格、填入基金信息、清空数据、提示先登录
	 */
	static class MessageHandler extends Handler {
		private final KFSJJjjsh page;

		MessageHandler(KFSJJjjsh page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				page.fillTable((TableResponse) msg.obj);
				break;
			case UPDATE_CTRL_DATA:
				page.fillQuote((QuoteMessage) msg.obj);
				break;
			case CLEAR_DATA:
				page.hideAllKeyboards();
				page.selectedFund = null;
				page.amountEdit.setText("");
				page.fundCodeView.setText("");
				page.availableAmountView.setText("");
				page.fundValueView.setText("");
				page.fundStateView.setText("");
				page.fundNameButton.setText("");
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 持有页面和列表的类型
	 */
	static class ListHelper {
		ListHelper(KFSJJjjsh page, int listType) {
		}
	}

	/**
	 * 新数据填入后刷新表头和列表
	 */
	static class UpdateTableRunnable implements Runnable {
		private final KFSJJjjsh page;
		private final TableModel2 model;
		private final String[] titles;

		UpdateTableRunnable(KFSJJjjsh page, TableModel2 model, String[] titles) {
			this.page = page;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			page.setHeaderModel(model);
			page.setHeaderValues(titles);
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 界面线程中弹出服务端返回的错误信息
	 */
	static class ShowErrorRunnable implements Runnable {
		private final KFSJJjjsh page;
		private final String title;
		private final String message;

		/**
		 * Copies title and message at construction, so a later reply that changes the page fields
		 * does not change a dialog already waiting to show.
		 */
		ShowErrorRunnable(KFSJJjjsh page) {
			this.page = page;
			this.title = page.errorTitle;
			this.message = page.errorMessage;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new DialogOkListener(page)).create().show();
		}
	}

	/**
	 * 界面线程中弹出带标题的提示框
	 */
	static class ShowDialogRunnable implements Runnable {
		/**
		 * Shows the given title and content with a single confirm button handled by
		 * DialogOkListener.
		 */
		private final KFSJJjjsh page;
		private final String title;
		private final String content;

		ShowDialogRunnable(KFSJJjjsh page, String title, String content) {
			this.page = page;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(content)
					.setPositiveButton("确定", new DialogOkListener(page)).create().show();
		}
	}

	/**
	 * 界面线程中弹出持仓基金的选择框，选中后按该基金查询
	 */
	static class ShowFundNameRunnable implements Runnable {
		private final KFSJJjjsh page;

		ShowFundNameRunnable(KFSJJjjsh page) {
			this.page = page;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle("请选择基金")
					.setItems(page.fundNames, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							page.notifySelectColumn(which);
							dialog.dismiss();
						}
					}).create().show();
		}
	}
}
