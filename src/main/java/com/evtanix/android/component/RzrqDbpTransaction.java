/*
 * Runs a form-and-table page: the user enters a stock code, a quantity and, when needed, a seat
 * and an account; a six-character code sends a lookup whose reply fills the form, and the button
 * sends the filled form with sendTrade. Replies come in through receive(), which only wraps them
 * in messages for UiHandler, so every view update runs in applyQueryResult, applyTableData or
 * showResultMessage on the handler's thread. The ready flag is shared by StockCodeWatcher and the
 * CLEAR_DATA case and allows one lookup per entered code. Each keyboard input is paired in
 * focusItems with a KeyboardHelper so focusView opens one keyboard and hides the rest.
 * accountType, read from layout attributes, picks which request numbers are sent.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.FocusRunnable;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.ToastUtil;
import unnamed.UserSession;
import unnamed.SelectStockListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.KeyboardHelper;
import unnamed.AccountManager;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.CurveAttrs;
import unnamed.TableAdapter3;

public class RzrqDbpTransaction extends ColumnDragableTable implements
		View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener, View.OnTouchListener, SelectStockListener, PageLifecycle, DataReceiver{

	/**
	 * INVAILD_TEXTID is the flag for locally raised prompts, whose OK only closes the dialog;
	 * SUCCESS_TEXTID and BUY_SUCC are reply ids whose OK clears the form and reloads the list.
	 */
	public static final int INVAILD_TEXTID = 0;
	public static final int SUCCESS_TEXTID = 3006;	
	public static final int BUY_SUCC			= 3004;
	/**
	 * What codes handled by UiHandler; table replies use the literal 7, which must stay distinct
	 * from these six.
	 */
	public static final int UPDATE_CTRL_DATA 	= 1;
	public static final int UPDATE_TEXT_DATA   = 2;
	public static final int HANDLER_LOGIN_FIRST= 3;
	public static final int CLEAR_DATA			= 4;
	public static final int HIDE_TWO_EDITTEXT  = 5;
	public static final int SHOW_TWO_EDITTEXT  = 6;
	
	private EditText quanttyInput;
	private EditText ordinarySeatInput;
	private EditText ordinaryAccountInput;
	private EditText stockCodeInput;
	private Button btnQuery;
	private TextView stockNameTv;
	private TextView tvOrdinaryAccount;
	private TextView chargeAmountTv;
	
	/**
	 * FocusItem entries filled by buildFocusItems; focusView walks them in list order.
	 */
	private ArrayList focusItems;
	/**
	 * True once a lookup has been sent for the current full code; reset when the code gets shorter
	 * or the form is cleared, so the next full code is looked up again.
	 */
	private boolean ready = false;
	private int[] rowIndexes;
	private int[] sortedRows;
	private UiHandler handler;

	private String[] lines;  //普通账户列表
	/**
	 * Row of model whose code column matches the entered code, or -1; recomputed on each lookup
	 * reply and used only to pick the charge amount.
	 */
	private int selectedRow = -1;
	/**
	 * Id from InstanceRegistry at inflation, or -1 if registration threw; request() sends this
	 * one, while trades and lookups ask queryAccountId for a fresh id.
	 */
	private int accountId = -1;
	/**
	 * Stays 1 unless the layout attribute sets another value; only 1 and 2 send trades or lookups,
	 * and 2 also picks a different list request.
	 */
	private int accountType = 1; //账户类型
	/**
	 * Prefix shown before the first line of the account list.
	 */
	private String conPreStr = "普通账户：";
	private String[] titles = null;
	private ArrayList datas;
	
	/**
	 * Does not call init, so accountType keeps its default of 1 when the view is built from code.
	 */
	public RzrqDbpTransaction(Context context){
		super(context);
	}
	
	public RzrqDbpTransaction(Context context, AttributeSet attrs){
		super(context, attrs);
		init(getContext(), attrs);
	}
	
	/**
	 * Static accessors through which the nested helper classes read and call this page's private
	 * members; setReady returns the value it stores.
	 */
	public static int callFocusView(RzrqDbpTransaction transaction, View v){
		return transaction.focusView(v);
	}
	
	public static EditText getStockCodeInput(RzrqDbpTransaction transaction){
		return transaction.stockCodeInput;
	}
	
	public static void callApplyQueryResult(RzrqDbpTransaction transaction, QuoteMessage data){
		transaction.applyQueryResult(data);
	}
	
	public static void callApplyTableData(RzrqDbpTransaction transaction, TableResponse data){
		transaction.applyTableData(data);
	}
	
	public static void callShowResultMessage(RzrqDbpTransaction transaction, StuffTextStruct r){
		transaction.showResultMessage(r);
	}
	
	public static boolean setReady(RzrqDbpTransaction transaction, boolean ready){
		transaction.ready = ready;
		return ready;
	}
	
	public static boolean isReady(RzrqDbpTransaction transaction){
		return transaction.ready;
	}
	
	public static int getAccountType(RzrqDbpTransaction transaction){
		return transaction.accountType;
	}
	
	public static int callQueryAccountId(RzrqDbpTransaction transaction){
		return transaction.queryAccountId();
	}
	
	public static int[] getRowIndexes(RzrqDbpTransaction transaction){
		return transaction.rowIndexes;
	}
	
	public static int getAccountId(RzrqDbpTransaction transaction){
		return transaction.accountId;
	}
	
	public static UiHandler getUiHandler(RzrqDbpTransaction transaction){
		return transaction.handler;
	}
	
	public static int[] getSortedRows(RzrqDbpTransaction transaction){
		return transaction.sortedRows;
	}
	
	public static String[] getTitles(RzrqDbpTransaction transaction){
		return transaction.titles;
	}
	
	public static TextView getStockNameTv(RzrqDbpTransaction transaction){
		return transaction.stockNameTv;
	}
	
	public static EditText getQuantityInput(RzrqDbpTransaction transaction){
		return transaction.quanttyInput;
	}
	
	public static EditText getOrdinarySeatInput(RzrqDbpTransaction transaction){
		return transaction.ordinarySeatInput;
	}
	
	public static EditText getOrdinaryAccountInput(RzrqDbpTransaction transaction){
		return transaction.ordinaryAccountInput;
	}
	
	public static TextView getOrdinaryAccountTv(RzrqDbpTransaction transaction){
		return transaction.tvOrdinaryAccount;
	}
	
	public static TextView getChargeAmountTv(RzrqDbpTransaction transaction){
		return transaction.chargeAmountTv;
	}
	
	public static void callHideOrdinaryTextEdit(RzrqDbpTransaction transaction){
		transaction.hideOrdinaryTextEdit();
	}
	
	public static void callShowOrdinaryTextEdit(RzrqDbpTransaction transaction){
		transaction.showOrdinaryTextEdit();
	}
	
	/**
	 * initViews runs before the superclass's onFinishInflate, so the views, keyboards and handler
	 * already exist when that call is made.
	 */
	@Override
	protected void onFinishInflate(){
		initViews();
		super.onFinishInflate();
	}

	
	private void initViews(){
		try {
			// A registration failure leaves accountId at -1 and is only printed.
			accountId = InstanceRegistry.registerId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// The adapter receives its model later, in applyTableData.
		simpleListAdapter = new TableAdapter3(this);

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		
		header = (DragableListViewItemExt)this.findViewById(R.id.dragable_listview_header);
		// Header sorting is turned off, so rows stay in the order applyTableData stores them.
		header.setSortable(false);
		header.setMhandler(mHandler);

		stockNameTv = (TextView) findViewById(R.id.stockname_tv);
		chargeAmountTv = (TextView) findViewById(R.id.tv_charge_amount_content);
		stockNameTv.setOnClickListener(this);
		tvOrdinaryAccount = (TextView) findViewById(R.id.btn_ordinary_account);
		
		btnQuery = (Button) findViewById(R.id.btn_cx);
		btnQuery.setOnClickListener(this);

		quanttyInput = (EditText) findViewById(R.id.ghsl_et);
		quanttyInput.setOnClickListener(this);
		quanttyInput.setOnKeyListener(this);
		quanttyInput.setOnFocusChangeListener(this);
		
		ordinarySeatInput = (EditText) findViewById(R.id.ordinary_seat_et);
		ordinarySeatInput.setOnClickListener(this);
		ordinarySeatInput.setOnKeyListener(this);
		ordinarySeatInput.setOnFocusChangeListener(this);
		
		ordinaryAccountInput = (EditText) findViewById(R.id.ordinary_account_et);
		ordinaryAccountInput.setOnClickListener(this);
		ordinaryAccountInput.setOnKeyListener(this);
		ordinaryAccountInput.setOnFocusChangeListener(this);

		stockCodeInput = (EditText) findViewById(R.id.stockcode_et);
		stockCodeInput.setOnClickListener(this);
		stockCodeInput.setOnKeyListener(this);
		stockCodeInput.setOnFocusChangeListener(this);
		// Every edit of the code goes through StockCodeWatcher, which decides whether to send a
		// lookup.
		stockCodeInput.addTextChangedListener(new StockCodeWatcher(this));
		
		// Built after the inputs are found, since each FocusItem binds a keyboard to one of them.
		buildFocusItems();

		// receive, requestLogin and notifySelectStock all send through handler, so they need
		// initViews to have run.
		handler = new UiHandler(this);
	}
	
	/**
	 * Fills the form from a lookup reply, reached through UPDATE_CTRL_DATA. Each field is set only
	 * when its value is present and non-empty, and the literal text "null" becomes an empty field.
	 */
	private void applyQueryResult(QuoteMessage data){
		
		String value = null;
		String[] values = null;
		Message message;
		
		if(data != null){
			message = new Message();
			value = data.getValue(2108); //普通账户列表
			// A non-empty account list shows its first line, e.g. "A1\nA2" shows the prefix plus
			// "A1", and hides the seat and account inputs; an absent or empty list shows them for
			// manual entry.
			if(value != null && ! "".equals(value)){
			    value = value.trim();
			    lines = value.split("\n");
			    if(null != lines && 0 < lines.length){
			    	tvOrdinaryAccount.setText(conPreStr + lines[0]);
			    	message.what = HIDE_TWO_EDITTEXT;
			    }
			}else{
				message.what = SHOW_TWO_EDITTEXT;
			}
			// The visibility change goes through the handler queue, so it runs after this method
			// returns.
			handler.sendMessage(message);
			
			value = data.getValue(2103); //股票名称
			if(value != null && ! value.equals("")){
				value = value.trim();
				if("null".equals(value)){
					stockNameTv.setText("");
				}else{
					stockNameTv.setText(value);
				}
			}
			
			value = data.getValue(2111);
			if(value != null && ! value.equals("")){
				value = value.trim();
				if("null".equals(value)){
					quanttyInput.setText("");
				}else{
					quanttyInput.setText(value);
				}
			}
			
			value = data.getValue(36640); //交易席位
			// Seat and account values are newline-separated and only the second line is used:
			// "x\ny" fills "y"; a single line leaves the field as it was.
			if(value != null && ! value.equals("")){
				values = value.split("\n");
				if(null != values && 1 < values.length){
					if("null".equals(values[1])){
						ordinarySeatInput.setText("");
					}else{
						ordinarySeatInput.setText(values[1]);
					}
				}
			}
			
			value = data.getValue(36641); //交易账号
			if(value != null && ! value.equals("")){
				values = value.split("\n");
				if(null != values && 1 < values.length){
					if("null".equals(values[1])){
						ordinaryAccountInput.setText("");
					}else{
						ordinaryAccountInput.setText(values[1]);
					}
				}
			}
			
			// Looks up the typed code in the current table to show its charge amount: if row 3
			// holds code "123456" in column 2102, row 3's column 2121 is shown; no match or no
			// table shows "0".
			selectedRow = -1;
			String selectedCode = stockCodeInput.getText().toString();
			if(model != null && 0 < model.rows){
				for(int i = 0; i < model.rows; i++){
					if((model.getValue(i, 2102) != null) && model.getValue(i, 2102).equals(selectedCode)){
						selectedRow = i;
						break;
					}
				}
			}
			
			if(selectedRow != -1){
				chargeAmountTv.setText(model.getValue(selectedRow, 2121));
			}else{
				chargeAmountTv.setText("0");
			}
		}
	}
	
	/**
	 * Turns a table reply into a TableModel2: indexes lists the column ids, each fetched as a
	 * column of rowCount strings and ints and stored transposed, so values[k][i] is row k, column
	 * i. A reply without column ids leaves the current model in place.
	 */
	private void applyTableData(TableResponse data){
		int rowCount = data.getRowCount();
		int colCount = data.getColumnCount();
		String[] titles = data.getTitles();
		int[] indexes = data.getRowIndexes();
		if(indexes == null)
			return;
		
		int n = indexes.length;
		rowIndexes = new int[n];
		for(int i = 0; i < n; i++){
			rowIndexes[i] = -1;
		}
		
		int[][] ids = new int[rowCount][n];
		String[][] cellValues = new String[rowCount][n];
		if(rowCount < 0)
			return;
		
		if(datas == null)
			datas = new ArrayList();
		for(int i = 0; i < n && i < n; i++){
			int j = indexes[i];
			String[] value = data.getStringRow(j);
			int[] idValue = data.getIntRow(j);
			
			// A column missing either form is skipped, leaving nulls and zeros in that column.
			if(value == null || idValue == null)
				continue;
			
			for(int k = 0; k < rowCount; k++){
				cellValues[k][i] = value[k];
				ids[k][i] = idValue[k];
			}
		}
		
		// The int cells become the model's colors; scrollPos 0 makes list positions equal model
		// rows in onItemClick.
		TableModel2 result = new TableModel2(0);
		result.ids = indexes;
		result.rows = rowCount;
		result.cols = colCount;
		result.values = cellValues;
		result.colors = ids;
		result.tableHeads = titles;
		result.totalSize = rowCount;
		result.scrollPos = 0;
		
		// Adapter and page model are switched together before the refresh is posted, so
		// onItemClick and applyQueryResult read the same rows the list draws.
		simpleListAdapter.setModel(result);
		model = result;
		
		mHandler.post(new ModelUpdateRunnable(this));
	}
	
	
	/**
	 * Replies 3016 and 3020 need confirmation, and OK then sends 1960 or 1962 respectively; any
	 * other id is only shown.
	 */
	private void showResultMessage(StuffTextStruct r){
		if(3016 == r.getId()){
			showConfirmDialog(r, 1960);
		}else if(3020 == r.getId()){
			showConfirmDialog(r, 1962);
		}else{
			showTextMessage(r.getId(), r.getCaption(), r.getContent());
		}
	}
	
	/**
	 * Nothing is shown when both title and message are null; posting defers the dialog to the
	 * view's message queue.
	 */
	public void showConfirmDialog(StuffTextStruct response, int flag){
		String title = response.getCaption();
		String msg = response.getContent();
		if(title != null || msg != null){
			this.post(new ConfirmRunnable(this, title, msg, flag));
		}
	}
	
	public void showTextMessage(int flag, CharSequence title, CharSequence msg){
		this.post(new MessageRunnable(this, title, msg, flag));
	}
	
	/**
	 * When not logged in, the login prompt and request 2602 replace the list query. Otherwise
	 * accountType 2 asks with 2010; any other type reads the config key, where 0 (also the
	 * default) picks 20110 and any other value 2019.
	 */
	@Override
	public void request(){
		if(!UserSession.getInstance().getAccount().isLoggedIn()){
			requestLogin();
		}else{
			if(accountType==2){
				RequestSender.sendRequest(2604,2010,accountId,"");					
			}else{
				int view_type = RequestSender.getConfig().getInt("wt_rzrq_dbpzr_table", 0);
				if(view_type == 0){
					RequestSender.sendRequest(2604,20110,accountId,"");					 
				}else {
					RequestSender.sendRequest(2604,2019,accountId,"");					 
				}
				
			}
		}


	}
	
	private void requestLogin(){
		Message message = new Message();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		RequestPacket request = new RequestPacket(0, 2602);
		request.setRuningInUIThread(false);
		RequestSender.sendRequest(request);
	}
	
	/**
	 * Only wraps each reply in a message so all view work happens in UiHandler; a packet of any
	 * other type is dropped.
	 */
	@Override
	public void receive(StuffBaseStruct packet){
		Message message = null;
		if(packet instanceof QuoteMessage){
			QuoteMessage data = (QuoteMessage)packet;
			message = new Message();
			message.what = UPDATE_CTRL_DATA;
			message.obj = data;
			handler.sendMessage(message);
		}else if(packet instanceof StuffTextStruct){
			StuffTextStruct error = (StuffTextStruct)packet;
			message = new Message();
			message.what = UPDATE_TEXT_DATA;
			message.obj = error;
			handler.sendMessage(message);
		}else if(packet instanceof TableResponse){
			TableResponse data = (TableResponse)packet;
			message = new Message();
			message.what = 7; // table data
			message.obj = data;
			handler.sendMessage(message);
		}		
	}
	
	
	public int OnNotifyProcess(String key){
		return 0;
	}
	
	
	@Override
	public void onActivity(){
		
	}
	
	
	/**
	 * Passing null closes every open keyboard when the page goes to the background.
	 */
	@Override
	public void onBackground(){
		focusView(null);
	}

	
	@Override
	public void onClick(View v){
		int viewId = v.getId();
		
		switch(viewId){
		// No break: a click on the name moves focus to the code input and then runs the code
		// input's case.
		case R.id.stockname_tv:
			stockCodeInput.requestFocus();
		case R.id.stockcode_et:
			String stockCode = stockCodeInput.getText().toString();
			// The caret goes to the end so typing appends to the code.
			stockCodeInput.setSelection(stockCode.length());
			focusView(stockCodeInput);
			break;
		case R.id.ghsl_et:
		// The seat input has no FocusItem, so focusing it hides all three bound keyboards without
		// opening one.
		case R.id.ordinary_seat_et:
		case R.id.ordinary_account_et:
			focusView(v);
			break;
		case R.id.btn_cx:
			// The body is newline-separated key=value pairs for four controls, with the same ids
			// applyQueryResult reads back. Type 1 trades with 1959 and type 2 with 1961; any other
			// type sends nothing. The reply returns through receive and showResultMessage.
			if(validateInput()){
				focusView(v);
				StringBuffer buffer = new StringBuffer();
				buffer.append("reqctrl=5113").append("\n")
				       .append("ctrlcount=4").append("\n")
				       .append("ctrlid_0=").append(2102).append("\n")
				       .append("ctrlvalue_0=").append(stockCodeInput.getText().toString()).append("\n")
				       .append("ctrlid_1=").append(2111).append("\n")
				       .append("ctrlvalue_1=").append(quanttyInput.getText().toString()).append("\n")
				       .append("ctrlid_2=").append(36640).append("\n")
				       .append("ctrlvalue_2=").append(ordinarySeatInput.getText().toString()).append("\n")
				       .append("ctrlid_3=").append(36641).append("\n")
				       .append("ctrlvalue_3=").append(ordinaryAccountInput.getText().toString());
				if(accountType == 1)
				    RequestSender.sendTrade(2604, 1959, queryAccountId(), buffer.toString());
				else if(accountType == 2)
					RequestSender.sendTrade(2604, 1961, queryAccountId(), buffer.toString());
			}
			break;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus){
		if(hasFocus){
			focusView(v);
			// A complete 6-character code is selected on focus, so the next keystroke replaces it,
			// drops it below six characters and resets ready.
			if(v == stockCodeInput && stockCodeInput.getText().toString().length() == 6){
				stockCodeInput.selectAll();
			}
		}
	}
	
	/**
	 * Code and quantity must be non-empty while seat and account may be blank; a failure shows a
	 * prompt flagged INVAILD_TEXTID, whose OK does nothing more.
	 */
	private boolean validateInput(){
		boolean result = false;
		String stockCode = stockCodeInput.getText().toString();
		String ghsl = quanttyInput.getText().toString();
		if(stockCode == null || "".equals(stockCode)){
			showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(R.string.stock_input_first));
		}else if(ghsl == null || "".equals(ghsl)){
			showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(
					R.string.input_ghsl_first));
		}else{
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Registers this page again on each call and returns the result, or -1 if registration throws.
	 */
	private int queryAccountId(){
		int accountId = -1;
		try {
			accountId = InstanceRegistry.registerId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		
		return accountId;
	}
	
	private void hideOrdinaryTextEdit(){
		ordinarySeatInput.setVisibility(View.GONE);
		ordinaryAccountInput.setVisibility(View.GONE);
	}
	
	private void showOrdinaryTextEdit(){
		ordinarySeatInput.setVisibility(View.VISIBLE);
		ordinaryAccountInput.setVisibility(View.VISIBLE);
	}
	

	
	// Opens the keyboard of the given view and closes the others; returns the index of the last closed one, or -1
	private int focusView(View v){
		// Keyboards are handled in list order: the matching one gets FocusRunnable posted and is
		// shown only if hidden, the others are hidden if showing. If two were open, the later
		// one's index is returned.
		int index = -1;
		if(focusItems != null && focusItems.size() > 0){
			for(int i = 0; i < focusItems.size(); i++){
				FocusItem item = (FocusItem)focusItems.get(i);

				if(item == null)
					continue;

				KeyboardHelper k = item.keyboard;
				if(k != null){
					if(item.view == v){
						post(new FocusRunnable(this, v));
						activateInput(k);
						if(android.os.Build.VERSION.SDK_INT < 14){
							if(v instanceof EditText)
								((EditText)v).setRawInputType(InputType.TYPE_NULL);
						}
					}else{
						boolean isClosed = clearInputState(k);
						if(isClosed)
							index = item.index;
					}
				}				
			}
		}
		return index;
	}
	
	private void activateInput(KeyboardHelper k){
		if(! k.isShowing()){
			k.activate(true, getContext());
		}
	}
	
	
	/**
	 * True only when a showing keyboard was hidden, which lets onKey tell whether back had
	 * anything to close.
	 */
	private boolean clearInputState(KeyboardHelper k){
		boolean result = false;
		if(k.isShowing()){
			k.hide();
			result = true;
		}
		
		return result; 
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event){
		boolean result = false;

		// Only key-down events count, and super.onKeyDown runs for every key including back. Back
		// is consumed only when it hid a keyboard: with the quantity keyboard open focusView
		// returns 1 and the key stops here; with none open it goes on to default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			boolean handled = super.onKeyDown(keyCode, event);
			if(keyCode == KeyEvent.KEYCODE_BACK){
				int index = focusView(null);
				if(index != -1){
					result = true;
				}
			}else{
				result = handled;
			}
		}

		return result;
	}
	
	
	@Override
	public void onForeground(){
	}

	
	@Override
	public void parseRuntimeParam(RuntimeParam param){
	}

	
	@Override
	public void onPageFinishInflate(){
		
	}

	
	/**
	 * Unregisters this page from InstanceRegistry when it is removed.
	 */
	@Override
	public void onRemove(){
		InstanceRegistry.unregister(this);
	}

	/**
	 * Returns false so the input still gets its normal touch handling after focus is requested.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event){
		if(v == stockCodeInput){
			stockCodeInput.requestFocus();
		}
		return false;
	}

	/**
	 * Positions outside the model's rows are ignored, and the scroll offset turns a list position
	 * into a model row, e.g. offset 20 and position 25 give row 5. The row's code and name go to
	 * notifySelectStock.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id){
		int row = position;
		if(model != null){
			if(row < model.scrollPos)
				return;
			if(row >= model.scrollPos + model.rows)
				return;

			int hc = model.getScrollPos();
			if(hc > 0){
				row -= hc;
			}
			String stockCode = model.getValue(row, 2102);
			String stockName = model.getValue(row, 2103);
			
			notifySelectStock(new EQBasicStockInfo(stockName, stockCode));
		}

	}

	
	/**
	 * The code is filled in through CLEAR_DATA so it happens on the handler thread after the form
	 * is cleared, which starts a new lookup through StockCodeWatcher.
	 */
	@Override
	public void notifySelectStock(EQBasicStockInfo data){
		Message message = new Message();
		message.what = CLEAR_DATA;
		message.obj = data.mStockCode;
		handler.sendMessage(message);
	}
	
	@Override
	public void lock(){}
	
	
	@Override
	public void unlock(){}
	
	/**
	 * Three inputs get keyboards, with indexes 0 to 2: code, quantity and account; the seat input
	 * is left out. Each index is what focusView reports when that keyboard closes.
	 */
	private void buildFocusItems(){
		if(focusItems == null){
			focusItems = new ArrayList();
		}

		focusItems.clear();

		KeyboardHelper helper = new KeyboardHelper(getContext(), 0);
		helper.bind(stockCodeInput);
		FocusItem item = new FocusItem(this, null);
		item.view = stockCodeInput;
		item.keyboard = helper;
		item.index = 0;
		focusItems.add(item);

		helper = new KeyboardHelper(getContext(), 1);
		helper.bind(quanttyInput);
		item = new FocusItem(this, null);
		item.view = quanttyInput;
		item.keyboard = helper;
		item.index = 1;
		focusItems.add(item);

		helper = new KeyboardHelper(getContext(), 2);
		helper.bind(ordinaryAccountInput);
		item = new FocusItem(this, null);
		item.view = ordinaryAccountInput;
		item.index = 2;
		item.keyboard = helper;
		focusItems.add(item);
	}
	
	/**
	 * Reads attribute 0 of CurveAttrs.TRANSACTION_ATTRS with default 1 and recycles the array, as
	 * TypedArray requires.
	 */
	@Override
	public void init(Context context, AttributeSet attrs){
		TypedArray array = context.obtainStyledAttributes(attrs, CurveAttrs.TRANSACTION_ATTRS);
		accountType = array.getInt(0, 1);
		array.recycle();
	}

	/**
	 * An input with its own keyboard; index is what focusView returns when that keyboard closes.
	 */
	static class FocusItem {
		View view;
		KeyboardHelper keyboard;
		int index;

		FocusItem(RzrqDbpTransaction transaction, Object unused) {
		}
	}

	/**
	 * A full 6-character code asks for its details once; a shorter code clears them.
	 */
	static class StockCodeWatcher implements TextWatcher {
		private final RzrqDbpTransaction transaction;

		StockCodeWatcher(RzrqDbpTransaction transaction) {
			this.transaction = transaction;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String code = s == null ? "" : s.toString();
			// Typing the sixth character sends one lookup; later edits that keep six or more
			// characters send nothing until a deletion drops below six, which clears name and
			// charge amount and resets ready.
			if (code.length() < 6) {
				if (isReady(transaction)) {
					setReady(transaction, false);
					getStockNameTv(transaction).setText("");
					getChargeAmountTv(transaction).setText("");
				}
				return;
			}
			if (isReady(transaction)) {
				return;
			}
			setReady(transaction, true);
			// The lookup carries the code as control 2102; its reply comes back as a QuoteMessage
			// for applyQueryResult.
			String request = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code;
			// Type 1 looks up with 1959 and type 2 with 1961, the same numbers used for trades;
			// other types send nothing, but ready stays true.
			int accountType = getAccountType(transaction);
			if (accountType == 1) {
				RequestSender.sendRequest(2604, 1959, callQueryAccountId(transaction), request);
			} else if (accountType == 2) {
				RequestSender.sendRequest(2604, 1961, callQueryAccountId(transaction), request);
			}
		}
	}

	/**
	 * Runs the page's messages on the UI thread.
	 */
	static class UiHandler extends Handler {
		private final RzrqDbpTransaction transaction;

		UiHandler(RzrqDbpTransaction transaction) {
			this.transaction = transaction;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each case runs on the thread whose looper the handler was created on, which is the
			// one initViews ran on.
			switch (msg.what) {
			case UPDATE_CTRL_DATA:
				if (msg.obj instanceof QuoteMessage) {
					callApplyQueryResult(transaction, (QuoteMessage) msg.obj);
				}
				break;
			case UPDATE_TEXT_DATA:
				if (msg.obj instanceof StuffTextStruct) {
					callShowResultMessage(transaction, (StuffTextStruct) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(transaction.getContext(),
						transaction.getResources().getString(R.string.login_first), 4000, 1).show();
				break;
			case CLEAR_DATA:
				// A String obj is the code picked from the list: it is filled in and looked up.
				getStockNameTv(transaction).setText("");
				getQuantityInput(transaction).setText("");
				getOrdinarySeatInput(transaction).setText("");
				getOrdinaryAccountInput(transaction).setText("");
				getChargeAmountTv(transaction).setText("");
				// ready is cleared before the code is set, so the watcher treats the code as new
				// and looks it up; a missing obj sets an empty code, so no lookup starts.
				setReady(transaction, false);
				getStockCodeInput(transaction).setText(msg.obj instanceof String ? (String) msg.obj : "");
				break;
			case HIDE_TWO_EDITTEXT:
				callHideOrdinaryTextEdit(transaction);
				break;
			case SHOW_TWO_EDITTEXT:
				callShowOrdinaryTextEdit(transaction);
				break;
			case 7:
				if (msg.obj instanceof TableResponse) {
					callApplyTableData(transaction, (TableResponse) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks to confirm a reply; OK sends the follow-up request (1960 or 1962) with no body and
	 * clears the form.
	 */
	static class ConfirmRunnable implements Runnable {
		private final RzrqDbpTransaction transaction;
		private final String title;
		private final String msg;
		private final int flag;

		ConfirmRunnable(RzrqDbpTransaction transaction, String title, String msg, int flag) {
			this.transaction = transaction;
			this.title = title;
			this.msg = msg;
			this.flag = flag;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(transaction.getContext())
					.setTitle(title)
					.setMessage(msg)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							RequestSender.sendRequest(2604, flag, callQueryAccountId(transaction), "");
							// CLEAR_DATA without obj also empties the code input, so no new lookup
							// follows the confirmed request.
							getUiHandler(transaction).sendEmptyMessage(CLEAR_DATA);
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}
	}

	/**
	 * Shows a reply; after a finished operation (3004, 3006) the form is cleared and the list
	 * queried again.
	 */
	static class MessageRunnable implements Runnable {
		private final RzrqDbpTransaction transaction;
		private final CharSequence title;
		private final CharSequence msg;
		private final int flag;

		MessageRunnable(RzrqDbpTransaction transaction, CharSequence title, CharSequence msg, int flag) {
			this.transaction = transaction;
			this.title = title;
			this.msg = msg;
			this.flag = flag;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(transaction.getContext())
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any other flag, including INVAILD_TEXTID from local prompts, only
							// closes the dialog.
							if (flag == SUCCESS_TEXTID || flag == BUY_SUCC) {
								getUiHandler(transaction).sendEmptyMessage(CLEAR_DATA);
								// request() reloads the list for the current accountType, or asks
								// for login again if the session is no longer logged in.
								transaction.request();
							}
							dialog.dismiss();
						}
					})
					.create()
					.show();
		}
	}
}
