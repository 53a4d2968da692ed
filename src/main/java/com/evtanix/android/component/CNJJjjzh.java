/*
 * Runs a fund-to-fund transfer page with an out code field, an in code field, a portion field, a
 * table and confirm and back buttons. When a code reaches six characters it is looked up through
 * RequestSender. The reply comes into receive, which hands table and quote data to
 * FundTransferHandler so the views change on the thread that built the page. The outFocused flag,
 * set before each lookup, decides whether the reply fills the out side or the in side. Confirm
 * checks the fields and submits a five-control request, and server text replies come back as
 * dialogs. The three input fields use KeyboardHelper keyboards kept in inputBindings, which are
 * built on inflate and on foreground and released on background and on back.
 */
package com.evtanix.android.component;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.FocusRunnable;
import unnamed.InputBinding;
import unnamed.InstanceRegistry;
import unnamed.LoginStateChecker;
import unnamed.KeyboardHelper;
import unnamed.PageLifecycle;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StockSelectListener;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

public class CNJJjjzh extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, PageLifecycle, DataReceiver, StockSelectListener {
	private Button confirmButton;
	private Button backButton;
	private EditText outCodeEdit;
	private EditText inCodeEdit;
	private TextView outNameText;
	private TextView inNameText;
	private EditText portionEdit;
	private TextView availableText;
	private String dialogTitle;
	private String dialogContent;
	/**
	 * Id of the last StuffTextStruct received; ResetRunnable reads it to choose the dialog style,
	 * where 1000 gives the yes/no form.
	 */
	private int errorCode = 0;

	/**
	 * Last instance id returned by queryStatus, or -1 when the lookup threw; both request paths
	 * pass it to RequestSender.
	 */
	private int status;
	/**
	 * Holds one InputBinding per input field in the order out code, in code, portion; it is
	 * rebuilt by initBindings.
	 */
	private ArrayList inputBindings;
	private FundTransferHandler handler;
	/**
	 * True when the last six-character lookup came from the out code field; applyQuoteData uses it
	 * to pick which side the reply fills.
	 */
	private boolean outFocused = false;

	public static final int SHOW_CONFIRM_DIALOG = 1;
	public static final int SHOW_ERROR_DIALOG = 2;
	public static final int UPDATE_TABLE_DATA = 3;
	public static final int UPDATE_CTRL_DATA = 4;
	public static final int UPDATE_TEXT_DATA = 5;
	/**
	 * Matches the literal 6 that requestLoginFirst puts in msg.what.
	 */
	public static final int HANDLER_LOGIN_FIRST = 6;
	public static final int CLEAR_DATA = 7;
	/**
	 * Same value as the literal 1000 that showRetMsgDialog tests to build the yes/no dialog.
	 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
	
	private String[] columnNames = null;
	private String defaultText = "", extraText = null;
	private int columnIds[], columnIndexes[];

	/**
	 * Set just before a table row writes its code into outCodeEdit; the out CodeWatcher clears it
	 * again in the same text change.
	 */
	private boolean itemClicked =false;

	public CNJJjjzh(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CNJJjjzh(Context context) {
		super(context);

	}
	
	public int OnNotifyProcess(String name)
	{
		return 0;
	}
	/*
	 * 解决软键盘状态下按键盘上的返回键软键盘不会消失，直接退出界面的问题 in popup window, consume
	 * BACK
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the key-down and key-up events of one press pass through here. The down event hides
		// a showing keyboard and is consumed; by the up event nothing is showing, so it goes on to
		// super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (checkForSoftKeyBoards()) {
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	

	/**
	 * 判断软键盘是否在显示，若显示则将其隐藏
	 * 
	 * @return 若显示中则返回true, 否则返回false
	 */
	public boolean checkForSoftKeyBoards() {
		// Relies on inputBindings having been created by initBindings during onFinishInflate. Only
		// the first showing keyboard is hidden per call.
		for (int i = 0; i < inputBindings.size(); i++) {
			InputBinding bind = (InputBinding) inputBindings.get(i);
			if (bind != null) {
				KeyboardHelper hp = bind.keyboardHelper;
				if (hp != null) {
					if (hp.isShowing()) {
						hp.hide();
						return true;
					}
				}
			}
		}
		return false;
	}
	
	@Override
	protected void onFinishInflate() {
		// initViews runs before super so the handler, views and bindings exist once inflation is
		// reported done.
		initViews();
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void notifyDialogClick(boolean which, int dialogId) {
	}

	/**
	 * 查询用户的状态
	 * 
	 * @return
	 */
	private int queryStatus() {
		// Stays -1 when the registry lookup throws, and that -1 is then stored in status; callers
		// send no request in that case.
		int buysellStatus = -1;
		try {
			// Whatever id the registry holds for this page is used as the status argument of every
			// request sent from here; onRemove drops the entry again.
			buysellStatus = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		status = buysellStatus;
		return status;
	}

	/**
	 * Hides and then releases every keyboard. It runs on background, on back and before
	 * initBindings attaches new helpers.
	 */
	private void releaseEditors() {
		if (inputBindings != null && inputBindings.size() > 0) {
			int count = inputBindings.size();
			for (int i = 0; i < count; i++) {
				final InputBinding bd = (InputBinding) inputBindings.get(i);
				if (bd != null) {
					final KeyboardHelper hp = bd.keyboardHelper;
					if (hp != null) {
						hp.hide();
						hp.release();
					}
				}
			}
		}
	}

	/**
	 * Hides every keyboard without releasing it, so the bindings stay usable; CLEAR_DATA uses
	 * this.
	 */
	private void hideAllKeyboards() {
		if (inputBindings != null && inputBindings.size() > 0) {
			int count = inputBindings.size();
			for (int i = 0; i < count; i++) {
				final InputBinding bd = (InputBinding) inputBindings.get(i);
				if (bd != null) {
					final KeyboardHelper hp = bd.keyboardHelper;
					if (hp != null) {
						hp.hide();
					}
				}
			}
		}
	}

	private void initViews() {

		// Created first so that requestLoginFirst and receive can post to it. The no-argument
		// Handler binds to the looper of the inflating thread.
		handler = new FundTransferHandler(this);

		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.bth_confirm);
		confirmButton.setOnClickListener(this);
		availableText = (TextView) findViewById(R.id.can_transform_portion_content);
		outNameText = (TextView) findViewById(R.id.zhuanchu_name_tv);
		inNameText = (TextView) findViewById(R.id.zhuanru_name_tv);
		portionEdit = (EditText) findViewById(R.id.transform_portion_et);
		portionEdit.setOnFocusChangeListener(this);
		portionEdit.setOnClickListener(this);

		outCodeEdit = (EditText) findViewById(R.id.zhuanchu_code_et);
		outCodeEdit.setOnClickListener(this);
		outCodeEdit.setOnFocusChangeListener(this);
		// Each code field gets its own watcher, which sends the lookup once the text is six
		// characters long.
		outCodeEdit.addTextChangedListener(new OutCodeWatcher(this));

		inCodeEdit = (EditText) findViewById(R.id.zhuanru_code_et);
		inCodeEdit.setOnClickListener(this);
		inCodeEdit.setOnFocusChangeListener(this);
		inCodeEdit.addTextChangedListener(new InCodeWatcher(this));

		// simpleListAdapter, listview, header and uiHandler are not declared in this class; they
		// are inherited from ColumnDragableTable.
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		// Needs the three edit fields found above, because each KeyboardHelper attaches to one of
		// them.
		initBindings();
	}

	private void initBindings() {
		if (inputBindings == null) {
			inputBindings = new ArrayList();
		}
		// Old helpers are hidden and released before the list is cleared, so a second call from
		// onForeground does not leave the earlier keyboards attached.
		releaseEditors();
		inputBindings.clear();

		KeyboardHelper outHelper = new KeyboardHelper(getContext(), 0);
		outHelper.attach(outCodeEdit);
		InputBinding outBinding = new InputBinding(this, null);
		outBinding.editView = outCodeEdit;
		outBinding.keyboardHelper = outHelper;
		// The two code bindings share index 0 and the portion binding uses 2; focusEditor returns
		// these indexes.
		outBinding.index = 0;
		inputBindings.add(outBinding);

		KeyboardHelper outHelper2 = new KeyboardHelper(getContext(), 0);
		outHelper2.attach(inCodeEdit);
		InputBinding inBinding = new InputBinding(this, null);
		inBinding.editView = inCodeEdit;
		inBinding.keyboardHelper = outHelper2;
		inBinding.index = 0;
		inputBindings.add(inBinding);

		KeyboardHelper priceHelper = new KeyboardHelper(getContext(), 1);
		priceHelper.attach(this.portionEdit);
		InputBinding priceBinding = new InputBinding(this, null);
		priceBinding.editView = portionEdit;
		priceBinding.keyboardHelper = priceHelper;
		priceBinding.index = 2;
		inputBindings.add(priceBinding);
	}

	private boolean dismissKeyboard(KeyboardHelper helper) {
		if (helper.isShowing()) {
			helper.hide();
			return true;
		}
		return false;
	}

	@Override
	public void notifySelectColumn(int pos) {
		
	}
	/**
	 * Shows the keyboard of the binding whose editView is the given view and posts a FocusRunnable
	 * for it. Every other binding whose keyboard was showing is hidden, and its index is kept. It
	 * returns the index of the last binding hidden this way, or -1 when none was showing. Example:
	 * touching the portion field while the in code keyboard is up hides that keyboard and returns
	 * 0.
	 */
	private int focusEditor(View view) {
		int antiPos = -1;
		if (inputBindings != null && inputBindings.size() > 0) {
			int count = inputBindings.size();
			for (int i = 0; i < count; i++) {
				final InputBinding bd = (InputBinding) inputBindings.get(i);
				if (bd != null) {
					final KeyboardHelper hp = bd.keyboardHelper;
					if (hp != null) {
						if (bd.editView == view) {
							this.post(new FocusRunnable(this, view));
							activateKeyboard(hp);

							// Below API level 14 the raw input type is also cleared on the focused
							// view itself.
							if (Build.VERSION.SDK_INT < 14) {
								if ((view instanceof AutoCompleteTextView)) {
									AutoCompleteTextView edit = (AutoCompleteTextView) view;
									edit.setRawInputType(InputType.TYPE_NULL);
								} else if ((view instanceof EditText)) {
									EditText edit = (EditText) view;
									edit.setRawInputType(InputType.TYPE_NULL);
								}
							}
						} else if (dismissKeyboard(hp)) {
							antiPos = bd.index;
						}
					}
				}
			}
		}
		return antiPos;
	}

	private void activateKeyboard(KeyboardHelper helper) {

		// The check keeps a keyboard that is already showing from being shown a second time.
		if (!helper.isShowing()) {
			helper.show(true, getContext());
		}
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		if (focused) {
			// All three fields get TYPE_NULL before focusEditor, so input comes from the
			// KeyboardHelper keyboards rather than a platform input method.
			portionEdit.setInputType(InputType.TYPE_NULL);
			outCodeEdit.setInputType(InputType.TYPE_NULL);
			inCodeEdit.setInputType(InputType.TYPE_NULL);
			focusEditor(view);
		}

	}

	@Override
	public void onClick(View view) {
		// A click on any of the three fields does the same as gaining focus.
		switch (view.getId()) {
		case R.id.zhuanchu_code_et:
		case R.id.zhuanru_code_et:
		case R.id.transform_portion_et:
			portionEdit.setInputType(InputType.TYPE_NULL);
			outCodeEdit.setInputType(InputType.TYPE_NULL);
			inCodeEdit.setInputType(InputType.TYPE_NULL);
			focusEditor(view);
			break;
		case R.id.bth_confirm:
			String zhuanchuCode = outCodeEdit.getText().toString();
			String zhuanruCode = inCodeEdit.getText().toString();
			String zhuanchuName = outNameText.getText().toString();
			String zhuanruName = inNameText.getText().toString();
			String transformPortion = portionEdit.getText().toString();
			// The checks run in order: out code, in code, portion. Only the first failing check
			// shows a toast.
			if (zhuanchuCode == null || zhuanchuCode.equals("")) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.cnjj_zhuanchu_code_cannot_be_null),
						4000).show();
			} else {
				if (zhuanruCode == null || zhuanruCode.equals("")) {
					Toast.makeText(
							getContext(),
							getResources().getString(R.string.cnjj_zhuanru_code_cannot_be_null),
							4000).show();
				} else {
					if (transformPortion == null || transformPortion.equals("")
							|| transformPortion.equals("0")) {
						Toast.makeText(getContext(),
								getResources().getString(R.string.kfsjj_text_shengou_money),
								4000).show();
					} else {
						// Scans the portion for dots. A dot at index 0 fails at once, for example
						// ".5". A second dot anywhere fails, for example "1.2.3", where dotCount
						// reaches 2 at index 3. Any other characters are not checked here.
						boolean error=false;
						StringBuffer sb = new StringBuffer();
						int dotCount= 0;
						for(int i=0;i<transformPortion.length();i++){
							if(transformPortion.charAt(i)=='.'){
								if(i==0){
									sb.append(getResources().getString(R.string.weituo_price_notice1));
									error = true;
									break;
								}else{
									dotCount++;
								}
							}
							if (dotCount>1){
								sb.append(getResources().getString(R.string.weituo_price_notice2));
								error = true;
								break;
							}
						}
						if(error){
							Toast.makeText(getContext(), sb.toString(), 4000).show();
							return;
						}
						// Codes shorter than six characters end the click with no request and no
						// toast. Longer codes are cut to their first six characters, so "1234567"
						// is sent as "123456", while the names and portion are sent as typed.
						if (zhuanchuCode.length() >= 6
								&& zhuanruCode.length() >= 6) {
							String outCode = zhuanchuCode.substring(0, 6);
							String inCode = zhuanruCode.substring(0, 6);
							StringBuffer reqSb = new StringBuffer();
							// The body is newline-separated key=value lines: a count of 5, then
							// five ctrlid/ctrlvalue pairs. The last value has no trailing newline.
							reqSb.append("ctrlcount=5\n");
							reqSb.append("ctrlid_0=36688\n");
							reqSb.append("ctrlvalue_0=").append(outCode).append(
									"\n");
							reqSb.append("ctrlid_1=36689\n");
							reqSb.append("ctrlvalue_1=").append(zhuanchuName)
									.append("\n");
							reqSb.append("ctrlid_2=36690\n");
							reqSb.append("ctrlvalue_2=").append(inCode)
									.append("\n");
							reqSb.append("ctrlid_3=36691\n");
							reqSb.append("ctrlvalue_3=").append(zhuanruName)
									.append("\n");
							reqSb.append("ctrlid_4=36692\n");
							reqSb.append("ctrlvalue_4=").append(transformPortion);

							// queryStatus also stores the id in status, which is the value passed
							// to submitRequest.
							if (queryStatus() != -1) {
								RequestSender.submitRequest(2633, 20608, status, reqSb
										.toString());
							}
						}
					}
				}
			}
			break;
		case R.id.btnFh:
			// Keyboards are released before the back event leaves the page.
			releaseEditors();
			RequestSender.executeAction(new BackEvent(1));
			break;
		default:
			break;
		}

	}

	@Override
	public void request() {
		// Without a login, only the login prompt and login action run, and no table request is
		// sent.
		if (!LoginStateChecker.isWeituoLoggedIn()) {
			requestLoginFirst();
		}else{
			if (queryStatus() == -1) {
				return;
			}
			// The body is empty; the replies come back through receive.
			RequestSender.sendRequest(2633, 20503, status, "");			
		}
	}

	private void requestLoginFirst() {
		// The toast is sent as a message so it shows on the handler's thread; the RequestPacket is
		// marked not to run in the UI thread.
		Message msg = new Message();
		msg.what = 6;
		handler.sendMessage(msg);
		RequestPacket packet = new RequestPacket(0, 2602);
		packet.setRuningInUIThread(false);
		RequestSender.executeAction(packet);
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet instanceof StuffTextStruct) {
			StuffTextStruct err = (StuffTextStruct) packet;
			// These fields stay stored after this call because ResetRunnable reads them later,
			// when it runs.
			dialogContent = err.getContent();
			dialogTitle = err.getCaption();
			errorCode = err.getId();
			if (dialogContent != null && dialogTitle != null) {
				// Both content and caption must be non-null for any dialog. Id 3016 gets a titled
				// dialog; every other id goes to showRetMsgDialog, which uses a fixed title.
				if (3016 == err.getId()) {
					showDialog(dialogTitle, dialogContent, getContext());
				} else {
					this.post(new ResetRunnable(this));
				}
			}
			// Tested apart from the null check above, so a 3004 reply clears the fields even when
			// it shows no dialog.
			if(3004 == err.getId()){
				Message msg = new Message();
				msg.what = CLEAR_DATA;
				handler.sendMessage(msg);
			}
		} else if (packet instanceof QuoteMessage) {
			QuoteMessage message = (QuoteMessage) packet;
			// Quote and table packets are only passed on here; FundTransferHandler applies them to
			// the views.
			Message msg = new Message();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = message;
			handler.sendMessage(msg);
		} else if (packet instanceof TableResponse) {
			TableResponse response = (TableResponse) packet;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void requestHelp(StuffBaseStruct packet) {

	}
	public void showRetMsgDialog(int id, String message) {
		AlertDialog alertDialog;
		// 1000 is the second-confirmation case: "是" submits the confirmation and "否" only closes
		// the dialog. Every other id gets a single "确定" button.
		if(1000 == id){
			alertDialog = new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.revise_notice)).setMessage(message)
					.setPositiveButton("是", new PositiveClickListener(this))
					.setNegativeButton("否", new NegativeClickListener(this)).create();
		}else{
			alertDialog = new AlertDialog.Builder(getContext())
					.setTitle(getResources().getString(R.string.revise_notice)).setMessage(message)
					.setPositiveButton("确定", new OkClickListener(this)).create();
		}		
		alertDialog.show();
	}	
	public void showDialog(String dialogTitle, String content, Context context) {
		// Posted to this view, so the dialog is built on the UI thread even when receive runs
		// elsewhere.
		post(new ShowDialogRunnable(this, dialogTitle, content));
	}

	@Override
	public void requestNextPage(int nextPage) {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// Paired with onForeground, which builds the keyboard bindings again.
		releaseEditors();
	}

	@Override
	public void onForeground() {
		initBindings();
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Drops the registry entry that queryStatus looks up; after this, queryStatus may return
		// -1 and requests are skipped.
		InstanceRegistry.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void lock() {
		return;
	}

	@Override
	public void unlock() {
		return;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Only rows inside the model's window [scrollPos, scrollPos + rows) are taken. Example:
		// with scrollPos 10 and rows 20, position 12 gives rowIndex 2. With scrollPos 0 the
		// position is used as is.
		if (model !=null &&position >= model.scrollPos && position < model.scrollPos + model.rows) {
			int start = model.getScrollPos();
			int rowIndex = start > 0 ? (position - start) : position;
			String outcode = model.getValue(rowIndex, 2102);					
			// Set before setText because setText runs the out CodeWatcher at once; a six-character
			// code then starts a lookup like a typed one.
			itemClicked = true;
			outCodeEdit.setText(outcode);
		}
	}
	
	/**
	 * 构造表格
	 * @param data
	 */
	private void buildPriceTable(TableResponse data) {
		int rowcount = data.getRowCount();
		int pagesize = data.getPageSize();
		String[] colNames = data.getColumnNames();
		int[] colIds = data.getColumnIds();
		
		if (colIds != null) {
			// Every entry is set to -1, and this method puts no other value in it.
			columnIds = new int[colIds.length];
			for (int i = 0; i < colIds.length; i++) {
				columnIds[i] = -1;
			}
			int colsize = colIds.length;
			String[][] vals = new String[rowcount][colIds.length];
			int[][] colorval = new int[rowcount][colIds.length];
			// Values and colors are copied from per-column arrays into row-major grids. Example: 3
			// rows and 4 column ids give two 3x4 grids. A column whose values or colors are null
			// stays null and 0 in every row.
			if (rowcount >= 0) {
				for (int i = 0; i < colsize; i++) {
					int colid = colIds[i];
					String[] colvals = data.getColumnValues(colid);
					int[] colorsval = data.getColumnColors(colid);
					if (colvals != null && colorsval != null) {
						for (int k = 0; k < rowcount; k++) {
							vals[k][i] = colvals[k];
							colorval[k][i] = colorsval[k];
						}
					}
				}
				
				// Each reply replaces the whole model, starting at scrollPos 0 with totalSize
				// equal to rowcount.
				TableModel2 m = new TableModel2(0);
				m.ids = colIds;
				m.rows = rowcount;
				m.cols = colsize;
				m.values = vals;
				m.colors = colorval;
				m.tableHeads = colNames;
				m.totalSize = rowcount;
				m.scrollPos = 0;
				simpleListAdapter.setModel(m);
				model = m;
				// The header and the list refresh are posted to uiHandler, after the adapter
				// already holds the new model.
				uiHandler.post(new ApplyModelRunnable(this, m, colNames));
			}
		}
	}
	
	/**
	 * 更新控件的数据
	 * @param msg
	 */
	private void applyQuoteData(QuoteMessage msg) {
		if (msg != null) {
			// Each field carries its value on the second newline-separated line, which is trimmed
			// before use. Example: "x\n 160105 " gives "160105". A value with a single line
			// changes nothing.
			String out_code = msg.getValue(2102);
			String out_name = msg.getValue(2103);
			String available_portion = msg.getValue(36620);
			if (out_code != null && !out_code.equals("")) {
				String[] outs = out_code.split("\n");
				if (outs.length > 1 && outs[1] != null && !"".equals(outs[1])) {
					String out_coder = outs[1].trim();
					if (out_coder != null && !"".equals(out_coder)) {
						if (outCodeEdit != null) {
							// Code and name go to the out side after an out code lookup and to the
							// in side otherwise.
							if (outFocused) {
								outCodeEdit.setText(out_coder);
							}else{
								inCodeEdit.setText(out_coder);
							}
						}
					}
				}
			}

			if (out_name != null && !"".equals(out_name)) {
				String[] outns = out_name.split("\n");
				if (outns.length > 1 && outns[1] != null && !"".equals(outns[1])) {
					String out_namer = outns[1].trim();
					if (out_namer != null && !"".equals(out_namer)) {
						if (outNameText != null) {
							if (outFocused) {
								outNameText.setText(out_namer);
							}else{
								inNameText.setText(out_namer);
							}
						}
					}
				}
			}
			
			if (available_portion != null && !"".equals(available_portion)) {
				String[] ava = available_portion.split("\n");
				if (ava.length > 1 && ava[1] != null && !"".equals(ava[1])) {
					String ava_val = ava[1].trim();
					if (ava_val != null && !"".equals(ava_val)) {
						// The available portion is shown only for out code lookups; in code
						// replies leave it as it was.
						if (availableText != null && outFocused) {
							availableText.setText(ava_val);
						}
					}
				}
			}
			
			
		}
	}

	// Accessors used by the helper classes of this page
	public static EditText getOutCodeEdit(CNJJjjzh table) {
		// The nested helper classes use these static accessors, each taking the page instance
		// explicitly. The setters return the value they were given.
		return table.outCodeEdit;
	}

	public static void updateCtrlData(CNJJjjzh table, QuoteMessage msg) {
		table.applyQuoteData(msg);
	}

	public static void updateTableData(CNJJjjzh table, TableResponse data) {
		table.buildPriceTable(data);
	}

	public static boolean setItemClicked(CNJJjjzh table, boolean clicked) {
		table.itemClicked = clicked;
		return clicked;
	}

	public static boolean isItemClicked(CNJJjjzh table) {
		return table.itemClicked;
	}

	public static boolean setOutFocused(CNJJjjzh table, boolean focused) {
		table.outFocused = focused;
		return focused;
	}

	public static void hideKeyboards(CNJJjjzh table) {
		table.hideAllKeyboards();
	}

	public static int refreshStatus(CNJJjjzh table) {
		return table.queryStatus();
	}

	public static TextView getOutNameText(CNJJjjzh table) {
		return table.outNameText;
	}

	public static EditText getInCodeEdit(CNJJjjzh table) {
		return table.inCodeEdit;
	}

	public static TextView getInNameText(CNJJjjzh table) {
		return table.inNameText;
	}

	public static int getErrorCode(CNJJjjzh table) {
		return table.errorCode;
	}

	public static String getDialogContent(CNJJjjzh table) {
		return table.dialogContent;
	}

	public static int[] getColumnIds(CNJJjjzh table) {
		return table.columnIds;
	}

	public static EditText getPortionEdit(CNJJjjzh table) {
		return table.portionEdit;
	}

	public static TextView getAvailableText(CNJJjjzh table) {
		return table.availableText;
	}

	public static int[] getColumnIndexes(CNJJjjzh table) {
		return table.columnIndexes;
	}

	public static String[] getColumnNames(CNJJjjzh table) {
		return table.columnNames;
	}

	/**
	 * 界面线程中处理页面消息：填入表格、填入基金信息、清空输入、提示先登录
	 */
	static class FundTransferHandler extends Handler {
		private final CNJJjjzh table;

		FundTransferHandler(CNJJjjzh table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper the handler was created on, so every view change below happens on
			// that thread.
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				updateTableData(table, (TableResponse) msg.obj);
				break;
			case UPDATE_CTRL_DATA:
				updateCtrlData(table, (QuoteMessage) msg.obj);
				break;
			case CLEAR_DATA:
				// Clearing the two code fields runs their CodeWatchers; length 0 is not 6, so each
				// watcher also blanks its side's name.
				hideKeyboards(table);
				getOutCodeEdit(table).setText("");
				getInCodeEdit(table).setText("");
				getOutNameText(table).setText("");
				getInNameText(table).setText("");
				getPortionEdit(table).setText("");
				getAvailableText(table).setText("");
				break;
			case HANDLER_LOGIN_FIRST:
				// Reached only from requestLoginFirst.
				Toast.makeText(table.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 转出或转入基金代码输满6位时查询该基金的信息；out 标记应答填到转出一侧还是转入一侧
	 */
	static class CodeWatcher implements TextWatcher {
		private final CNJJjjzh table;
		private final boolean out;

		CodeWatcher(CNJJjjzh table, boolean out) {
			this.table = table;
			this.out = out;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// A null Editable is treated as empty text and so clears the name.
			String code = s == null ? "" : s.toString();
			// Only the out watcher resets itemClicked, and the lookup then goes ahead the same as
			// for typed input.
			if (out && isItemClicked(table)) {
				// 点击持仓行填入的转出代码同样查询
				setItemClicked(table, false);
			}
			// Only a length of exactly six sends the lookup. Typing a seventh character clears the
			// name instead, and confirm later cuts the code back to six.
			if (code.length() == 6) {
				// outFocused is set before the request so the reply fills this watcher's side.
				setOutFocused(table, out);
				int st = refreshStatus(table);
				if (st != -1) {
					RequestSender.sendRequest(2633, 20601, st,
							"ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + code);
				}
			} else {
				(out ? getOutNameText(table) : getInNameText(table)).setText("");
			}
		}
	}

	static class OutCodeWatcher extends CodeWatcher {
		OutCodeWatcher(CNJJjjzh table) {
			// Fixes the watcher to the out side: it sets outFocused to true and clears
			// outNameText.
			super(table, true);
		}
	}

	static class InCodeWatcher extends CodeWatcher {
		InCodeWatcher(CNJJjjzh table) {
			// Fixes the watcher to the in side: it sets outFocused to false and clears inNameText.
			super(table, false);
		}
	}

	/**
	 * 新数据填入后刷新表头和列表
	 */
	static class ApplyModelRunnable implements Runnable {
		private final CNJJjjzh table;
		private final TableModel2 model;
		private final String[] colNames;

		ApplyModelRunnable(CNJJjjzh table, TableModel2 model, String[] colNames) {
			this.table = table;
			this.model = model;
			this.colNames = colNames;
		}

		@Override
		public void run() {
			// The header gets the model and the column names before the adapter redraws the rows.
			table.setHeaderModel(model);
			table.setHeaderValues(colNames);
			if (table.simpleListAdapter != null) {
				table.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 界面线程中弹出服务端返回的提示（按消息号决定是否需要二次确认）
	 */
	static class ResetRunnable implements Runnable {
		private final CNJJjjzh table;

		ResetRunnable(CNJJjjzh table) {
			this.table = table;
		}

		@Override
		public void run() {
			// errorCode and dialogContent are read now, at run time, not when receive posted this
			// runnable.
			table.showRetMsgDialog(getErrorCode(table), getDialogContent(table));
		}
	}

	/**
	 * 界面线程中弹出带标题的提示框
	 */
	static class ShowDialogRunnable implements Runnable {
		private final CNJJjjzh table;
		private final String title;
		private final String content;

		ShowDialogRunnable(CNJJjjzh table, String title, String content) {
			this.table = table;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			// The only button just closes the dialog.
			new AlertDialog.Builder(table.getContext()).setTitle(title).setMessage(content)
					.setPositiveButton("确定", new OkClickListener(table)).create().show();
		}
	}

	/**
	 * 二次确认框的“是”：确认转换（20609）
	 */
	static class PositiveClickListener implements DialogInterface.OnClickListener {
		private final CNJJjjzh table;

		PositiveClickListener(CNJJjjzh table) {
			this.table = table;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The status is looked up again at click time; if it is -1, the confirmation is
			// skipped and the dialog still closes.
			int st = refreshStatus(table);
			if (st != -1) {
				RequestSender.submitRequest(2633, 20609, st, "");
			}
			dialog.dismiss();
		}
	}

	/**
	 * 提示框的“否”“确定”：只关闭提示框
	 */
	static class OkClickListener implements DialogInterface.OnClickListener {
		/**
		 * The page argument is not stored; the click only dismisses the dialog.
		 */
		OkClickListener(CNJJjjzh table) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Behaves exactly like OkClickListener; it backs the "否" button of the second confirmation.
	 */
	static class NegativeClickListener extends OkClickListener {
		NegativeClickListener(CNJJjjzh table) {
			super(table);
		}
	}
}
