/*
 * Shows a dragable table of cash products that can be registered, and lets the user pick one
 * through a company spinner and a product spinner, enter an amount and submit it. request()
 * queries frame 3022, page 20224. receive() turns a TableResponse into a RegisterModel and posts
 * RegisterSetupRunnable, which groups product names and table rows by company and fills both
 * spinners; a text reply is shown as a dialog instead. Spinner positions are mapped back to table
 * rows: company position 0 means the full product list, whose positions equal row numbers, and any
 * other company goes through rowsByCompany. onClick checks the inputs, then submitOrder sends
 * fields of the chosen row to page 20225 under the session id got in request(), so a table reply
 * has to arrive before a submission can find its row.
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

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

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

 public class JhlcCashProductRegister extends ColumnDragableTable
   implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver
 {
   /**
    * Frame 3022 is used both for the list query and for submissions; pageId 20224 is only used by
    * request(), while submissions take 20225 from getPageIdFor.
    */
   private int frameId = 3022;
   private int pageId = 20224;
   private Spinner productSpinner;
   private Spinner companySpinner;
   private EditText moneyEdit;
   /**
    * Set by requestSession on each request(), and -1 when registration with InstanceRegistry
    * throws; submitOrder reuses whatever value is held here.
    */
   private int sessionId;
   /**
    * buildRequestParams joins these four fragments into one body of four ctrlid/ctrlvalue pairs
    * split by CRLF: 36801 takes column 2606 of the row, 36803 the amount, 36804 the constant 1 and
    * 36802 column 2631.
    */
   private static String headerParams = "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=";
   private static String moneyParamPrefix = "\r\nctrlid_1=36803\r\nctrlvalue_1=";
   private static String countParamPrefix = "\r\nctrlid_2=36804\r\nctrlvalue_2=";
   private static String tailParamPrefix = "\r\nctrlid_3=36802\r\nctrlvalue_3=";
   /**
    * Holds the per-row company column right after receive; once RegisterSetupRunnable runs
    * buildCompanyList it holds the sorted distinct list with the all-companies entry at index 0,
    * which is the list the company spinner positions index.
    */
   private String[] companyNames;
   /**
    * One entry per table row, taken from column 2607, so a position in the full product list is
    * also a model row number.
    */
   private String[] productNames;
  /**
   * Filled with one -1 per column id in receive and handed to header.setValues.
   */
  private int[] rowIndexes;
  /**
   * Row to select again after selectProduct resets the company spinner to position 0; -1 means
   * nothing is waiting.
   */
  private int selectedRow = -1;
   private Button optionButton;
   private Button moreButton;
   // company name -> product names / table row indexes of that company
   private HashMap productsByCompany = new HashMap();
   /**
    * Parallel to productsByCompany under the same key: the i-th product name of a company sits in
    * the model row stored at index i of this list.
    */
   private HashMap rowsByCompany = new HashMap();
   /**
    * Handed to submitOrder; getPageIdFor returns 20225 for any value, so it does not change the
    * request.
    */
   private static int defaultSelection = 1;
   private int[] columnIds;
   private static int pendingIndex = 0;
   private String[] productList = null;
   /**
    * One-item arrays shown by initViews before any table arrives; noProductMessage replaces the
    * product list when the reply has no rows or no product or company column.
    */
   private String[] productHint = { "请产品名称" };
   private String[] companyHint = { "请产品公司" };
   private String[] noProductMessage = { "没有可登记产品" };

				public static int resolveRowId(JhlcCashProductRegister page, int paramInt)
				{
				    return page.getPageIdFor(paramInt);
				}

				/**
				 * Nothing is sent when buildRequestParams returns null, which happens when no row
				 * can be resolved and an alert was shown instead.
				 */
				private void submitOrder(int position)
				{
				    String requestParams = buildRequestParams();
				    if (requestParams != null)
					RequestSender.submit(this.frameId, getPageIdFor(position), this.sessionId, requestParams);
				}

				/**
				 * Only StuffTextStruct replies with non-null content open a dialog; a missing
				 * caption becomes the default prompt title.
				 */
				private void showResultDialog(StuffBaseStruct paramDataPacket)
				{
				    if ((paramDataPacket != null) && ((paramDataPacket instanceof StuffTextStruct)))
				    {
					StuffTextStruct localErrorResponse = (StuffTextStruct)paramDataPacket;
					String caption = localErrorResponse.getCaption();
					String content = localErrorResponse.getContent();
					if (content != null)
					{
					    if (caption == null)
						caption = "提示:";
					    Object localObject;
					    // Reply id 3016 gets OK and Cancel, where OK resubmits through
					    // ConfirmListener using the spinners and amount as they are at that
					    // moment; every other id gets a single dismiss button.
					    if (localErrorResponse.getId() == 3016)
						localObject = new AlertDialog.Builder(getContext()).setTitle(caption).setMessage(content).setPositiveButton(getResources().getString(R.string.button_ok), new ConfirmListener(this)).setNegativeButton(getResources().getString(R.string.button_cancel), new CancelListener(this)).create();
					    else
						localObject = new AlertDialog.Builder(getContext()).setTitle(caption).setMessage(content).setNegativeButton(getResources().getString(R.string.label_ok_key), new DismissListener(this)).create();
					    ((Dialog)localObject).show();
					}
				    }
				}

				public static void forwardResult(JhlcCashProductRegister page, StuffBaseStruct paramDataPacket)
				{
				    page.showResultDialog(paramDataPacket);
				}
				public static void indexProducts(JhlcCashProductRegister page, String[] paramArrayOfString)
				{
				    page.indexProductsByCompany(paramArrayOfString);
				}

				/**
				 * Null or empty messages show nothing; AlertDismissListener moves focus back to
				 * the amount field once the alert closes.
				 */
				private void showAlert(String message)
				{
				    if ((message != null) && (!("".equals(message))))
				    {
					AlertDialog localAlertDialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message).setPositiveButton("确定", new AlertOkListener(this)).create();

					localAlertDialog.setOnDismissListener(new AlertDismissListener(this));
					localAlertDialog.show();
				    }
				}

				/**
				 * Runs after buildCompanyList has replaced companyNames, but the set is built from
				 * the argument, which is still the per-row company array read in receive.
				 */
				private void indexProductsByCompany(String[] paramArrayOfString)
				{
				    buildCompanyList(paramArrayOfString);
				    HashSet localCompanySet = new HashSet(Arrays.asList(paramArrayOfString));

				    // Walks the model rows in order, so each company's product list and row list
				    // grow in the same order and stay index-aligned; e.g. rows 0 and 3 of company
				    // A give products [p0, p3] and rows [0, 3].
				    for (int i = 0; i < this.model.rows; i++)
				    {
					String company = this.model.getValue(i, 2623);
					String product = this.model.getValue(i, 2607);

					    if (localCompanySet.contains(company))
                                        if (this.productsByCompany.containsKey(company))
                                        {
						((ArrayList)this.productsByCompany.get(company)).add(product);
						((ArrayList)this.rowsByCompany.get(company)).add(Integer.valueOf(i));
					    }
					    else
                                        {
						// First row for a company: both maps get a fresh one-element list under
						// that key.
						ArrayList localObject1 = new ArrayList();
						ArrayList localObject2 = localObject1;

						localObject2.add(product);
						this.productsByCompany.put(company, localObject1);

						localObject2 = new ArrayList();
						ArrayList localObject3 = localObject2;

						localObject3.add(Integer.valueOf(i));
						this.rowsByCompany.put(company, localObject2);
				    		    }
				    }
				}

				public static int[] getRowIndexes(JhlcCashProductRegister page)
				{
				    return page.rowIndexes;
				}

				public static int getDefaultSelection()
				{
				    return defaultSelection;
				}

				/**
				 * Returns 20225 whatever the position, so every submission goes to that page id.
				 */
				private int getPageIdFor(int paramInt)
				{
				    return 20225;
				}

				public static void fillCompanies(JhlcCashProductRegister page, String[] paramArrayOfString)
				{
				    page.fillCompanySpinner(paramArrayOfString);
				}

				/**
				 * Builds the company spinner list: sorted distinct names behind a leading
				 * all-companies entry. For per-row input [B, A, B] it yields [all-companies, A,
				 * B]. A null or empty argument leaves companyNames as it was.
				 */
				private void buildCompanyList(String[] paramArrayOfString)
				{
				    if ((paramArrayOfString != null) && (paramArrayOfString.length >= 1))
				    {
                                TreeSet localTreeSet1 = new TreeSet();
                                TreeSet localObject1 = localTreeSet1;

                                localObject1.add("所有公司");

                                TreeSet localTreeSet2 = localTreeSet1;

				    for (String company : paramArrayOfString)
				    {
					localTreeSet2 = localTreeSet1;
					localTreeSet2.add(company);
				    }
				    if (!(localTreeSet1.isEmpty()))
				    {
					// Removing the all-companies entry from the sorted set and then writing it at
					// index 0 keeps it first, ahead of the sorted names; a company with that exact
					// name ends up merged into it.
					localTreeSet1.remove("所有公司");
					this.companyNames = new String[localTreeSet1.size() + 1];
					this.companyNames[0] = "所有公司";
					System.arraycopy(localTreeSet1.toArray(), 0, this.companyNames, 1, localTreeSet1.size());
				    }
				    else {
					this.companyNames = null;
                            }
				    }
				}

				public static String[] getCompanyNames(JhlcCashProductRegister page)
				{
				    return page.companyNames;
				}
			
				/**
				 * Turns the spinner positions into a model row and builds the submission body from
				 * that row and the typed amount.
				 */
				private String buildRequestParams()
				{
				    StringBuffer localStringBuffer = new StringBuffer();
				    String params = null;
				    int row;
				    // With all companies selected the product spinner shows productNames, so its
				    // position is the row number itself.
				    if (this.companySpinner.getSelectedItemPosition() == 0)
				    {
					row = this.productSpinner.getSelectedItemPosition();
				    }
				    else{
					// For a specific company the position goes through that company's row list;
					// e.g. company index 1 = A with rows [0, 3] and product index 1 gives row 3.
					int companyIndex = this.companySpinner.getSelectedItemPosition();
					int productIndex = this.productSpinner.getSelectedItemPosition();
					String company = this.companyNames[companyIndex];
					ArrayList rows = (ArrayList)this.rowsByCompany.get(company);
					row = ((Integer)rows.get(productIndex)).intValue();
				    }
				    // A product spinner with no selection reports -1, so no row can be read.
				    if (row == -1){
					showAlert("数据处理异常");
				    }else{
					// Example body for amount 1000: ctrlcount=4, then 36801 with column 2606,
					// 36803 with 1000, 36804 with 1, and 36802 with column 2631, each pair on
					// CRLF-separated lines.
					localStringBuffer.append(headerParams).append(this.model.getValue(row, 2606)).append(moneyParamPrefix).append(this.moneyEdit.getText().toString()).append(countParamPrefix).append(1).append(tailParamPrefix).append(this.model.getValue(row, 2631));
					params = localStringBuffer.toString();
				    }
				    return params;
				}

				/**
				 * Syncs the spinners with a row tapped in the table; the row has to be below
				 * model.rows, and -1 is also accepted.
				 */
				private void selectProduct(int row)
				{
				    if ((this.model != null) && (this.model.rows > row) && (row >= -1))
				    {
					// Switching the company back to 0 fires onItemSelected, which refills the
					// product list; storing the row lets that callback select it again, since the
					// refill would otherwise drop the selection.
					if (this.companySpinner.getSelectedItemPosition() != 0)
					    this.selectedRow = row;
					this.companySpinner.setSelection(0);
					fillProductSpinner(this.productNames);
					this.productSpinner.setSelection(row);
				    }
				}

				public static void fillProducts(JhlcCashProductRegister page, String[] paramArrayOfString)
				{
				    page.fillProductSpinner(paramArrayOfString);
				}

				/**
				 * Setting a new adapter resets the spinner's selection, so callers set any wanted
				 * position after this call.
				 */
				private void fillProductSpinner(String[] paramArrayOfString)
				{
				    ArrayAdapter localArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, paramArrayOfString);
				    localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				    this.productSpinner.setAdapter(localArrayAdapter);
				}

				public static String[] getNoProductMessage(JhlcCashProductRegister page)
				{
				    return page.noProductMessage;
				}

				/**
				 * sessionId is cleared to -1 first so a failed registration does not leave the
				 * previous id in place.
				 */
				private int requestSession()
				{
				    this.sessionId = -1;
				    try {
					this.sessionId = InstanceRegistry.register(this);
				    } catch (RequestException localRequestException) {
					localRequestException.printStackTrace();
				    }
				    return this.sessionId;
				}

				public static int getFrameId(JhlcCashProductRegister page)
				{
				    return page.frameId;
				}

				private void fillCompanySpinner(String[] paramArrayOfString)
				{
				    if (paramArrayOfString != null)
				    {
					ArrayAdapter localArrayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, paramArrayOfString);
					localArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					this.companySpinner.setAdapter(localArrayAdapter);
				    }
				}

				public static int getSessionId(JhlcCashProductRegister page)
				{
				    return page.sessionId;
				}

				/**
				 * The list, header, spinners and buttons are wired here, and the spinners get
				 * their one-item hints until receive delivers data.
				 */
				private void initViews()
				{
				    this.simpleListAdapter = new TableAdapter3(this);
				    this.listview = ((ColumnDragableListView)findViewById(R.id.dragable_listview));
				    this.listview.setAdapter(this.simpleListAdapter);
				    this.listview.setOnScrollListener(this);
				    this.listview.setOnItemClickListener(this);

				    this.listview.setDragableListViewTouchListener(this);
				    this.header = ((DragableListViewItemExt)findViewById(R.id.dragable_listview_header));
				    this.header.setSortable(false);
				    this.header.setMhandler(this.mHandler);

				    this.productSpinner = ((Spinner)findViewById(R.id.product_code_spinner));
				    this.productSpinner.setOnItemSelectedListener(this);
				    this.productSpinner.setOnTouchListener(this);
				    fillProductSpinner(this.productHint);

				    this.companySpinner = ((Spinner)findViewById(R.id.company_code_spinner));
				    this.companySpinner.setOnItemSelectedListener(this);
				    this.companySpinner.setOnTouchListener(this);
				    fillCompanySpinner(this.companyHint);

				    this.moneyEdit = ((EditText)findViewById(R.id.subscription_money_value));
				    this.optionButton = ((Button)findViewById(R.id.button_option));
				    this.optionButton.setOnClickListener(this);

				    this.moreButton = ((Button)findViewById(R.id.btnMore));
				    this.moreButton.setOnClickListener(this);
				}

				 public static int[] getColumnIds(JhlcCashProductRegister page)
				{
				    return page.columnIds;
				}

				public static String[] getProductList(JhlcCashProductRegister page)
				{
				    return page.productList;
				}

				/**
				 * Notifications are ignored; the return is always 0.
				 */
				public int OnNotifyProcess(String paramString)
				{
				    return 0;
				}

				@Override
				public void lock()
				{
				}

				@Override
				public void onActivity()
				{
				}

				@Override
				public void onBackground()
				{
				}

				/**
				 * btnMore sends BackEvent(1); button_option checks, in order, a non-empty amount,
				 * a product selection and a non-empty table, and stops at the first failure with
				 * an alert.
				 */
				@Override
				public void onClick(View paramView)
				{
				    if (paramView.getId() == R.id.btnMore)
				    {
					RequestSender.dispatchEvent(new BackEvent(1));
				    }
				    else if (paramView.getId() == R.id.button_option)
					if ((this.moneyEdit.getText().toString() == null) || ("".equals(this.moneyEdit.getText().toString())))
					    showAlert("请输入触发金额!");
					else if (this.productSpinner.getSelectedItemPosition() < 0)
					    showAlert("请选择产品代码!");
				    else if (this.model.rows < 1)
                            showAlert("没有可登记的现金产品!");
                            else
						submitOrder(pendingIndex);
				}

				/**
				 * The spinners are synced first, then the parent's own row handling runs.
				 */
				@Override
				public void onDragableItemSelect(int paramInt)
				{
				    selectProduct(paramInt);
				    super.onDragableItemSelect(paramInt);
				}

				@Override
				public void onForeground()
				{
				}

				/**
				 * Company changes refill the product spinner: position 0 gives every product, any
				 * other position gives that company's products. Nothing happens until productNames
				 * has been received.
				 */
				@Override
				public void onItemSelected(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
				{
				    if (paramAdapterView == this.companySpinner)
				    {
					paramInt = this.companySpinner.getSelectedItemPosition();
					if (this.productNames != null)
					    if (paramInt == 0){
						fillProductSpinner(this.productNames);
						// A row stored by selectProduct is selected once and then cleared, so
						// later company changes start from the top of the list.
						if (this.selectedRow >= 0)
						    this.productSpinner.setSelection(this.selectedRow);
						this.selectedRow = -1;
					    }else {
						// Uses the deduplicated companyNames, so position 2 in [all-companies, A,
						// B] looks up B in productsByCompany.
						String company = this.companyNames[paramInt];
						ArrayList localObject = (ArrayList)this.productsByCompany.get(company);

						fillProductSpinner((String[])localObject.toArray(new String[localObject.size()]));
				    }
				    }else if ((paramAdapterView == this.productSpinner) && (this.companySpinner.getSelectedItemPosition() == -1))
				    {
					showAlert("请先选择产品公司");
				    }
				}

				@Override
				public void onNothingSelected(AdapterView paramAdapterView)
				{
				}

				@Override
				public void onPageFinishInflate()
				{
				    initViews();
				}

				/**
				 * Hides the soft keyboard, unregisters from InstanceRegistry and drops the company
				 * maps and the model.
				 */
				@Override
				public void onRemove()
				{
				    View localView = com.evtanix.middleware.MiddlewareProxy.getUiManager().getActivity().getCurrentFocus();
				    if (localView != null)
				    {
					InputMethodManager localInputMethodManager = (InputMethodManager)getContext().getSystemService("input_method");
					// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
					localInputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), 2);
				    }

				    InstanceRegistry.unregister(this);
				    this.productsByCompany = null;
				    this.rowsByCompany = null;
				    this.model = null;
				}

				@Override
				public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
				{
				    return false;
				}

				@Override
				public void parseRuntimeParam(RuntimeParam paramRuntimeParam)
				{
				}

				/**
				 * Table replies rebuild the model and the spinners; text replies are shown as
				 * dialogs on the handler; other packet types are ignored.
				 */
				@Override
				public void receive(StuffBaseStruct paramDataPacket)
				{
				    if ((paramDataPacket instanceof TableResponse))
				    {
					TableResponse localTableResponse = (TableResponse)paramDataPacket;
					int i = localTableResponse.getRowCount();
					int j = localTableResponse.getColumnCount();
					String[] arrayOfString1 = localTableResponse.getHeaders();
					int[] arrayOfInt1 = localTableResponse.getDataIds();
					if (arrayOfInt1 != null)
					{
					    // Every entry starts at -1 and nothing here changes it afterwards.
					    this.rowIndexes = new int[arrayOfInt1.length];
					    for (int k = 0; k < arrayOfInt1.length; k++)
					        this.rowIndexes[k] = -1;

					    // rows x columns tables of cell texts and cell colors
					    String[][] arrayOfString = (String[][])Array.newInstance(String.class, new int[] { i, arrayOfInt1.length });
					    int[][] arrayOfInt2 = (int[][])Array.newInstance(Integer.TYPE, new int[] { i, arrayOfInt1.length });
					    this.productNames = localTableResponse.getData(2607);
					    this.companyNames = localTableResponse.getData(2623);
					    // Copies each column id's data and colors into column i1 of the grids; a
					    // column missing either its data or its colors is left as null text and 0
					    // color.
					    for (int i1 = 0; (i1 < arrayOfInt1.length) && (i1 < arrayOfInt1.length); i1++)
					    {
						int i2 = arrayOfInt1[i1];
						String[] arrayOfString2 = localTableResponse.getData(i2);
						int[] arrayOfInt3 = localTableResponse.getColors(i2);
						if ((arrayOfString2 != null) && (arrayOfInt3 != null))
						    for (int i3 = 0; i3 < i; i3++)
						{
						    arrayOfString[i3][i1] = arrayOfString2[i3];
						    arrayOfInt2[i3][i1] = arrayOfInt3[i3];
						}
					}

					    // The adapter and this.model get the new model before the handler work
					    // runs, so the spinner code reads rows from it.
					    RegisterModel localEntity = new RegisterModel(this);
					    localEntity.ids = arrayOfInt1;
					    localEntity.rows = i;
					    localEntity.cols = j;
					    localEntity.values = arrayOfString;
					    localEntity.colors = arrayOfInt2;
					    localEntity.tableHeads = arrayOfString1;
					    this.simpleListAdapter.setModel(localEntity);
					    this.model = localEntity;
					    // Header and spinner updates are posted through mHandler and run on that
					    // handler's thread.
					    this.mHandler.post(new RegisterSetupRunnable(this, localEntity, arrayOfString1));
					    // With zero rows or zero columns the adapter is also told to refresh, so
					    // old rows are cleared from the list.
					    if((i == 0) || (j == 0)){
						post( new ReloadRunnable(this));
					    }
					}
				    }
				    else if ((paramDataPacket instanceof StuffTextStruct)){
					this.mHandler.post(new ShowRegisterErrorRunnable(this, paramDataPacket));
				}
				}

				/**
				 * Takes a new session for each query; the reply comes back through receive.
				 */
				@Override
				public void request()
				{
				    RequestSender.query(this.frameId, this.pageId, requestSession(), "");
				}

				@Override
				public void unlock()
				{
				}

			    public JhlcCashProductRegister(Context paramContext, AttributeSet paramAttributeSet)
			    {
				super(paramContext, paramAttributeSet);
			    }

			    public JhlcCashProductRegister(Context paramContext)
			    {
				super(paramContext);
			    }

    /**
     * 可登记现金产品列表的表格数据，控件号5000：点击行时交给onDragableItemSelect
     */
    public static class RegisterModel extends TableModel2 {
        /**
         * 5000 is handed to TableModel2 as the table's control id.
         */
        public RegisterModel(JhlcCashProductRegister page) {
            super(5000);
        }
    }

    /**
     * 收到表格后在界面线程更新表头，并按产品公司整理公司和产品下拉框
     */
    public static class RegisterSetupRunnable implements Runnable {
        private JhlcCashProductRegister page;
        private TableModel2 tableModel;
        private String[] headers;

        public RegisterSetupRunnable(JhlcCashProductRegister page, TableModel2 tableModel, String[] headers) {
            this.page = page;
            this.tableModel = tableModel;
            this.headers = headers;
        }

        /**
         * indexProducts has to run before fillCompanies: it replaces companyNames with the
         * deduplicated list the spinner must show.
         */
        @Override
        public void run() {
            page.columnIds = tableModel.ids;
            if (page.header != null && headers != null) {
                page.header.setValues(headers, getRowIndexes(page));
            }
            String[] companies = page.companyNames;
            // Needs company and product columns plus at least one row; otherwise the product
            // spinner shows the no-product message and the company spinner keeps its hint.
            if (companies != null && tableModel.rows > 0 && page.productNames != null) {
                indexProducts(page, companies);
                fillCompanies(page, getCompanyNames(page));
                page.productList = page.productNames;
                fillProducts(page, page.productNames);
            } else {
                fillProducts(page, getNoProductMessage(page));
            }
        }
    }

    /**
     * 没有数据时刷新列表，清掉旧的行
     */
    public static class ReloadRunnable implements Runnable {
        private JhlcCashProductRegister page;

        public ReloadRunnable(JhlcCashProductRegister page) {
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
    public static class ShowRegisterErrorRunnable implements Runnable {
        private JhlcCashProductRegister page;
        private StuffBaseStruct packet;

        public ShowRegisterErrorRunnable(JhlcCashProductRegister page, StuffBaseStruct packet) {
            this.page = page;
            this.packet = packet;
        }

        @Override
        public void run() {
            forwardResult(page, packet);
        }
    }

    /**
     * 确认登记：再次提交登记请求
     */
    public static class ConfirmListener implements DialogInterface.OnClickListener {
        private JhlcCashProductRegister page;

        public ConfirmListener(JhlcCashProductRegister page) {
            this.page = page;
        }

        /**
         * submitOrder builds its parameters again from the current spinners and amount.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            page.submitOrder(getDefaultSelection());
            dialog.dismiss();
        }
    }

    /**
     * 取消登记
     */
    public static class CancelListener implements DialogInterface.OnClickListener {
        private JhlcCashProductRegister page;

        public CancelListener(JhlcCashProductRegister page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭结果提示
     */
    public static class DismissListener implements DialogInterface.OnClickListener {
        private JhlcCashProductRegister page;

        public DismissListener(JhlcCashProductRegister page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭输入提示
     */
    public static class AlertOkListener implements DialogInterface.OnClickListener {
        private JhlcCashProductRegister page;

        public AlertOkListener(JhlcCashProductRegister page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * 提示关闭后把焦点交回触发金额输入框
     */
    public static class AlertDismissListener implements DialogInterface.OnDismissListener {
        private JhlcCashProductRegister page;

        public AlertDismissListener(JhlcCashProductRegister page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            page.moneyEdit.requestFocus();
        }
    }
}
