/*
 * Runs a product subscription page on a draggable table: a runtime parameter picks business type
 * 3011 or 3012, which sets the labels, the status key texts and the query code. request() sends
 * that query, and receive() turns the returned table into a ProductTableModel, keeping the product
 * code and id columns for the spinner and for order parameters. Picking a row, or touching the
 * spinner once data exists, fills the detail values and allows ordering. The option button checks
 * the amount and selection, then sends the order. Text replies show a dialog, and for ids 3016 and
 * 3017 its buttons send a follow-up request.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import unnamed.TableModel2;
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
import unnamed.TableResponse;

/*
 * 金汇理财产品认购
 * */
public class JhlcProductSubscription extends ColumnDragableTable implements
		View.OnClickListener, PageLifecycle, DataReceiver, AdapterView.OnItemSelectedListener,
		View.OnTouchListener {
	
	/**
	 * 业务类型
	 */
	private int businessType;
	/**
	 * Modes pick both the parameter string in buildParams and the request code in mapBusinessCode;
	 * MODE_CHECK and MODE_CANCEL share one code and differ only in the switch value 1 or 0.
	 */
	private static int MODE_BUY = 0, MODE_CHECK = 1, MODE_CANCEL = 2;
	
	/**
	 * 金汇理财的代码组成
	 */
	private String[] productCodes;
	/**
	 * 金额标签
	 */
	private TextView moneyLabel;
	
	// 指示当前列表项状态
	private int[] rowStatus;
	/**
	 * 索引编号
	 */
	private int[] indexCodes;
	

	/**
	 * 标题
	 */
	private TextView titleView;

	private Spinner codeSpinner;
	private EditText moneyInput;
	private Button optionButton;
	private Button moreButton;
	
	// 记录请求编号
	private int requestId;
	
	/**
	 * Set in receive from extra data 34054, or to an empty string when that is absent.
	 */
	private String serverNote;
	/**
	 * 产品编码的编号
	 */
	private String[] productIds;
	private String[] pendingItems = null;
	/**
	 * Shown by the spinner until a table row is chosen or the spinner is touched after data has
	 * arrived; emptyItems replaces it when a table comes back without product codes.
	 */
	private String[] defaultItems = { "请选择产品" };
	private String[] emptyItems = { "没有可用产品" };
	/**
	 * fillStatusRows writes keyViewIds in index order, and showProductDetail writes valueViewIds
	 * at indices 0, 2, 3 and 4.
	 */
	private int[] keyViewIds = { R.id.status_key_1, R.id.status_key_2, R.id.status_key_3, R.id.status_key_4, R.id.status_key_5 };
	private int[] valueViewIds = { R.id.status_value_1, R.id.status_value_2, R.id.status_value_3, R.id.status_value_4, R.id.status_value_5 };

	private String mTitle = null;
	private String moneyTitle = null;
	private String option = null;
	/**业务请求类型*/
	private int reqCodeType = -1;
	/**
	 * A buy request is PARAM_BUY_HEAD + product id + PARAM_AMOUNT_PART + amount + PARAM_CODE_PART
	 * + product code, as CRLF-separated lines; for example, id "A", amount "1000" and code "B"
	 * give ctrlvalue_0=A, ctrlvalue_1=1000 and ctrlvalue_2=B.
	 */
	private static String PARAM_BUY_HEAD = "ctrlcount=3\r\nctrlid_0=36676\r\nctrlvalue_0=";
	private static String PARAM_AMOUNT_PART = "\r\nctrlid_1=36677\r\nctrlvalue_1=";
	private static String PARAM_CODE_PART = "\r\nctrlid_2=36686\r\nctrlvalue_2=";
	/**
	 * One-control form whose value buildParams sets to 1 for MODE_CHECK and 0 for MODE_CANCEL.
	 */
	private static String PARAM_SWITCH_HEAD = "ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=";
	/**自动申购时传入的参数值*/
	private int mCtrlType = -1;
	
	private String[] rengouValues = new String[] {};
	private String[] shengouValues = new String[] {};
	
	
	public JhlcProductSubscription(Context context){
		super(context);
	}
	
	public JhlcProductSubscription(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public void onPageFinishInflate() {
		// Binds views and listeners; parseRuntimeParam writes into moneyInput, titleView and the
		// status labels, so it relies on this having run first.
		initViews();

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Value type 5 carries the business type itself; value type 8 carries an int kept in
		// mCtrlType and always sets up the 3012 configuration.
		if(param != null && param.getValueType() == 5){
			int anInt = (Integer)param.getValue();
			switch (anInt) {
			case 3011:
				mTitle = getResources().getString(R.string.jhlc_rengou);
				businessType = 3011;
				moneyTitle = "认购金额:";
				option = "认购";
				rengouValues = getResources().getStringArray(R.array.jhlc_rengou_values);
				fillStatusRows(rengouValues);
				reqCodeType = 20200;
				break;

			case 3012:
				mTitle = getResources().getString(R.string.jhlc_shengou);
				businessType = 3012;
				moneyTitle = "申购金额:";
				option = "申购";
				moneyInput.setHint("请输入申购金额");
				shengouValues = getResources().getStringArray(R.array.jhlc_shengou_values);
				fillStatusRows(shengouValues);
				reqCodeType = 20204;
				break;

			// Any other value leaves the fields unchanged, yet refreshTitles still runs, because
			// it skips only -1.
			default:
				break;
			}
			refreshTitles(anInt);
		}else if(param != null && param.getValueType() == 8){
			mCtrlType = (Integer)param.getValue();
			mTitle = getResources().getString(R.string.jhlc_shengou);
			businessType = 3012;
			moneyTitle = "申购金额:";
			option = "申购";
			shengouValues = getResources().getStringArray(R.array.jhlc_shengou_values);
			fillStatusRows(shengouValues);
			reqCodeType = 20204;
			moneyInput.setHint("请输入申购金额");
			refreshTitles(businessType);
		}
	}

	
	/**
	 * Copies mTitle, moneyTitle and option onto their views unless type is -1.
	 */
	private void refreshTitles(int type){
		if (type != -1) {
			titleView.setText(mTitle);
			moneyLabel.setText(moneyTitle);
			optionButton.setText(option);
		}
	}
	
	/**
	 * Writes values[i] into the label keyViewIds[i] and makes it visible; null or empty input
	 * leaves the labels as they are.
	 */
	private void fillStatusRows(String[] values){
		if(values != null&& values.length>0){
			for(int i=0;i<values.length;i++){
			((TextView)findViewById(keyViewIds[i])).setText(values[i]);
			((TextView)findViewById(keyViewIds[i])).setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Wires the table adapter, scroll, item and touch listeners, and an unsortable header, then
	 * the spinner, amount field and buttons; the spinner starts on the placeholder items.
	 */
	private void initViews(){
		simpleListAdapter = new TableAdapter3(this);
		listview = (com.evtanix.android.component.ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (com.evtanix.android.component.DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		titleView = (TextView) findViewById(R.id.product_subscription_title);

		codeSpinner = (Spinner)findViewById(R.id.product_code_spinner);
		codeSpinner.setOnItemSelectedListener(this);
		codeSpinner.setOnTouchListener(this);
		moneyLabel = (TextView)findViewById(R.id.subscription_money);
		moneyInput = (EditText)findViewById(R.id.subscription_money_value);
		optionButton = (Button) findViewById(R.id.button_option);
		optionButton.setOnClickListener(this);
		moreButton = (Button)findViewById(R.id.btnMore);
		moreButton.setOnClickListener(this);
		
		// 绑定数据
		setSpinnerItems(defaultItems);
	}
	
	/**
	 * Each call installs a new adapter, so callers that need a particular position call
	 * setSelection again afterwards.
	 */
	private void setSpinnerItems(String[] items){
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		codeSpinner.setAdapter(adapter);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The spinner position is used directly as a table row index, since its items come from
		// productCodes in row order.
		showProductDetail(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View view) {
		// The more button only dispatches BackEvent(1).
		if(view.getId()==R.id.btnMore){
			RequestSender.dispatchBackEvent(new BackEvent(1));
		} else if (view.getId()==R.id.button_option){
			// An empty amount stops here; the 3011 type gets its own wording, and every other type
			// gets the buy wording.
			if (moneyInput.getText().toString() == null || "".equals(moneyInput.getText().toString())) {
				if(businessType == 3011){
					showMessage("请输入认购金额!");
				}else{
					showMessage("请输入买入金额!");
				}
			} else {
				// hasSelected becomes true only in onDragableItemSelect or on a spinner touch
				// after product codes exist, so before that the order is refused.
				if(codeSpinner.getSelectedItemPosition() >= 0&&hasSelected){
				sendOrder(MODE_BUY);
				}else{
				showMessage("请选择产品!");
				}
			}
		}
	}
	

	private boolean hasSelected = false;
	
	/**
	 * 发送购买请求
	 * 
	 * @param mode
	 */
	private void sendOrder(int mode) {
		// Uses the requestId last stored by fetchRequestId in request().
		RequestSender.sendRequest(this.businessType,
				mapBusinessCode(businessType, mode), 
				requestId,buildParams(mode));
	}
	

	
	/**
	 * 构造参数
	 * 
	 * @param mode
	 * @return
	 */
	private String buildParams(int mode) {

		StringBuffer sb = new StringBuffer();
		// The spinner position indexes both productIds and productCodes, the columns 2606 and 2607
		// kept by receive.
		if (mode == MODE_BUY) {
			sb.append(PARAM_BUY_HEAD).append(productIds[codeSpinner.getSelectedItemPosition()]).append(PARAM_AMOUNT_PART).append(
							moneyInput.getText().toString()).append(PARAM_CODE_PART).append(productCodes[codeSpinner.getSelectedItemPosition()]);
		} else if (mode == MODE_CHECK) {
			sb.append(PARAM_SWITCH_HEAD).append(1);
		} else {
			sb.append(PARAM_SWITCH_HEAD).append(0);
		}

		return sb.toString();
	}

	/**
	 * 把数字转化成协议ID
	 * 
	 * @param type
	 * @param mode
	 * @return
	 */
	private int mapBusinessCode(int type, int mode) {
		// Type 3011 maps to 20202 for buy and 20203 otherwise; type 3012 maps to 20206 and 20207;
		// any other type gives -1.
		int result = -1;

		switch (type) {
		
		case 3011:
			result = mode == MODE_BUY ? 20202 : 20203;
			break;
		case 3012:
			result = mode == MODE_BUY ? 20206 : 20207;
			break;

		default:
			break;
		}

		return result;
	}
	
	/**
	 * 处理相关错误返回
	 * 
	 * @param packet
	 */
	private void showResultDialog(StuffBaseStruct packet) {

		// Only text packets with content produce a dialog; a missing caption becomes the default
		// title.
		if (packet != null && packet instanceof StuffTextStruct) {

			StuffTextStruct response = (StuffTextStruct) packet;

			String requestTitle = response.getCaption();
			String requestMsg = response.getContent();

			if (requestMsg != null) {

				if (requestTitle == null) {
					requestTitle = "提示:";
				}
				Dialog dialog = null;
				int msgCode = response.getId();
				// Ids 3016 and 3017 build the same two-button dialog: OK sends the MODE_CHECK
				// request (switch value 1), and cancel sends MODE_CANCEL (switch value 0).
				switch (msgCode) {
					case 3016:
							dialog = new AlertDialog.Builder(this
							.getContext()).setTitle(requestTitle).setMessage(
									requestMsg).setPositiveButton(
									getResources().getString(
											R.string.button_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											RequestSender.sendRequest(businessType,
													mapBusinessCode(businessType, MODE_CHECK),
													requestId, buildParams(MODE_CHECK));
										}
									}).setNegativeButton(
									getResources().getString(
											R.string.button_cancel),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											RequestSender.sendRequest(businessType,
													mapBusinessCode(businessType, MODE_CANCEL),
													requestId, buildParams(MODE_CANCEL));
										}
									}).create();
				
							break;
							
					case 3017:
									dialog = new AlertDialog.Builder(this
									.getContext()).setTitle(requestTitle).setMessage(
											requestMsg).setPositiveButton(
											getResources().getString(
													R.string.button_ok),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													RequestSender.sendRequest(businessType,
															mapBusinessCode(businessType, MODE_CHECK),
															requestId, buildParams(MODE_CHECK));
												}
											}).setNegativeButton(
											getResources().getString(
													R.string.button_cancel),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													RequestSender.sendRequest(businessType,
															mapBusinessCode(businessType, MODE_CANCEL),
															requestId, buildParams(MODE_CANCEL));
												}
											}).create();
						
									break;
				// Any other id just shows the message with a button that dismisses it.
				default:
					 dialog = new AlertDialog.Builder(this
							.getContext()).setTitle(requestTitle)
							.setMessage(requestMsg).setNegativeButton(
									getResources().getString(
											R.string.label_ok_key),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					break;
				}
				
				
				dialog.show();
			}
		}
	}
	

	private void showMessage(String mess) {
		// Null or empty text shows nothing.
		if(mess == null || "".equals(mess)){
			return;
		}
		Dialog dialog = new AlertDialog.Builder(getContext())
				.setTitle("提示！")
				.setMessage(
						mess)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
			
		});
		dialog.show();
	}

	/**
	 * Resets requestId to -1, then asks InstanceRegistry for this page's id; if that throws
	 * RequestException, the trace is printed and -1 is kept and returned.
	 */
	private int fetchRequestId(){
		requestId = -1;
		try {
			requestId = InstanceRegistry.getInstanceId(JhlcProductSubscription.this);
		} catch (RequestException e1) {
			e1.printStackTrace();
		}
		return requestId;
	}
	
	@Override
	public void request() {
		// Queries with reqCodeType (20200 or 20204 from parseRuntimeParam, or -1 if none was set)
		// and empty parameters, refreshing requestId as it goes.
		RequestSender.sendRequest(this.businessType,
				reqCodeType, fetchRequestId() ,
				"");
	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet instanceof TableResponse) {

			TableResponse response = (TableResponse) packet;

			int colLength, rowLength, idx;

			rowLength = response.getRowCount();// 行数
			int mColNum = response.getColumnCount();// 列数
			String[] mColTitles = response.getColumnTitles();// 列名称

			int[] ids = response.getColumnIds();

			// Without column ids the packet is ignored and the previous model stays.
			if (ids != null) {
				colLength = ids.length;
				int _length = ids.length;
				rowStatus = new int[ids.length];
				for (idx = 0; idx < ids.length; idx++) {
					rowStatus[idx] = -1;
				}
				// Grid indexed [row][column]; a column whose data or flags are missing keeps nulls
				// and zeros.
				String[][] mData = new String[rowLength][colLength];
				int[][] mSortType = new int[rowLength][colLength];

				CharSequence temp = (String) response
						.getExtraData(34054);
				serverNote = (temp == null) ? "" : (String) temp;
				int[] dataId;
				// Both arrays may be null; the posted runnable below and onTouch check
				// productCodes before using it.
				productCodes = response
						.getColumnData(2607);
				
				productIds = response
				.getColumnData(2606);
				
				// For each row, column i of the grid takes the data and flags of column id ids[i].
				for (int i = 0; i < colLength && i < _length; i++) {
					dataId = response.getColumnFlags(ids[i]);
					String[] datas = response
							.getColumnData(ids[i]);

					if (datas != null && dataId != null) {
						for (int r = 0; r < rowLength; r++) {
							mData[r][i] = datas[r];
							mSortType[r][i] = dataId[r];
						}
					}
				}
				
				

				ProductTableModel model = new ProductTableModel(this);
				model.ids = ids;// 设置列id
				model.rows = rowLength;// 设置行数
				model.cols = mColNum;// 设置列数
				model.values = mData;
				model.colors = mSortType;
				model.tableHeads = mColTitles;// 设置整个列表的表头数

				simpleListAdapter.setModel(model);
				this.model = model;
				// Lets onTouch make the spinner clickable from now on.
				canUseSpinner = true;
				// The spinner switches to the "no products" items only when the table carried no
				// product codes.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 没有返回产品代码时提示无可用产品
						if (productCodes == null || productCodes.length == 0) {
							setSpinnerItems(emptyItems);
						}
					}
				});
				
			}
		}else if(packet instanceof StuffTextStruct){
			// Text packets are shown through mHandler, as with the spinner update above.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					showResultDialog(packet);
				}
			});
		}
	}
	
	/**
	 * 显示某一行数据的详情
	 * 
	 * @param position
	 */
	private void showProductDetail(int position) {
		// Returns when no table has arrived yet or the position is past the last row.
		if(model == null || model.rows <= position || position < -1){
			return;
		}
		((TextView)findViewById(valueViewIds[0])).setText(businessType == 3011 ? model.getValue(position, 2611) : model.getValue(position, 2610));
		((TextView)findViewById(valueViewIds[2])).setText(model.getValue(position, 2615));
		((TextView)findViewById(valueViewIds[3])).setText(model.getValue(position, 2630));
		((TextView)findViewById(valueViewIds[4])).setText(model.getValue(position, 2634));
		codeSpinner.setSelection(position);
		
	}

	@Override
	public void onDragableItemSelect(int position) {
		// Fills details, swaps the spinner from the placeholder to the product codes (which resets
		// its selection, hence the setSelection that follows), marks a product as chosen, then
		// lets the base class handle the tap.
		showProductDetail(position);
		setSpinnerItems(productCodes);
		codeSpinner.setSelection(position);
		hasSelected = true;
		super.onDragableItemSelect(position);
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		// Hides the soft keyboard of the focused view, unregisters this page and drops the model.
		View currentFocus = com.evtanix.middleware.MiddlewareProxy.getUiManager().getActivity().getCurrentFocus();
		if(currentFocus != null){
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
		}
		InstanceRegistry.removeInstance(JhlcProductSubscription.this);
		if (model != null) {
			model = null;
		}
	}
	
	/**
	 * 服务串通知处理
	 * 
	 * @param msg
	 * @return
	 */
	public int OnNotifyProcess(String msg) {
		// Always returns 0.
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
			
	}

	/**
	 * False until the first table arrives in receive.
	 */
	private boolean canUseSpinner = false;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Before data arrives, the spinner is made unclickable. Afterwards, an ACTION_UP on it
		// loads productCodes while keeping the selected index and marks a product as chosen.
		// Returning false lets the spinner still handle the touch.
		if (canUseSpinner) {
			codeSpinner.setClickable(true);
			if(event.getAction() == MotionEvent.ACTION_UP){
				int selection = codeSpinner.getSelectedItemPosition();
				if(v.getId() == R.id.product_code_spinner && productCodes != null){
					setSpinnerItems(productCodes);
					codeSpinner.setSelection(selection);
					JhlcProductSubscription.this.hasSelected = true;
				}
			}
		} else {
			codeSpinner.setClickable(false);
		}
		return false;
	}

	/**
	 * 产品列表的表格数据，控件号5000：点击行时交给onDragableItemSelect显示该产品
	 */
	public static class ProductTableModel extends TableModel2 {
		public ProductTableModel(JhlcProductSubscription page) {
			// The table model is created with the fixed id 5000.
			super(5000);
		}
	}
}
