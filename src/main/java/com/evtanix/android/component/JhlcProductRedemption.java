/*
 * Lists the user's redeemable products in a table and submits a redemption for the product picked
 * in a spinner. request() fetches the list (function 20208); receive builds the table and keeps
 * product ids (2606) and codes (2607) in row order, and RedemptionModelTask fills the spinner. The
 * spinner starts with a prompt item and receives the real codes on a row tap, on the first touch
 * after the list arrives, or for a target row passed in as a runtime parameter; canSubmit records
 * that step. Picking a product sends a query (20209) whose QuoteMessage reply fills the status
 * lines. Submitting sends id, amount and code (20210), and a text reply with id 3016 offers to
 * resubmit with function 20211.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.QuoteMessage;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import android.content.DialogInterface;

/**
 * 产品赎回
 */

public class JhlcProductRedemption extends ColumnDragableTable 
    implements View.OnClickListener,View.OnTouchListener,
    AdapterView.OnItemSelectedListener,PageLifecycle,DataReceiver {
    
    //布局模式 0/1 正常 有滞后
    private int layoutMode = 0;
    /**
     * Only looked up in layout mode 1; in mode 0 it stays null.
     */
    private CheckBox putOffBox;

    private Button optionButton;
    private EditText moneyEdit;
    private Spinner productSpinner;
    private Button moreButton ;
    
    /**
     * Filled with -1 for every column of each reply and passed to the header as its column ids.
     */
    private int[] columnIds;
    /**
     * Taken from columns 2606 and 2607 of the same reply, so index i matches table row i and
     * spinner position i once the spinner holds the codes.
     */
    private String[] productIds;
    private String[] productCodes;
    private int[] columnIndexes;
    private String[] redeemNames = null; 
    /**
     * Mode 0 builds the three-field redemption body, and mode 2 builds the one-field query body;
     * resolveFunction maps 0, 1 and 2 to 20210, 20211 and 20209.
     */
    private static  int modeAmount = 0;
    private static  int modeSingle = 1;
    private static  int modeOption  = 2;
    /**
     * 3013 is sent as the page id with every request; requestFunction keeps the last function id
     * chosen.
     */
    private int functionId = 3013;  // 功能号
    private int requestFunction = 20208; // 功能号
    
    /**
     * Redemption body: control 36676 carries the product id, 36677 the amount text and 36686 the
     * product code.
     */
    private static String redeemCtrlPrefix = "ctrlcount=3\r\nctrlid_0=36676\r\nctrlvalue_0=";
    private static String redeemMoneyPart = "\r\nctrlid_1=36677\r\nctrlvalue_1=";
    private static String redeemCodePart = "\r\nctrlid_2=36686\r\nctrlvalue_2=";
    
    /**
     * Query body with only the product id under control 36676.
     */
    private static String optionCtrlPrefix = "ctrlcount=1\r\nctrlid_0=36676\r\nctrlvalue_0=";
    
    private int requestId;
    /**
     * Becomes true once the first table reply has been applied; onTouch waits for it before
     * loading codes into the spinner.
     */
    private boolean selectionReady = false;
    private boolean hasTarget = false;// 标记是否是选择第几行的产品进行赎回
    private int targetIndex = -1; // 标记是第几行产品进行赎回
    
    /**
     * True once the spinner holds real product codes; onClick refuses to submit while it is false.
     */
    private boolean canSubmit = false;
    private RelativeLayout statusLine3;
    private int[] statusIds = {R.id.status_value_1,R.id.status_value_2,R.id.status_value_3}; 
    /**
     * Single-item spinner contents used when the list is empty or before the real codes are
     * loaded.
     */
    private String[] emptyItems = {"没有可赎回产品"};
    private String[] promptItems = {"请选择赎回产品"};

    public JhlcProductRedemption(Context context) {
        super(context);
    }
    public JhlcProductRedemption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private void selectItem(int idx) {
        if (model != null && model.rows > idx && idx >= -1) {
            ((TextView) findViewById(statusIds[1])).setText(model.getValueById(idx, 2616));
            productSpinner.setSelection(idx);
        }
    }

    @Override
    public void onClick(View v) {
        // The more button sends BackEvent(1); the option button validates the inputs and submits.
        if(v.getId()==R.id.btnMore){
            RequestSender.sendEvent(new BackEvent(1));
        }else if(v.getId()==R.id.button_option){
            // 赎回份额的非空判断
			if(moneyEdit.getText().toString()==null||"".equals(moneyEdit.getText().toString())){
				showMessage("请输入赎回份额!");
				return;
			}
            // A selection alone is not enough: the spinner may still hold the prompt item, so
            // canSubmit must also be true.
            if(productSpinner.getSelectedItemPosition()<0 ||!canSubmit){
                showMessage("请选择产品代码!");
                return;
            }
            // Submits in amount mode, which uses function 20210.
            sendRedeem(modeAmount); 
        }
    }

    /**
     * The body is always built in amount mode; only the function id follows the argument, so a
     * confirmed resubmit sends the same body under 20211.
     */
    private void sendRedeem(int modeSingle) {
        String  requestMsg = buildParams(modeAmount);
        int methodId = resolveFunction(modeSingle);
        RequestSender.sendRequest(functionId,methodId,requestId, requestMsg);
        
    }

    /**
     * Also stores the chosen id in requestFunction; an unknown mode returns the previously stored
     * value.
     */
    private int resolveFunction(int mode) {
      if(mode ==modeAmount){
          requestFunction = 20210;   
      }else if(mode==modeSingle){
          requestFunction = 20211;
      }else if(mode  ==modeOption){
          requestFunction = 20209; 
      }
        return requestFunction;
    }

    /**
     * Tapping a table row loads the real codes, selects the same position (row order matches the
     * codes array) and enables submission.
     */
    @Override
    public void onDragableItemSelect(int position) {
        fillSpinner(productCodes);
        productSpinner.setSelection(position);
        canSubmit = true;
        super.onDragableItemSelect(position);
    }

    @Override
    public void onForeground() {
    }

    /**
     * Each selection change with loaded rows sends a query for the selected product id; the
     * QuoteMessage reply is shown by QuoteTask.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        if (model != null && model.rows > 0) {
            String params = buildParams(modeOption);
            RequestSender.sendRequest(functionId,resolveFunction(modeOption),requestId, params);
        }
        // Runs even without a model, in which case selectItem does nothing.
        this.selectItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    /**
     * 找到页面上的view
     */
    private void initViews() {
        // The table, header and spinner all report back to this page as their listener.
        simpleListAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);//表格每一项的点击事件
        listview.setDragableListViewTouchListener(this);//表格每一项的触摸事件
        header= (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);//可拉伸的表头
        header.setSortable(false);
        header.setMhandler(mHandler);
        
        productSpinner = (Spinner)findViewById(R.id.product_code_spinner);
        productSpinner.setOnItemSelectedListener(this);
        productSpinner.setOnTouchListener(this);
        
        // The spinner starts with the prompt item until a reply, a row tap or a touch loads the
        // codes.
        fillSpinner(promptItems);
        
        moneyEdit = (EditText)findViewById(R.id.subscription_money_value);
        optionButton = (Button)findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        
        moreButton = (Button)findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        
        // A config value of 10000 selects layout 0, which has no third status line; any other
        // value shows that line and finds the checkbox.
        if(RequestSender.getConfig().getInt("is_jhlc_sh",0)==10000){//布局无有滞后字段
            layoutMode = 0;
        }else{
            putOffBox = (CheckBox)findViewById(R.id.put_off);
            statusLine3= (RelativeLayout)findViewById(R.id.status_line_3);
            statusLine3.setVisibility(View.VISIBLE);
            layoutMode = 1;
        }
    }

    private void fillSpinner(String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getContext(),android.R.layout.simple_spinner_item,data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(adapter);
    }
    

    @Override
    public void onRemove() {
        InputMethodManager imm =null;
        // Hides the soft keyboard when any view has focus, before unregistering.
        View view =com.evtanix.middleware.MiddlewareProxy.getUiManager().getActivity().getCurrentFocus();
        if(view!=null){
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        InstanceRegistry.removeInstance(this);
        if (model != null) {
            model = null;
        }
    }
    @Override
    public void lock() {
    }
    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Value type 8 carries a target row: a negative value clears hasTarget but keeps the old
        // targetIndex.
        if(param!=null&&param.getValueType()==8){
            int value = (Integer)param.getValue();
            if(value<0){
                hasTarget = false;
            }else{
                hasTarget = true;
                targetIndex = value;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct packet) {
        // Handles table replies, server text and quote replies; other packets are ignored.
        if(packet instanceof TableResponse){
            TableResponse response = (TableResponse)packet;
            int rowCount = response.getRowCount();
            int totalCount = response.getTotalCount();
            String[] columnNames = response.getColumnNames();
            int[] dataIds = response.getDataIds();
            if(dataIds!=null){
                columnIds = new int[dataIds.length]; //列标识
                for(int index = 0;index<dataIds.length;index++){ //默认列标识为-1
                    columnIds[index] = -1;
                }
                int[][] numbers = new int[rowCount][dataIds.length];
                String[][] texts = new String[rowCount][dataIds.length];
                // Read before the column loop so they are set even if the per-column data is
                // incomplete.
                productCodes = response.getData(2607);
                productIds = response.getData(2606);
                for(int index=0;index<dataIds.length;index++){
                    int columnId = dataIds[index];
                    String[] columnDatas = response.getData(columnId);
                    int[] columnNumbers = response.getIntData(columnId);
                    if(columnDatas!=null&&columnNumbers!=null){
                        for(int row = 0;row<rowCount;row++){
                            texts[row][index] = columnDatas[row];
                            numbers[row][index] = columnNumbers[row];
                        }
                    }
                }
                RedemptionModel tableModel = new RedemptionModel(this);
                tableModel.ids = dataIds;
                tableModel.rows = rowCount;
                tableModel.totalSize = totalCount;
                tableModel.values = texts;
                tableModel.colors = numbers;
                tableModel.tableHeads = columnNames;
                simpleListAdapter.setModel(tableModel);
                model = tableModel;
                // Header and spinner updates are posted to the handler and run after this method
                // returns.
                mHandler.post(new RedemptionModelTask(this, tableModel, columnNames));
                if(rowCount==0||totalCount==0){//没有数据时更新界面
                    // An empty list disables submission and shows the empty spinner item.
                    post(new RedemptionRefreshTask(this));
                }
            }
        }else if(packet instanceof StuffTextStruct){
            mHandler.post(new RedemptionErrorTask(this, packet));
        }else if(packet instanceof QuoteMessage){
            QuoteMessage message = (QuoteMessage)packet;
            String value = message.getValue(36681);
            String extraValue = message.getValue(36680);
            if(value!=null){
                mHandler.post(new QuoteTask(this, value, extraValue));
            }
        }
    }

    @Override
    public void request() {
        // Obtains the id that every later submit and query reuses.
        requestId = fetchRequestId();
        // Sends an empty body with the list function id 20208.
        requestFunction = 20208;
        RequestSender.sendPageRequest(functionId, requestFunction, requestId, "");
    }
    @Override
    public void onActivity() {
    }
    @Override
    public void onBackground() {
    }

    /**
     * Falls back to -1 when the registry throws RequestException.
     */
    private int fetchRequestId(){
        requestId = -1;
        try {
            requestId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return requestId;
    }
    
    /**
     * 显示赎回错误信息
     * @param packet
     */
    private void showResultDialog(StuffBaseStruct packet) {
        if(packet==null||!(packet instanceof StuffTextStruct)){
            return;
        }
        StuffTextStruct response = (StuffTextStruct)packet;
        String title  = response.getCaption();
        String message = response.getContent();
        if(message!=null){
            if(title==null){
                title="提示:";
            }
            Dialog dialog = null;
            // Reply id 3016 gets OK and Cancel, where OK resubmits in single mode; every other
            // reply gets one closing button.
            if(response.getId()==3016){
                dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.button_ok),
                        new RedeemOkListener(JhlcProductRedemption.this))
                .setNegativeButton(getResources().getString(R.string.button_cancel),
                        new RedeemCancelListener(JhlcProductRedemption.this)).create();
            }else{
                dialog = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(
                    getResources().getString(R.string.label_ok_key),
                    new RedeemCloseListener(JhlcProductRedemption.this))
                   .create();
            }            
            dialog.show();
        }
        
    }

    private void showMessage(String message){
        if(message==null||"".equals(message)){
			return;
        }
        // Null or empty messages show no dialog.
        Dialog dialog = new AlertDialog.Builder(getContext())
        .setTitle("提示！")
        .setMessage(message)
        .setPositiveButton("确定",
                new PromptOkListener(this))
        .create();
        // Dismissing the prompt puts focus back on the amount box.
        dialog.setOnDismissListener(new PromptDismissListener(this));
        dialog.show();
    }

    public int OnNotifyProcess(String result) {
        return 0;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Loads the real codes the first time the user lifts a finger on a spinner that still
        // holds the prompt item. Returning false lets the spinner open normally.
        if(event.getAction() == MotionEvent.ACTION_UP
                && !canSubmit
                             && selectionReady && v.getId() == R.id.product_code_spinner
                             && productCodes != null && productCodes.length > 0){
            canSubmit = true;
            fillSpinner(productCodes);
        }
        return false;
    }

    /**
     * Indexes productIds and productCodes by spinner position, so both arrays must be loaded and
     * cover that position; a mode other than 0 or 2 yields an empty body.
     */
    private String buildParams(int idx){
        StringBuffer sb = new StringBuffer();
        if(idx==modeAmount){//按赎回方式
            sb.append(redeemCtrlPrefix).append(productIds[productSpinner.getSelectedItemPosition()])
            .append(redeemMoneyPart).append(moneyEdit.getText().toString())
            .append(redeemCodePart).append(productCodes[productSpinner.getSelectedItemPosition()]);
        }else if(idx==modeOption){//按选择产品方式
            sb.append(optionCtrlPrefix)
              .append(productIds[productSpinner.getSelectedItemPosition()]);
        }
        return sb.toString();
    }
    /**
     * Static accessors let the nested static tasks and listeners reach private state.
     */
    public static boolean isHasTarget(JhlcProductRedemption productRedemption) {
    	return productRedemption.hasTarget;
    }
    public static void showResult(JhlcProductRedemption productRedemption,StuffBaseStruct packet) {
    	productRedemption.showResultDialog(packet);
    }
    public static void fillSpinnerOf(JhlcProductRedemption productRedemption,String[] data) {
    	productRedemption.fillSpinner(data);
    }
    public static int resolveFunctionOf(JhlcProductRedemption productRedemption,int idx) {
        return productRedemption.resolveFunction(idx);
    }
    public static int[] getStatusIdArray(JhlcProductRedemption productRedemption) {
    	return productRedemption.statusIds;
	}
	public static String[] getEmptyItems(JhlcProductRedemption productRedemption) {
		return productRedemption.emptyItems;
	}
	public static int[] getColumnIds(JhlcProductRedemption productRedemption) {
		return productRedemption.columnIds;
	}
	public static String[] getRedeemNames(JhlcProductRedemption productRedemption) {
		return productRedemption.redeemNames;
	}
	public static int[] getColumnIndexes(JhlcProductRedemption productRedemption) {
		return productRedemption.columnIndexes;
	}
	public static int getModeSingle() {
		return modeSingle;
	}
	public static EditText getMoneyEdit(JhlcProductRedemption productRedemption) {
		return productRedemption.moneyEdit;
	}
	public static int getRequestId(JhlcProductRedemption productRedemption) {
		return productRedemption.requestId;
	}
	public static int getFunctionId(JhlcProductRedemption productRedemption) {
		return productRedemption.functionId;
	}
	public static CheckBox getPutOffBox(JhlcProductRedemption productRedemption) {
		return productRedemption.putOffBox;
	}
	public static int getLayoutMode(JhlcProductRedemption productRedemption) {
		return productRedemption.layoutMode;
	}
	public static int getTargetIndex(JhlcProductRedemption productRedemption) {
		return productRedemption.targetIndex;
	}

    /**
     * 赎回产品列表的表格数据，控件号5000：点击行时交给onDragableItemSelect选中该产品
     */
    public static class RedemptionModel extends TableModel2 {
        public RedemptionModel(JhlcProductRedemption page) {
            // Table model for the product list; the page argument is not stored.
            super(5000);
        }
    }

    /**
     * 收到表格后在界面线程更新表头和产品下拉框，指定了赎回行时选中该行
     */
    public static class RedemptionModelTask implements Runnable {
        private JhlcProductRedemption page;
        private TableModel2 tableModel;
        private String[] columnNames;

        public RedemptionModelTask(JhlcProductRedemption page, TableModel2 tableModel, String[] columnNames) {
            this.page = page;
            this.tableModel = tableModel;
            this.columnNames = columnNames;
        }

        @Override
        public void run() {
            // Publishes the column names and ids, relabels the header and marks the list as loaded
            // for onTouch.
            page.redeemNames = columnNames;
            page.columnIndexes = tableModel.ids;
            if (page.header != null && columnNames != null) {
                page.header.setValues(columnNames, getColumnIds(page));
            }
            page.selectionReady = true;
            // No products leaves only the empty item; a target row within range loads the codes,
            // enables submission and selects it. Otherwise the prompt item remains.
            if (page.productCodes == null || page.productCodes.length == 0) {
                fillSpinnerOf(page, getEmptyItems(page));
            } else if (isHasTarget(page) && getTargetIndex(page) < page.productCodes.length) {
                fillSpinnerOf(page, page.productCodes);
                page.canSubmit = true;
                page.selectItem(getTargetIndex(page));
            }
        }
    }

    /**
     * 没有可赎回产品时更新界面
     */
    public static class RedemptionRefreshTask implements Runnable {
        private JhlcProductRedemption page;

        public RedemptionRefreshTask(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Posted with View.post for empty replies, clearing submission state.
            page.canSubmit = false;
            fillSpinnerOf(page, getEmptyItems(page));
        }
    }

    /**
     * 在界面线程显示服务端返回的提示
     */
    public static class RedemptionErrorTask implements Runnable {
        private JhlcProductRedemption page;
        private StuffBaseStruct packet;

        public RedemptionErrorTask(JhlcProductRedemption page, StuffBaseStruct packet) {
            this.page = page;
            this.packet = packet;
        }

        @Override
        public void run() {
            // Delegates to showResultDialog, which ignores non-text packets.
            showResult(page, packet);
        }
    }

    /**
     * 显示所选产品的查询结果（36681，有滞后布局时还有36680）
     */
    public static class QuoteTask implements Runnable {
        private JhlcProductRedemption page;
        private String value;
        private String extraValue;

        public QuoteTask(JhlcProductRedemption page, String value, String extraValue) {
            this.page = page;
            this.value = value;
            this.extraValue = extraValue;
        }

        @Override
        public void run() {
            int[] ids = getStatusIdArray(page);
            ((TextView) page.findViewById(ids[0])).setText(value);
            if (getLayoutMode(page) == 1 && extraValue != null) {
                ((TextView) page.findViewById(ids[2])).setText(extraValue);
            }
        }
    }

    /**
     * 确认赎回：按单笔方式重新提交赎回请求
     */
    public static class RedeemOkListener implements DialogInterface.OnClickListener {
        private JhlcProductRedemption page;

        public RedeemOkListener(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Resubmits with the same amount-mode body under function 20211, then closes the
            // dialog.
            page.sendRedeem(getModeSingle());
            dialog.dismiss();
        }
    }

    /**
     * 取消赎回
     */
    public static class RedeemCancelListener implements DialogInterface.OnClickListener {
        private JhlcProductRedemption page;

        public RedeemCancelListener(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses; the held page is not used.
            dialog.dismiss();
        }
    }

    /**
     * 关闭结果提示
     */
    public static class RedeemCloseListener implements DialogInterface.OnClickListener {
        private JhlcProductRedemption page;

        public RedeemCloseListener(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses; the held page is not used.
            dialog.dismiss();
        }
    }

    /**
     * 关闭输入提示
     */
    public static class PromptOkListener implements DialogInterface.OnClickListener {
        private JhlcProductRedemption page;

        public PromptOkListener(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses; refocusing happens in PromptDismissListener.
            dialog.dismiss();
        }
    }

    /**
     * 提示关闭后把焦点交回赎回份额输入框
     */
    public static class PromptDismissListener implements DialogInterface.OnDismissListener {
        private JhlcProductRedemption page;

        public PromptDismissListener(JhlcProductRedemption page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on any dismissal of the prompt, including the OK button.
            getMoneyEdit(page).requestFocus();
        }
    }
}
