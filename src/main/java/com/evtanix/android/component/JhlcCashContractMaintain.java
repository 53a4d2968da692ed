/*
 * Shows signed electronic contracts in a table with draggable columns and lets the user change one
 * contract's status. request and sendQuery ask the server for the contract list. receive turns a
 * table reply into a TableModel2, builds the product spinner list from the fund code and fund name
 * columns, and posts the UI refreshes. Picking a product or tapping a row copies that row into the
 * form; submit checks that a product is chosen, shows a confirmation, and its positive button
 * posts the change. A text reply is shown in a dialog whose button clears the form and queries
 * again.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdProvider;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;
import unnamed.DialogOkListener;
import unnamed.TableModel2;

/**
 * Listens to its own list, spinners and buttons. initViews must run (via onPageFinishInflate)
 * before any reply arrives, because receive uses listAdapter and the spinners.
 */
public class JhlcCashContractMaintain extends ColumnDragableTable implements View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
		ColumnCallback ,PageLifecycle3 {


	/**
	 * Sent with every request: the query pairs it with contractFunctionId, and the status change
	 * pairs it with 20275.
	 */
	private int functionId = 3049;

	private int contractFunctionId = 20260;

	private TableAdapter listAdapter;
	
	/**
	 * Shown as the only product spinner item when a reply has no rows.
	 */
	private String[] emptyHints = { "没有签约的电子合同" };

	/**
	 * Rebuilt on every table reply with one -1 entry per column.
	 */
	private int[] columnSortOrders;

	private Button submitButton;
	
	private Button closeButton;
	
	
	private  int[] extraColumnIds;

	private TextView fundNameView;
	
	private TextView valueView;
	
	private  String[]	fundCodes;
	
	private  String[] fundNames;
	
	/**
	 * Spinner items: index 0 is a placeholder and index i+1 describes table row i, so spinner
	 * positions are one ahead of model rows.
	 */
	private String[] productNames;
	
	
	/**
	 * Order matches statusSpinner positions; showRowDetail selects the position whose text equals
	 * the row's status.
	 */
	private String[] statusOptions = {"正常","暂停","解约"};
	
	private Spinner statusSpinner;

	private Spinner productSpinner;
	
	/**
	 * Spinner position of the product being changed, one more than its model row.
	 */
	private int selectedProductIndex = 0;
	
	
	/**
	 * Holds the last value from fetchRequestId, or -1 when getting an id failed.
	 */
	private int requestId;
	
	private String[] pendingItems = null;
	

	public JhlcCashContractMaintain(Context context) {
		super(context);
	}

	public JhlcCashContractMaintain(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onForeground() {
	
	}

	@Override
	public void request() {
		// Fetches a fresh request id on each call; the empty parameter string carries no filter.
		RequestSender.sendRequest(functionId, contractFunctionId, fetchRequestId(), "");
	}

	@Override
	public void onRemove() {

	}
	
	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * 点击事件： 关闭，协议变更
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close_button) {
			RequestSender.executeAction(new ActionEvent(1));
		} else if (v.getId() == R.id.submit_button) {

			// Position 0 is the placeholder item, so a position at or below it means no product is
			// chosen.
			selectedProductIndex = productSpinner.getSelectedItemPosition();
			if (selectedProductIndex <= 0) {
				showTip("请选择产品代码!");
				return;
			}
			else {
				confirmStatusChange(selectedProductIndex);
			}

		} 
	}

	/**
	 * 确认协议变更 
	 */
	private void  confirmStatusChange(int selectedProductIndex){
		//判断model是否为空
		if (model != null && model.rows > selectedProductIndex - 1 && selectedProductIndex >= -1) {

			 
			// Spinner position p maps to model row p-1. For example, position 3 reads the fund
			// code (column 2606) and contract number (column 2135) from row 2, while the fund name
			// and agreement value come from what the form currently shows.
			String fundName = fundNameView.getText().toString().trim();
			String fundCode = model.getValue(selectedProductIndex -1, 2606);
			String contractNo = model.getValue(selectedProductIndex -1, 2135);
			String statusName = statusSpinner.getSelectedItem().toString();
			String agreementPercent =valueView.getText().toString().trim();
			
			// The selected status text is matched against three string resources to give code 0, 1
			// or 2; if none matches, statusCode stays empty and no dialog opens.
			String statusCode = "";
			if(statusName.equals(this.getResources().getString(R.string.jhlc_zhgl_tip7))){
				statusCode = "0";
			}
			else if(statusName.equals(this.getResources().getString(R.string.jhlc_zhgl_tip8))){
				statusCode = "1";
			}
			else if(statusName.equals(this.getResources().getString(R.string.jhlc_zhgl_tip9))){
				statusCode = "2";
			}
			
			if(!"".equals(statusCode)){
				System.out.println("statusCode="+statusCode);
				
				// Packs the form into a holder that ConfirmChangeListener later turns into the
				// request body.
				ContractChangeInfo jhc = new ContractChangeInfo(JhlcCashContractMaintain.this);			
				jhc.setFundCode(fundCode);
				jhc.setFundName(fundName);
				jhc.setStatusCode(statusCode);
				jhc.setAgreementValue(agreementPercent);
				jhc.setContractNo(contractNo);
				
				// The dialog shows the fund code, the fund name and the new status, and only its
				// positive button sends anything.
				int productCount = model.rows;
				if (productCount > 0) {
					StringBuffer sb = new StringBuffer();
					sb.append("基金代码:").append(fundCode).append("\n");
					sb.append("基金名称:").append(fundName).append("\n");
					sb.append("\n").append("是否确认将协议状态改为:").append(statusName);
					this.showConfirmDialog("提示信息", sb.toString(), jhc);
				}
			}
		}
	}
	
	
	@Override
	public void onNothingSelected(AdapterView arg0) {
		
	}
	

	/**
	 * touch事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Spinner positions run one ahead of model rows.
		if (model != null && model.rows >= position -1 && position >= -1) {
			// Choosing the placeholder resets the status to its first option and clears the name
			// and value.
			if (position == 0) {
				statusSpinner.setSelection(position);
				valueView.setText("");
				fundNameView.setText("");
			} else {
				// Passing true makes showRowDetail leave the product spinner alone, since this
				// call came from that spinner.
				isSelecting = true;
				showRowDetail(position-1,isSelecting);
			}
		}					
	}

    /**
     * True when a row is shown because of a spinner choice, false when it is shown because of a
     * list tap.
     */
    private boolean isSelecting = false;
	/**
	 * 行点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions equal model rows directly.
		if (model != null && model.rows > position && position >= -1) {
			isSelecting = false;
			showRowDetail(position,isSelecting);
		}
	}	
	
	
	/**
	 * 显示行详细信息
	 */
	private void showRowDetail(int index,boolean isSelecting) {
		
		
		// Column 2607 holds the fund name, 2116 a flag string that carries the status, and 2686
		// the agreement value.
		String fundNameInRow = model.getValue(index,2607);
		String fundflags = model.getValue(index,2116);
		String agreementPercent = model.getValue(index,2686);
		// A list tap moves the product spinner to the matching item, one past the row index.
		if(fundNames.length > index && !isSelecting){
			productSpinner.setSelection(index+1);
		}
		
		if (fundNameInRow != null && !"".equals(fundNameInRow)) {			
			fundNameView.setText(fundNameInRow);
		}
		
		if (fundflags != null && !"".equals(fundflags)) {

			// The status is the text between the first and last '|'. For example, "x|暂停|y" gives
			// 暂停, which is statusOptions index 1, so statusSpinner moves to position 1.
			int beginIndex = fundflags.indexOf("|");
			int endIndex = fundflags.lastIndexOf("|");
			
			// Fewer than two separators means there is no status; returning here, like the returns
			// below, also skips setting the agreement value.
			if(beginIndex == -1 || endIndex <= beginIndex){
				return;
			}
			
			String statusInRow = fundflags.substring(beginIndex+1,endIndex);
			if(statusInRow == null || "".equals(statusInRow)) return;
			int idx = -1;
			// There is no break, so the last match would win; the three options are distinct.
			for (int i = 0; i < statusOptions.length; i++) {
				if (statusOptions[i].equals(statusInRow)) {
					idx = i;
				}
			}
			if (idx == -1) {
				return;
				// 如果协议状态不是"正常,暂停,解约",则忽略！
			}
			
			statusSpinner.setSelection(idx);
		}
		
		if (agreementPercent != null && !"".equals(agreementPercent)) {			
			valueView.setText(agreementPercent);
		}
	}

	/**
	 * 显示提示信息框
	 */
	private void showTip(String msgContent){		
		// Null or empty text shows nothing.
		if(msgContent != null && !"".equals(msgContent))
		{
			Dialog di = new AlertDialog.Builder(getContext())
			.setTitle("提示！").setMessage(msgContent)
			.setPositiveButton("确定", new DialogOkListener(this)).create();
			// After the tip closes, TipDismissListener puts the product list back into the product
			// spinner.
			di.setOnDismissListener(new TipDismissListener(this));
			di.show();
		}
	}
	
	/**
	 * 发送签约协议变更请求
	 */
	private void sendCustomRequest(String requestParam) {

		// Posts to change function 20275 with the body from buildRequestParams; the reply comes
		// back through receive.
		RequestSender.postRequest(functionId, 20275,fetchRequestId(), requestParam);

	}
	
	private String buildRequestParams(ContractChangeInfo com) {
		StringBuffer sb = new StringBuffer();
		// The body is CRLF-separated key=value lines: a count, then ctrlid_n/ctrlvalue_n pairs for
		// fund code, fund name, agreement value, status code and contract number, with no line
		// break after the last value.
		sb.append("ctrlcount=5").append("\r\n")
		.append("ctrlid_0=").append("36801").append("\r\n")
		.append("ctrlvalue_0=").append(com.getFundCode()).append("\r\n")
		.append("ctrlid_1=").append("36817").append("\r\n")
		.append("ctrlvalue_1=").append(com.getFundName()).append("\r\n")
		.append("ctrlid_2=").append("36819").append("\r\n")
		.append("ctrlvalue_2=").append(com.getAgreementValue()).append("\r\n")
		.append("ctrlid_3=").append("36823").append("\r\n")
		.append("ctrlvalue_3=").append(com.getStatusCode()).append("\r\n")
		.append("ctrlid_4=").append("36809").append("\r\n")
		.append("ctrlvalue_4=").append(com.getContractNo());
		return sb.toString();
	}

	/**
	 * 显示协议变更确认框
	 */
	private void showConfirmDialog(String title, String message,
			ContractChangeInfo com) {

		// The positive button sends the change through ConfirmChangeListener; the negative one is
		// given a DialogOkListener.
		new AlertDialog.Builder(getContext())
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(
				this.getResources().getString(R.string.jhlc_buy_dialog2),
				new ConfirmChangeListener(this, com))
				.setNegativeButton(
						this.getResources().getString(R.string.jhlc_buy_dialog3),
						new DialogOkListener(this)).create().show();
	}
	

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void receive(final Response response) {
		// Text replies are shown as a dialog on the UI thread through View.post.
		if (response instanceof TextResponse) {
			post(new ShowResponseTask(this, response));
		} else if (response instanceof TableResponse) {
			TableResponse trsp = (TableResponse) response;
			int pageCount = trsp.getRowCount();
			int recordCount = trsp.getTotalCount();
			int[] columnIds = trsp.getColumnIds();
			String[] titles = trsp.getTitles();
			if (columnIds != null) {
				// Every column starts with sort order -1.
				columnSortOrders = new int[columnIds.length];
				for (int i = 0; i < columnIds.length; i++) {
					columnSortOrders[i] = -1;
				}
				String[][] values = new String[pageCount][columnIds.length];
				int[][] sortIds = new int[pageCount][columnIds.length];
				//手动为产品spinner赋值，在创建model前
				fundCodes = trsp.getData(2606);
				fundNames = trsp.getData(2607);
				buildProductNames(fundNames,fundCodes);
				
				// Copies the reply column by column into row-major arrays. A column whose text or
				// int data is missing is skipped, which leaves nulls in values and zeros in
				// sortIds for that column.
				for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
					int cid = columnIds[i];
					String[] column = trsp.getData(cid);
					int[] sort = trsp.getIntData(cid);

					if (column == null || sort == null) {
						continue;
					}

					for (int j = 0; j < pageCount; j++) {
						values[j][i] = column[j];
						sortIds[j][i] = sort[j];
					}
				}
				TableModel2 model = new TableModel2(0);

				model.ids = columnIds;
				model.cols = columnIds.length;
				model.rows = pageCount;
				model.totalSize = recordCount;

				model.values = values;
				// The int data of each cell is stored as the model's colors.
				model.colors = sortIds;
				model.tableHeads = titles;
				// The model is set on the adapter and on the field here; the header, list and
				// spinner are refreshed later through uiHandler.
				listAdapter.setModel(model);
				this.model = model;

				uiHandler.post(new TableRefreshTask(this, model, titles));

				uiHandler.post(new ModelRefreshTask(this, model));

				// With no rows or no total, EmptyResultTask clears the form and shows the empty
				// hint in the product spinner.
				if (pageCount == 0 || recordCount == 0) {
					post(new EmptyResultTask(this));
				}
			}
		}
	}
	
	/**
	 * 显示接口信息
	 */
	private void showMessageDialog(Response response) {

		if (response != null) {
			TextResponse tr = (TextResponse) response;
			String title = tr.getTitle();
			String message = tr.getContent();
			final int errorcode = tr.getCode();

			// Without content no dialog appears, so the form is not reset and no new query is
			// sent.
			if (message != null) {
				if (title == null)
					title = "提示:";

				AlertDialog di = new AlertDialog.Builder(getContext())
				.setTitle(title)
				.setMessage(message)
				.setNegativeButton(
						getResources().getString(R.string.jhlc_buy_statement4),
						new ResponseDialogClickListener(this, errorcode)).create();

				di.show();
			}
		}

	}
	
	/**
	 * Builds code-name items. For example, codes {"001"} and names {"Cash A"} give {"请选择产品",
	 * "001-Cash A"}, and null codes give the name alone. Null names leave productNames unchanged.
	 */
	private void buildProductNames(String[] productNames,String[] productCodes){
		if(productNames != null){
			this.productNames = new String[productNames.length + 1];
			this.productNames[0] = "请选择产品";
			for (int i = 0; i < productNames.length; i++) {	
				if(productCodes != null && productCodes.length >= i){
					this.productNames[i+1] = productCodes[i] + "-" + productNames[i];
				}else
					this.productNames[i+1] = productNames[i];
			}
		}
	}

	/**
	 * Called once on inflation. productSpinner must be found before fillSpinner runs, because
	 * fillSpinner compares ids against both spinners.
	 */
	private void initViews() {
		listAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.listview);
		listview.setAdapter(listAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		
		productSpinner = (Spinner) findViewById(R.id.et_product_no_spinner);
		productSpinner.setOnItemSelectedListener(this);
		productSpinner.setOnTouchListener(this);
		
		statusSpinner = (Spinner) findViewById(R.id.et_status_spinner);
		fundNameView = (TextView) findViewById(R.id.et_fund_name);
		valueView = (TextView) findViewById(R.id.et_agreement_value);
		
		fillSpinner(statusOptions,statusSpinner.getId());
		
		submitButton = (Button) findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		
		closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
		
	}
	
	/**
	 * 填充下拉框，可重用
	 */
	private void fillSpinner(String[] items,int id) {		
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getContext(), android.R.layout.simple_spinner_item,
				items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Chooses the target spinner by id; an id that matches neither leaves both unchanged.
		if(id == productSpinner.getId()){
			productSpinner.setAdapter(adapter);
		}
		else if(id == statusSpinner.getId()){
			statusSpinner.setAdapter(adapter);
		}
	}

	/**
	 * 发查询电子合同请求
	 */
	private void sendQuery() { 
		// Sends the same query as request but through postRequest; used to reload after a server
		// message.
		RequestSender.postRequest(functionId, contractFunctionId,fetchRequestId(), "");
	}
	
	private int fetchRequestId(){
		// Stays -1 when no instance id can be obtained, and that -1 is then what gets sent.
		requestId = -1;
		try {
			requestId = InstanceIdProvider.getInstanceId(this);
		} catch (RequestException requestException) {
			requestException.printStackTrace();
		}
		return requestId;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	/**
	 * A single empty item used to blank the product spinner.
	 */
	private String[] defaultProducts = {""};
	/**
	 * 重置表单内容
	 */
	private void resetForm() {
		// Replaces the old product list with one empty item; the next table reply refills it.
		fillSpinner(defaultProducts,productSpinner.getId());
		statusSpinner.setSelection(0);
		fundNameView.setText("");
		valueView.setText("");
		
	}

	
	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		
	}

	// 供对话框监听器和界面任务调用的访问方法

	public static String accessBuildRequestParams(JhlcCashContractMaintain maintain, ContractChangeInfo info) {
		// These static accessors let the nested listener and task classes reach private members.
		return maintain.buildRequestParams(info);
	}

	public static void accessShowMessageDialog(JhlcCashContractMaintain maintain, Response response) {
		maintain.showMessageDialog(response);
	}

	public static void accessSendCustomRequest(JhlcCashContractMaintain maintain, String requestParam) {
		maintain.sendCustomRequest(requestParam);
	}

	public static void accessFillSpinner(JhlcCashContractMaintain maintain, String[] items, int id) {
		maintain.fillSpinner(items, id);
	}

	public static int[] getColumnSortOrders(JhlcCashContractMaintain maintain) {
		return maintain.columnSortOrders;
	}

	public static TableAdapter getListAdapter(JhlcCashContractMaintain maintain) {
		return maintain.listAdapter;
	}

	public static String[] getProductNames(JhlcCashContractMaintain maintain) {
		return maintain.productNames;
	}

	public static Spinner getProductSpinner(JhlcCashContractMaintain maintain) {
		return maintain.productSpinner;
	}

	public static String[] getEmptyHints(JhlcCashContractMaintain maintain) {
		return maintain.emptyHints;
	}

	public static void accessResetForm(JhlcCashContractMaintain maintain) {
		maintain.resetForm();
	}

	public static void accessSendQuery(JhlcCashContractMaintain maintain) {
		maintain.sendQuery();
	}

	public static int[] getExtraColumnIds(JhlcCashContractMaintain maintain) {
		return maintain.extraColumnIds;
	}

	public static String[] getPendingItems(JhlcCashContractMaintain maintain) {
		return maintain.pendingItems;
	}

	/**
	 * 一次协议变更的内容
	 */
	static class ContractChangeInfo {
		private String fundCode;
		private String fundName;
		private String statusCode;
		private String agreementValue;
		private String contractNo;

		/**
		 * Keeps no reference to the owner; fields are filled one by one through the setters.
		 */
		ContractChangeInfo(JhlcCashContractMaintain maintain) {
		}

		String getFundCode() { return fundCode; }
		String getFundName() { return fundName; }
		String getStatusCode() { return statusCode; }
		String getAgreementValue() { return agreementValue; }
		String getContractNo() { return contractNo; }

		void setFundCode(String fundCode) { this.fundCode = fundCode; }
		void setFundName(String fundName) { this.fundName = fundName; }
		void setStatusCode(String statusCode) { this.statusCode = statusCode; }
		void setAgreementValue(String agreementValue) { this.agreementValue = agreementValue; }
		void setContractNo(String contractNo) { this.contractNo = contractNo; }
	}

	/**
	 * 变更确认框的“确定”：发出协议变更请求
	 */
	static class ConfirmChangeListener implements DialogInterface.OnClickListener {
		private final JhlcCashContractMaintain maintain;
		private final ContractChangeInfo info;

		ConfirmChangeListener(JhlcCashContractMaintain maintain, ContractChangeInfo info) {
			this.maintain = maintain;
			this.info = info;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Builds the body from the captured info at click time, sends it, then closes the
			// dialog.
			accessSendCustomRequest(maintain, accessBuildRequestParams(maintain, info));
			dialog.dismiss();
		}
	}

	/**
	 * 提示选择产品的框关闭后，给产品下拉框换上产品列表
	 */
	static class TipDismissListener implements DialogInterface.OnDismissListener {
		private final JhlcCashContractMaintain maintain;

		TipDismissListener(JhlcCashContractMaintain maintain) {
			this.maintain = maintain;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// productNames stays null until a reply supplies fund names.
			if (getProductNames(maintain) != null) {
				accessFillSpinner(maintain, getProductNames(maintain), getProductSpinner(maintain).getId());
			}
		}
	}

	/**
	 * 界面线程中弹出服务端的返回信息
	 */
	static class ShowResponseTask implements Runnable {
		private final JhlcCashContractMaintain maintain;
		private final Response response;

		ShowResponseTask(JhlcCashContractMaintain maintain, Response response) {
			this.maintain = maintain;
			this.response = response;
		}

		@Override
		public void run() {
			accessShowMessageDialog(maintain, response);
		}
	}

	/**
	 * 返回信息的“确定”：重置表单并重新查询电子合同
	 */
	static class ResponseDialogClickListener implements DialogInterface.OnClickListener {
		private final JhlcCashContractMaintain maintain;
		private final int errorCode;

		ResponseDialogClickListener(JhlcCashContractMaintain maintain, int errorCode) {
			this.maintain = maintain;
			this.errorCode = errorCode;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Resets the form first, then queries again so the table and spinner are rebuilt from
			// fresh data.
			dialog.dismiss();
			accessResetForm(maintain);
			accessSendQuery(maintain);
		}
	}

	/**
	 * 新数据填入后刷新表头和列表
	 */
	static class TableRefreshTask implements Runnable {
		private final JhlcCashContractMaintain maintain;
		private final TableModel2 model;
		private final String[] titles;

		TableRefreshTask(JhlcCashContractMaintain maintain, TableModel2 model, String[] titles) {
			this.maintain = maintain;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			// Gives the header the new model and titles, then redraws the list.
			maintain.setHeaderModel(model);
			maintain.setHeaderValues(titles);
			if (getListAdapter(maintain) != null) {
				getListAdapter(maintain).notifyDataSetChanged();
			}
		}
	}

	/**
	 * 新数据填入后给产品下拉框换上产品列表
	 */
	static class ModelRefreshTask implements Runnable {
		private final JhlcCashContractMaintain maintain;
		private final TableModel2 model;

		ModelRefreshTask(JhlcCashContractMaintain maintain, TableModel2 model) {
			this.maintain = maintain;
			this.model = model;
		}

		@Override
		public void run() {
			// Skips the refill until a reply has supplied fund names.
			if (getProductNames(maintain) != null) {
				accessFillSpinner(maintain, getProductNames(maintain), getProductSpinner(maintain).getId());
			}
		}
	}

	/**
	 * 没有签约的电子合同：表单清空，产品下拉框显示提示
	 */
	static class EmptyResultTask implements Runnable {
		private final JhlcCashContractMaintain maintain;

		EmptyResultTask(JhlcCashContractMaintain maintain) {
			this.maintain = maintain;
		}

		@Override
		public void run() {
			// resetForm first sets one empty item, then the hint replaces it, so the spinner ends
			// up showing only the hint.
			accessResetForm(maintain);
			accessFillSpinner(maintain, getEmptyHints(maintain), getProductSpinner(maintain).getId());
		}
	}
}
