/*
 * Drives a trading screen that turns on or cancels an automatic order for a reserved cash amount,
 * built from a product picker, a stock-account picker and an amount field. On foreground it checks
 * the login state and sends three queries. Data passed to receive is routed this way: tables and
 * control data go through MyHandler, and text becomes a toast or a confirm dialog. handleTableData
 * uses the table caption to choose which picker list to fill, and a "dealquery" table is also
 * saved row by row so that a row click can refill all three inputs. The open button checks the
 * inputs and jumps to another frame with the request text from getText; the cancel button asks for
 * confirmation first.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.ToastUtil;

/**
 * 回购余额自动委托设置页面
 */
public class RePurChaseAuto extends WeiTuoColumnDragableTable implements View.OnClickListener, Component, DataReceiver, View.OnFocusChangeListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, PopupWindow.OnDismissListener {

	/**
	 * Both pickers share this field: showPopWindow and showPopWindow1 each store their popup here,
	 * and onHexinSpinnerItemClick dismisses whichever one was opened last.
	 */
	public PopupWindow popupWindow;
	public PopupWindow popupWindow1;
	/**
	 * Content view of the open popup; it is set when a picker opens and cleared again in
	 * onDismiss.
	 */
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView; 
	
	public RePurChaseAuto(Context context) {

		super(context);
	}

	public RePurChaseAuto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fragments of the request text built by getText and getCancelText: a control count, then each
	 * control id with its value, joined by newlines. Ids 2106, 2102 and 2110 carry the stock
	 * account, the product code and the reserved amount, in that order.
	 */
	public static final String CODEREQUEST = "ctrlcount=";
	public static final String CODEREQUEST1 = "\nctrlid_0=2106\nctrlvalue_0=";
	public static final String CODEREQUEST2 = "\nctrlid_1=2102\nctrlvalue_1=";
	public static final String CODEREQUEST3 = "\nctrlid_2=2110\nctrlvalue_2=";
	public static final int REPUR_CTRL_UPDATE = 1;
	public static final int REPUR_TABLE_UPDATE = 7;
	public static final int HANDLER_LOGIN_FIRST = 5;
	/**
	 * Table kinds that handleTableData picks from the caption; AUTO_TYPE is also the id that
	 * onItemClick reads as the product picker case.
	 */
	public static final int GDZH_TYPE = 0;
	public static final int AUTO_TYPE = 1;
	public static final int DEAL_TYPE = 2;
	public static final int TOTAL_BUTTON_DECLARE_TYPE = 3;
	/**
	 * Hint texts that isSelectedStockAccount compares against the account label; the second equals
	 * the single entry of defaultData, which is shown when a query returns no names.
	 */
	public static final String STOCKACCOUNT_HINT = "请选择股东账号";
	public static final String STOCKACCOUNT_HINT2 = "没有可修改的列表";
	public TextView gdzh_code;
	public TextView gdzh_name;
	public String content;
	public String title;
	/**
	 * 预留资金
	 */
	public TextView yuliu_text;
	public EditText yuliuMoney;
	public Button button_open;
	public Button button_close;
	public TextView bjhg_open;
	public TextView bjhg_close;
	
	public RelativeLayout product_row;
	public RelativeLayout gdzh_row;
	public TextView isOpen_type;
	public TextView product_code;
	public TextView product_name;
	public int[] columnColors;
	/**
	 * Created in init, so receive relies on onFinishInflate having run before any data arrives.
	 */
	public MyHandler handler;
	/**
	 * Rows of the last "dealquery" table, rebuilt by saveTabledata; onItemClick with id 0 reads a
	 * row by position from here to refill the form.
	 */
	public List<TableRowData> tabledata = new ArrayList<TableRowData>();
	public String[] table_Heads = null;
	/**
	 * Moves tables and control data from receive into handleTableData and handleCtrlData; a
	 * message object of any other type is ignored.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Object obj;
			switch (msg.what) {
			case REPUR_CTRL_UPDATE: {
				obj = msg.obj;
				if (obj instanceof StuffCtrlStruct) {
					handleCtrlData((StuffCtrlStruct) obj);
				}
			}
				break;
			case REPUR_TABLE_UPDATE: {
				obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) obj);
				}
			}

				break;
			}
		}

	}

	/**
	 * Tables and control data are passed on to the handler. A text reply whose caption equals the
	 * repurchase title string becomes a toast shown for 4000 ms, and any other text becomes a
	 * confirm dialog. A text with id 3004 also triggers requestRefresh. Exceptions are printed and
	 * swallowed, so one bad reply does not escape the callback.
	 */
	@Override
	public void receive(StuffBaseStruct arg0) {
		try {

			if (arg0 instanceof StuffTableStruct) {
				StuffTableStruct stuffTableStruct = (StuffTableStruct) arg0;
				Message msg = Message.obtain();
				msg.what = REPUR_TABLE_UPDATE;
				msg.obj = stuffTableStruct;
				handler.sendMessage(msg);
			} else if(arg0 instanceof StuffTextStruct){
				StuffTextStruct structText=(StuffTextStruct)arg0;
				content=structText.getContent();
				title=structText.getCaption();
				int id=structText.getId();
				if(title!=null && title.equals(getResources().getString(R.string.repurchase_title))){
					ToastUtil.makeText(getContext(), content, 4000, 0).show();
				}else{
					showDialog(title,content, getContext());
				}
				if(id==3004){
					requestRefresh();
				}
			}
			else if (arg0 instanceof StuffCtrlStruct) {
				StuffCtrlStruct stuffTableStruct = (StuffCtrlStruct) arg0;
				Message msg = Message.obtain();
				msg.what = REPUR_CTRL_UPDATE;
				msg.obj = stuffTableStruct;
				handler.sendMessage(msg);
				
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理Ctrl数据
	 * 
	 * @param ctrl
	 */
	private void handleCtrlData(StuffCtrlStruct ctrl) {
		// Builds a line from controls 2102 and 2103, each trimmed and separated by two spaces;
		// 2102 is skipped when missing and 2103 when missing or empty.
		if (ctrl == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		String selectStr = ctrl.getCtrlContent(2102);
		if (selectStr != null) {
			sb.append(selectStr.trim());
			sb.append("  ");
		}
		String hintStr = ctrl.getCtrlContent(2103);
		if (hintStr != null && !hintStr.equals("")) {
			sb.append(hintStr.trim());
		}

	}

	public String[] productNameList;
	public String[] productCodeList;
	/**
	 * 处理table数据
	 * 
	 * @param stuffTableStruct
	 */
	private void handleTableData(StuffTableStruct stuffTableStruct) {
		// Copies the reply into a TableModel2 column by column, then sets picker data according to
		// the table kind.
		int row = stuffTableStruct.getRow();
		int col = stuffTableStruct.getCol();
		String[] tableHeads = stuffTableStruct.getTableHead();

		int[] ids = stuffTableStruct.getTableHeadId();
		if (ids == null) {
			return;
		}
		// Every column color starts at -1.
		columnColors = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			columnColors[i] = -1;
		}

		String caption = stuffTableStruct.getCaption();

		/**
		 * 0->股东账号 1->autoquery 2->dealquery
		 */
		int type;
		// Caption "autoquery" fills the product picker from columns 2103 (names) and 2102 (codes).
		// "dealquery" keeps the default columns but only saves the table. Any other caption is
		// treated as the account list, with names from 2106 and codes from 2171.
		productNameList = stuffTableStruct.getData(2106);
		productCodeList = stuffTableStruct.getData(2171);
		if (caption != null && "autoquery".equals(caption)) {
			productNameList = stuffTableStruct.getData(2103);
			productCodeList = stuffTableStruct.getData(2102);
			type=AUTO_TYPE;
		} else if(caption != null && "dealquery".equals(caption)){
			type=DEAL_TYPE;
		}else{
			type=0;
		}
		// A negative row count stops here, after the kind is chosen but before any picker is set.
		if (row < 0) {
			return;
		}
		String[][] values = new String[row][ids.length];
		int[][] colors = new int[row][ids.length];

		// A column whose data or color array is missing is skipped, which leaves null values and 0
		// colors in that column of the matrices; each present column is read for row entries.
		for (int j = 0; j < ids.length; j++) {
			int id = ids[j];
			String[] tempValues = stuffTableStruct.getData(id);
			int[] tmepColors = stuffTableStruct.getDataColor(id);
			if (tempValues == null || tmepColors == null) {
				continue;
			}
			for (int i = 0; i < row; i++) {
				values[i][j] = tempValues[i];
				colors[i][j] = tmepColors[i];
			}
		}
		TableModel2 model = new TableModel2(-1);

		model.ids = ids;
		model.rows = row;
		model.cols = col;
		model.values = values;
		model.colors = colors;
		model.tableHeads = tableHeads;
		// The row total and the scroll position come from ext data 34056 and 34055 only when their
		// type bits under mask 0x7000 equal 8192; a null value counts as 0.
		if ((stuffTableStruct.getDataType(34056) & 0x7000) == 8192) {
			Object data = stuffTableStruct.getExtData(34056);
			int totalSize = data != null ? ((Integer) data).intValue() : 0;
			model.totalSize = totalSize;
		}
		if ((stuffTableStruct.getDataType(34055) & 0x7000) == 8192) {
			Object data = stuffTableStruct.getExtData(34055);
			int totalPos = data != null ? ((Integer) data).intValue() : 0;
			model.scrollPos = totalPos;
		}
		// Account lists get code-name pairs with no hint entry, while product lists get a hint at
		// index 0. For example, names {"N"} and codes {"C"} give {"C-N"} for accounts and
		// {"请选择产品代码", "C-N"} for products.
		String[] productNameFinal;
		if(type == GDZH_TYPE){
			productNameFinal = formStockAccountSpinner(productNameList, productCodeList);
		}else{
			productNameFinal = mergeProductNameAndCode(productNameList, productCodeList,type);
		}
		// With no names, the picker shows defaultData as its only entry; a "dealquery" table
		// changes neither picker.
		if (productNameList == null) {
			if(type == GDZH_TYPE){
				setSpinnerData1(defaultData);
			}else if(type == AUTO_TYPE){
				setSpinnerData(defaultData);
			}
		} else {
			if(type == GDZH_TYPE){
				setSpinnerData1(productNameFinal);
			}else if(type == AUTO_TYPE){
				setSpinnerData(productNameFinal);
			}
		}

		// Only a "dealquery" table is saved row by row and handed to mMyHandler as the current
		// model.
		if (type == DEAL_TYPE) {
			saveTabledata(stuffTableStruct); // 保存全部表格数据
			this.model = model;
			Message msg = Message.obtain();
			msg.what = REPUR_CTRL_UPDATE;
			msg.obj = model;
			mMyHandler.sendMessage(msg);
		}

	}
	


	/**
	 * Rebuilds tabledata with one TableRowData per row, taking columns 2102 (code), 2103 (name),
	 * 2110 (amount) and 2106 (account). A missing or empty column leaves that field null. In a
	 * present column, a null cell becomes "" for every field except the code. A present column
	 * 2277 replaces the amount taken from 2110.
	 */
	private void saveTabledata(StuffTableStruct stuffTableStruct) {
		int row = stuffTableStruct.getRow();

		tabledata.clear();
		for (int i = 0; i < row; i++) {
			TableRowData tableRowData = new TableRowData();
			String cellValue;
			String[] tempDataProductCode = stuffTableStruct.getData(2102);
			if (tempDataProductCode != null && tempDataProductCode.length > 0) { // ProductCode
				cellValue = tempDataProductCode[i];
			} else {
				cellValue = null;
			}
			tableRowData.setProductCode(cellValue);
			String[] tempDataProductName = stuffTableStruct.getData(2103);
			if (tempDataProductName != null && tempDataProductName.length > 0) { // ProductName
				cellValue = tempDataProductName[i];
				if (cellValue == null) {
					cellValue = "";
				}
			} else {
				cellValue = null;
			}
			tableRowData.setProductName(cellValue);
			String[] tmepDataAmount = stuffTableStruct.getData(2110);
			if (tmepDataAmount != null && tmepDataAmount.length > 0) { // Amount
				cellValue = tmepDataAmount[i];
				if (cellValue == null) {
					cellValue = "";
				}
			} else {
				cellValue = null;
			}
			tableRowData.setAmount(cellValue);
			String[] tempDataStockAccount = stuffTableStruct.getData(2106);
			if (tempDataStockAccount != null && tempDataStockAccount.length > 0) { // StockAccount
				cellValue = tempDataStockAccount[i];
				if (cellValue == null) {
					cellValue = "";
				}
			} else {
				cellValue = null;
			}
			tableRowData.setStockAccount(cellValue);

			String[] tempDataAmont = stuffTableStruct.getData(2277);
			if (tempDataAmont != null && tempDataAmont.length > 0) { // Amount
				cellValue = tempDataAmont[i];
				if (cellValue == null) {
					cellValue = "";
				}
				tableRowData.setAmount(cellValue);
			}

			tabledata.add(tableRowData);
		}

	}

	/**
	 * Looks up the views, attaches listeners, creates the handler, shows the hint entry at index 0
	 * of each picker and registers the amount field with the soft keyboard.
	 */
	private void init() {
		handler = new RePurChaseAuto.MyHandler();
		
		product_code= (TextView) findViewById(R.id.product_code);
		product_name= (TextView) findViewById(R.id.product_name);

		gdzh_code= (TextView) findViewById(R.id.gdzh_code);
		gdzh_name= (TextView) findViewById(R.id.gdzh_name);

		yuliu_text= (TextView) findViewById(R.id.yuliu_text);
		yuliuMoney= (EditText) findViewById(R.id.yuliuMoney);

		button_open= (Button) findViewById(R.id.button_open);
		button_close= (Button) findViewById(R.id.button_cancel);
		button_open.setOnClickListener(this);
		button_close.setOnClickListener(this);
		yuliuMoney.setOnFocusChangeListener(this);
		
		product_row = (RelativeLayout) findViewById(R.id.product_row);
		product_row.setOnClickListener(this);
		gdzh_row = (RelativeLayout) findViewById(R.id.gdzh_row);
		gdzh_row.setOnClickListener(this);
		
		yuliuMoney.setOnClickListener(this);
		
		// Index 0 of each default list is its hint text, so both labels start as hints and
		// productIndex and gdzhIndex start at 0.
		setSpinnerData(defaultHasData);
		setSpinnerData1(defaultHasData1);
		selectSpinnerForUpdateUI(0);
		selectSpinnerForUpdateUI1(0);
		initSoftKeyBoard();

}

	/**
	 * Opens the product list under product_row at that row's width; nothing opens while the list
	 * is null or empty. Type 1 passed to the adapter comes back through onHexinSpinnerItemClick as
	 * the product case in onItemClick.
	 */
	private void showPopWindow(){
		if (productSpinnerShow != null && productSpinnerShow.length > 0) {
			
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater
					.from(getContext()).inflate(
							R.layout.component_weituo_spinner_expand_list, null);
	
			hexinSpinnerExpandView.setAdapter(getContext(), productSpinnerShow,1,this);
			popupWindow = new PopupWindow(product_row);
			popupWindow.setWidth(product_row.getWidth());
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// The background is set together with outside-touchable so that a touch outside the
			// popup dismisses it and reaches onDismiss.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(product_row, 0, 0);
			popupWindow.setOnDismissListener(this);
		}
	}
	
	/**
	 * Works like showPopWindow, but for the account list under gdzh_row, with type 2 for the
	 * account case.
	 */
	private void  showPopWindow1(){
		if (productSpinnerShow1 != null && productSpinnerShow1.length > 0) {
			//股东账号列表
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater
					.from(getContext()).inflate(
							R.layout.component_weituo_spinner_expand_list, null);
	
			hexinSpinnerExpandView.setAdapter(getContext(), productSpinnerShow1,2,this);
			popupWindow = new PopupWindow(gdzh_row);
			popupWindow.setWidth(gdzh_row.getWidth());
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(gdzh_row, 0, 0);
			popupWindow.setOnDismissListener(this);
		}
	}
	/**
	 * Only the reserved-amount field is attached to the custom soft keyboard.
	 */
	private void initSoftKeyBoard(){
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState yuliuState = new HexinCommonSoftKeyboard.EditState(yuliuMoney, 2);
		mSoftKeyboard.registerEditState(yuliuState);
	}
	
	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public void _request() {
	}

	@Override
	public void lock() {
		
	}
	
	public String[] productSpinnerShow = null;
	public String[] productSpinnerShow1 = null;

	/**
	 * Selected entry in each picker; each stays -1 until init selects index 0, which is the hint
	 * entry in lists built by mergeProductNameAndCode.
	 */
	public int productIndex = -1;
	public int gdzhIndex = -1;
	public int isopenIndex = -1;
	public int defaultMlds[];
	public String defaultHasData[] = new String[]{"请选择产品代码"};
	public String defaultHasData1[] = new String[]{"请选择股东账号"};
	public String defaultData[] = new String[]{"没有可修改的列表"};

	private void setSpinnerData(String[] spinnerData) {
		productSpinnerShow = spinnerData;
	}
	
	private void setSpinnerData1(String[] spinnerData) {
		productSpinnerShow1 = spinnerData;
	}

	/**
	 * Records the product choice and shows that entry's text; index must lie within
	 * productSpinnerShow. This method and the account version both overwrite isopenIndex.
	 */
	private void selectSpinnerForUpdateUI(int index) {
		productIndex = index;
		isopenIndex = index;
		if (productSpinnerShow != null
				&& productSpinnerShow.length > 0) {
			product_name.setText(productSpinnerShow[index]);
		}
	}
	
	private void selectSpinnerForUpdateUI1(int index) {
		gdzhIndex = index;
		isopenIndex = index;
		if (productSpinnerShow1 != null
				&& productSpinnerShow1.length > 0) {
			gdzh_name.setText(productSpinnerShow1[index]);
		}
	}
	
	public void updateDataOrRest(int index){
		selectSpinnerForUpdateUI(index);
	}
	
	public void updateDataOrRest1(int index){
		selectSpinnerForUpdateUI1(index);
	}
	public HexinCommonSoftKeyboard mSoftKeyboard;

	@Override
	public void onActivity() {
	}

	/**
	 * Hides the custom keyboard when the page goes to the background.
	 */
	@Override
	public void onBackground() {
		mSoftKeyboard.dismissKeyboard();
	}

	@Override
	public void initTheme() {
		super.initTheme();
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		product_code.setTextColor(color);
		product_name.setTextColor(color);
		gdzh_code.setTextColor(color);
		gdzh_name.setTextColor(color);
		yuliu_text.setTextColor(color);
		yuliuMoney.setTextColor(color);
		button_open.setTextColor(color);
		button_close.setTextColor(color);
		((TextView) findViewById(R.id.text_content)).setTextColor(color);
	}
	
	/**
	 * The product and account rows open their popups. The open button checks, in turn, that the
	 * account label is not a hint, that productIndex is past the hint at 0 and that an amount was
	 * entered, and it alerts on the first failure. If all pass, it jumps to frame 2950 with the
	 * getText string as a type 7 parameter. The cancel button asks for confirmation through
	 * showDialog, whose OK sends request 22604.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		//产品代码列表
		if (v.getId() == R.id.product_row) {	
			showPopWindow();
		}
		
		//股东账号列表
		else if(v.getId() == R.id.gdzh_row){
			showPopWindow1();
			
		}
		
		else if(v.getId()== R.id.button_open){
			//点击开启预留资金自动委托
			mSoftKeyboard.hideKeyboard();
		
			if(!isSelectedStockAccount()){
				showAlert(STOCKACCOUNT_HINT);
				return;
			}
			if(productIndex<1){
				showAlert("请选择产品代码");
				return;
			}
			String money = yuliuMoney.getText().toString();
			if(money==null || "".equals(money)){
				showAlert("请输入预留金额");
				return;
			}
			
			EQAction action = new EQGotoFrameAction(0, 2950);
			EQGotoParam param = new EQGotoParam(7,getText());
			action.setParam(param);
			MiddlewareProxy.executorAction(action);
		}else if(v.getId()==R.id.button_cancel){
			//点击取消预留资金自动委托
			mSoftKeyboard.hideKeyboard();
			showDialog("提示", "是否确认取消余额自动委托功能", null);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Decided by the label text alone: the account counts as chosen whenever the label holds
	 * neither hint.
	 */
	private boolean isSelectedStockAccount(){
		String stockAcount=gdzh_name.getText().toString();
		if(STOCKACCOUNT_HINT.equals(stockAcount) || STOCKACCOUNT_HINT2.equals(stockAcount)){
			return false;
		}
		return true;
		
	}
	/**
	 * A null or empty message shows nothing.
	 */
	private void showAlert(String message){
		if(message!=null&&!"".equals(message)){
			DialogFactory.createSimpleDialog(getContext(),"提示！", message, "确定").show();
		}
	}
	/**
	 * Runs for either popup; the list data is cleared before the view reference is dropped.
	 */
	@Override
	public void onDismiss() {
		if(hexinSpinnerExpandView!=null){
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView=null;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * init must come first because it finds the views and creates the handler, and initTheme then
	 * colors those views.
	 */
	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
		initTheme();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}


	/**
	 * Each return to the foreground reloads the page data.
	 */
	@Override
	public void onForeground() {
		requestRefresh();

	}
	
	/**
	 * Without a login, this goes to the login flow instead; otherwise it sends three queries to
	 * page 2979 with ids 22601, 2043 and 22602.
	 */
	private void requestRefresh(){
		boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
		if(!isLogin){
			gotoWeituoLoginFirst();
		}else{
			MiddlewareProxy.request(2979, 22601, getInstanceId(), null);
			MiddlewareProxy.request(2979, 2043, getInstanceId(), null);
			MiddlewareProxy.request(2979, 22602, getInstanceId(), null);
		}
	}
	
	/**
	 * The position is shifted down by one and type is passed as the id; onItemClick adds the one
	 * back, so the picker index equals the tapped position. For example, tapping position 2
	 * selects index 2. The popup is dismissed afterwards.
	 */
	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view,
			int position, long id, int type) {
		onItemClick(null, null,position-1, type);
		popupWindow.dismiss();
	}
	
	/**
	 * The id selects the case: 1 is the product picker, 2 the account picker and 0 a saved table
	 * row. For a row, the amount is copied into the field and each picker selects the first entry
	 * containing the row's code or account as a substring. So a row with code "C1" selects "C1-N",
	 * and with no match the picker keeps its selection. Positions at or past the end of tabledata
	 * are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(id == AUTO_TYPE){
			if (productSpinnerShow == null) {
				return;
			}
			updateDataOrRest(position+1);
		}else if(id == 2){
			if (productSpinnerShow1 == null) {
				return;
			}
			updateDataOrRest1(position+1);
		}else if(id==0){
			if(tabledata==null){
				return;
			}
			if(position<tabledata.size()){
				String productCode = tabledata.get(position).getProductCode();
				String stockAcount = tabledata.get(position).getStockAccount();
				String money = tabledata.get(position).getAmount();
				yuliuMoney.setText(money);
				for (int i = 0; i < productSpinnerShow.length; i++) {
					if(productCode!=null&&productSpinnerShow[i].contains(productCode)){
						updateDataOrRest(i);
						break;
					}
				}
				
				for (int i = 0; i < productSpinnerShow1.length; i++) {
					if(stockAcount!=null&&productSpinnerShow1[i].contains(stockAcount)){
						updateDataOrRest1(i);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {

	}

	/**
	 * Releases the keyboard and sets it to null, so nothing may use it after onRemove.
	 */
	@Override
	public void onRemove() {
		mSoftKeyboard.release();
		mSoftKeyboard = null;

	}
	


	/**
	 * 组装开启自动委托的请求参数
	 * 
	 * @return
	 */
	public String getText() {
		// Builds the three-control request. The product code is the part of the selected entry
		// before the first "-", the account is the second "-"-separated part of the account entry,
		// and the amount is the field text. For example, entries "C-N" and "A-B" with amount 100
		// give ctrlcount=3 with values B, C and 100. An account entry without "-" is sent whole,
		// and an account index past the list sends it empty.
		StringBuffer sb = new StringBuffer();
		//产品代码
		String productCode = productSpinnerShow[productIndex];
		if (productCode != null) {
			String[] array = productCode.split("-");
			if (array != null && array.length > 0) {
				productCode = array[0];
			}
		}
		//股东账号
		String gdzh = "";
		if(productSpinnerShow1!=null &&gdzhIndex<productSpinnerShow1.length){
			gdzh = productSpinnerShow1[gdzhIndex];
		}
		
		
		if (gdzh != null) {
			String[] array = gdzh.split("-");
			if (array != null && array.length > 1) {
				gdzh = array[1];
			}
		}
		//预留金额
		String money = yuliuMoney.getText().toString();
		String codeRequest = CODEREQUEST + 3;
		sb.append(codeRequest);
		sb.append(CODEREQUEST1 + gdzh);//股东账号
		sb.append(CODEREQUEST2 + productCode);//产品代码
		sb.append(CODEREQUEST3 + money);//预留金额
		return sb.toString();
	}
	/**
	 * Builds a one-control request holding only the account part; for entry "A-B" this gives
	 * ctrlcount=1 followed by control 2106 with value B.
	 */
	public String getCancelText() {
		StringBuffer sb = new StringBuffer();
		//产品代码
		String productCode = productSpinnerShow[productIndex];
		if (productCode != null) {
			String[] array = productCode.split("-");
			if (array != null) {
				productCode = array[0];
			}
		}
		//股东账号
		String gdzh = productSpinnerShow1[gdzhIndex];
		
		if (gdzh != null) {
			String[] array = gdzh.split("-");
			if (array != null && array.length > 1) {
				gdzh = array[1];
			}
		}
		//预留金额
		String money = yuliuMoney.getText().toString();
		
		String codeRequest = CODEREQUEST + 1;
		sb.append(codeRequest);
		sb.append(CODEREQUEST1 + gdzh);
		return sb.toString();
	}

	/**
	 * A type 7 parameter, the same type the open button wraps its request text in, is sent on as
	 * request 22603 to page 2979; other types are ignored.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if(arg0.getValueType()==7){
			String value = arg0.getValue().toString();
			MiddlewareProxy.request(2979, 22603, getInstanceId(), value);

		}
		
	}

	/**
	 * Builds and shows the dialog on the UI thread through post, so it can be called off that
	 * thread. OK sends request 22604 whenever title is non-null and then closes; cancel only
	 * closes.
	 */
	public void showDialog(String title,String content,Context context){
		post(new Runnable() {
			@Override
			public void run() {
				
				String ok = getResources().getString(R.string.button_ok);
				String cancel = getResources().getString(R.string.button_cancel);
				final HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title,(CharSequence)content, cancel, ok);
				final Dialog dialog = hexinDialog;
				Button ok_btn=((Button)dialog.findViewById(R.id.ok_btn));
				ok_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (title!=null) {
							MiddlewareProxy.request(2979, 22604, getInstanceId(),null);
						}
						dialog.dismiss();
					}
				});
				Button cancel_btn=((Button) dialog.findViewById(R.id.cancel_btn));
				cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (dialog!=null) {
					dialog.dismiss();
					}
				}
				});
				hexinDialog.show();   
			}
		});
	}
	
	@Override
	public void unlock() {
		
	}
	@Override
	public void request() {
		
	}
	/**
	 * 将产品名称和产品代码合并为下拉列表，首项为提示文字
	 * @param productNameList 名称字符串数组
	 * @param productStockList 代码字符串数组
	 * @param selectMode 为0时首项提示选择股东账号，否则提示选择产品代码
	 */
	public  String[] mergeProductNameAndCode(String[] productNameList,String[] productStockList, int selectMode) {
		// Any non-null result has one more entry than its source, with the hint at index 0. With
		// no names, the codes are copied as they are; with neither list it returns null. Otherwise
		// each name is prefixed by its code and "-" when codes exist. handleTableData passes only
		// types 1 and 2, so the hint is always the product one there.
		String[] mergeNames = null;
		int arrLength = 0;
		String message = selectMode==0?STOCKACCOUNT_HINT:"请选择产品代码";
		

		
		if (productNameList == null) {
			if (productStockList == null)
				return null;
			
			mergeNames = new String[productStockList.length + 1];
			mergeNames[0] = message;
			arrLength = productStockList.length;
			for (int i = 0; i < arrLength; i++) {
				mergeNames[i + 1] = productStockList[i];
			}
			return mergeNames;
		}
		
		 arrLength = productNameList.length;
		
		mergeNames = new String[arrLength + 1];
		mergeNames[0] = message;
		for (int i = 0; i < arrLength; i++) {
			if(productStockList!=null&&productStockList.length>=i){
				mergeNames[i + 1] = productStockList[i] + "-"
						+ productNameList[i];
			}else{
				mergeNames[i + 1] = productNameList[i];
			}
		}
		return mergeNames;
	}
	
	/**
	 * No hint entry is added here. When names are null the codes are returned as given, and when
	 * the lengths differ the names are returned as given. Matching lengths give code-name pairs
	 * such as "A-B", which getText later splits at "-".
	 */
	public  String[] formStockAccountSpinner(String[] productNameList,String[] productStockList) {
		String[] mergeNames = null;
		int arrLength = 0;
		if (productNameList == null) {
			return productStockList;
		}else {
			if(productStockList!=null&&productStockList.length==productNameList.length){
					mergeNames = new String[productNameList.length];
					arrLength=productNameList.length;
					for (int i = 0; i < arrLength; i++) {
							mergeNames[i] = productStockList[i] + "-"
									+ productNameList[i];
					}
			}else{
				return productNameList;
			}
			
		} 
		return mergeNames;
	}
	
	/**
	 * 成交查询表格中一行的数据：产品代码、产品名称、金额、股东账号
	 */
	public static class TableRowData {
		/**
		 * Fields stay null when the matching column is missing from the saved table; see
		 * saveTabledata.
		 */
		public String productCode;
		public String productName;
		public String amount;
		public String stockAccount;

		public String getProductCode() {
			return productCode;
		}

		public void setProductCode(String productCode) {
			this.productCode = productCode;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getStockAccount() {
			return stockAccount;
		}

		public void setStockAccount(String stockAccount) {
			this.stockAccount = stockAccount;
		}
	}
}
